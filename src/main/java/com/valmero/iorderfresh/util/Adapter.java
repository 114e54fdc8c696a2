/*
 * A pager adapter backed by two parallel lists: addFragment appends a fragment and its title at
 * the same index, and the pager reads the page count, pages and titles from them.
 */
package com.valmero.iorderfresh.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();

    public Adapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * notifyDataSetChanged is not called here, so fragments added after the adapter is bound are
     * not announced to the pager.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed in step with fragments, so a position valid for getItem is valid here.
        return titles.get(position);
    }
}
