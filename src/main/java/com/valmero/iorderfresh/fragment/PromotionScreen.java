/*
 * A two-tab promotion screen where tab 0 shows the referral fragment and tab 1 the offers
 * fragment, both inside R.id.promo_screen through the child fragment manager. The first tab comes
 * from the static AppUtils.promotion, which is reset to 0 together with AppUtils.BANNER_NAV once a
 * banner-driven index has been used. restoreActionBar is a separate public entry point that sets
 * the host's action bar, the static drawer toggle and MainActivity.mTitle for this screen.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

public class PromotionScreen extends Fragment implements View.OnClickListener {

	private RelativeLayout relProfile, relAdd;
	private CheckedTextView chk1, chk2;
	private View view1, view2;
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.promotion_screen, container, false);

		relProfile = (RelativeLayout) view.findViewById(R.id.tab1);
		relAdd = (RelativeLayout) view.findViewById(R.id.tab2);
		chk1 = (CheckedTextView) view.findViewById(R.id.txt1);
		chk2 = (CheckedTextView) view.findViewById(R.id.txt2);
		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);
		relAdd.setOnClickListener(this);
		relProfile.setOnClickListener(this);
		// Builds the stored tab before the banner flags are cleared, so a banner-driven index
		// applies to this view only.
		setview(activity, AppUtils.promotion);

		if (AppUtils.BANNER_NAV) {
			AppUtils.promotion = 0;
			AppUtils.BANNER_NAV = false;
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(relProfile)) {
			setview(activity, 0);
		} else if (v.equals(relAdd)) {
			setview(activity, 1);
		}
	}

	/**
	 * Choosing tab 1 also clears the stored one-time order being edited and empties
	 * AppUtils.automap every time, including when 1 is the initial index. Tab 0 changes no shared
	 * state, and other indices do nothing.
	 */
	private void setview(Activity activity, int pos) {
		if (pos == 0) {
			chk1.setChecked(true);
			chk2.setChecked(false);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			onitemSelected(activity, pos, "share",
					RegisterReferralFragment.class);
		} else if (pos == 1) {
			AppPreferences.clearEditingOneTimeOrder(activity);
			AppUtils.automap.clear();
			chk1.setChecked(false);
			chk2.setChecked(true);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			onitemSelected(activity, pos, "offers", OffersFragment.class);

		}

	}

	/**
	 * Detaches the share and offers fragments, then reattaches the one for tag or adds a new one,
	 * so at most one of the two is attached; a new tab needs its own detach here.
	 */
	private <T> void onitemSelected(Activity activity, int pos, String tag,
			Class<T> fragmentClass) {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment shareFragment = fragmentManager.findFragmentByTag("share");
		if (shareFragment != null) {
			ft.detach(shareFragment);
		}
		Fragment offersFragment = fragmentManager.findFragmentByTag("offers");
		if (offersFragment != null) {
			ft.detach(offersFragment);
		}

		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, fragmentClass.getName());
			ft.add(R.id.promo_screen, fragment, tag);
		} else {
			ft.attach(fragment);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Reads the action bar from the activity saved in onAttach, so it needs the fragment to be
	 * attached. It also writes the static drawer toggle and title.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
		actionBar.setTitle("Promotion");
        MainActivity.mTitle = "Promotion";
	}

}
