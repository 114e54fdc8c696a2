/*
 * Edit screen that shows one tab per active autoship basket and tracks which basket is selected.
 * It copies the active entries from the basket screen's static list, picks the starting basket
 * from MySingleton or falls back to the first active one, and builds the tabs with a custom view.
 * Selecting a tab, whether by touch or with the back and forward buttons, updates the static
 * selected id and the title, then swaps in a new AutoShipItemFragment. Leaving through the home
 * button clears the cart map and the cart table.
 */
package com.valmero.iorderfresh;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmero.iorderfresh.dao.AutoShipItem;
import com.valmero.iorderfresh.dao.AutoshipBasketProducts;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.fragment.AutoShipItemFragment;
import com.valmero.iorderfresh.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAutoShipBasketEditActivity extends BaseActivity implements View.OnClickListener{
    TabLayout tab_layout_all;
    /**
     * Static, so its value outlives this activity. If no active basket exists, initialize leaves
     * the previous value in place.
     */
    public static String selected_basket_id="";
    /**
     * Taken from the launching intent's extras and reset to empty as soon as the user picks a tab.
     */
    public static String from="";
    ImageButton imgbtn_backward,imgbtn_forward;
    TextView ame_txt_title;
    public static List<AutoshipBasketProducts> autoshipBasketProductses=new ArrayList<>();
    List<AutoShipItem> autoShipItemList=new ArrayList<>();
    @Override
    public int getActivityLayout() {
        return R.layout.activity_myautoship_edit;
    }

    @Override
    public void init(Bundle save) {
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null)
        {
            from=bundle.getString("from");
        }
    }

    @Override
    public void initialize() {
        setTitle("Edit Basket");
        tab_layout_all=(TabLayout) findViewById(R.id.tab_layout_all);
        imgbtn_backward=(ImageButton) findViewById(R.id.imgbtn_backward);
        imgbtn_forward=(ImageButton) findViewById(R.id.imgbtn_forward);
        ame_txt_title=(TextView) findViewById(R.id.ame_txt_title);
        imgbtn_backward.setOnClickListener(this);
        imgbtn_forward.setOnClickListener(this);
        // Only entries whose IsActive equals "Y", ignoring case, are copied; "y" also counts as
        // active.
        for (int i = 0; i <MyAutoShipBasketActivity.autoShipItemList.size() ; i++) {
            if (MyAutoShipBasketActivity.autoShipItemList.get(i).getIsActive().equalsIgnoreCase("Y"))
            {
                autoShipItemList.add(MyAutoShipBasketActivity.autoShipItemList.get(i));
            }
        }
        if (autoShipItemList.size()>0){
            // An empty MySingleton.selected_autoship means there is no stored choice, so the first
            // active basket is used; otherwise the stored id is kept even if no active basket has
            // it.
            if (MySingleton.selected_autoship.equals(""))
                selected_basket_id=autoShipItemList.get(0).getBasketId();
            else
                selected_basket_id=MySingleton.selected_autoship;
        }
        for (int i = 0; i <autoShipItemList.size() ; i++) {

            TabLayout.Tab tab = tab_layout_all.newTab();
            tab.setText(autoShipItemList.get(i).getBasketName());
            // Inflated without attaching to the tab layout, because the view is only used as the
            // tab's custom view.
            RelativeLayout relativeLayout=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout,tab_layout_all,false);
            TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());
            tab.setCustomView(relativeLayout);
            tab_layout_all.addTab(tab);
            // The tab whose basket id matches the selected id is selected while the tabs are
            // built, and the title is set to its name.
            if (selected_basket_id.equalsIgnoreCase(autoShipItemList.get(i).getBasketId()))
            {
                ame_txt_title.setText(autoShipItemList.get(i).getBasketName());
                tab.select();
            }
        }
        // The listener is registered after the loop, so the selections made while building tabs do
        // not run it. That is why the first fragment is loaded explicitly at the end of
        // initialize.
        tab_layout_all.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                String tabtext = tab.getText().toString();
                int i = 0;
                // Tabs are matched by position and basket name, so repeated names pick the tab's
                // own basket.
                for (i = 0; i < autoShipItemList.size(); i++) {
                    if (i == tab.getPosition() && tabtext.equals(autoShipItemList.get(i).getBasketName())) {

                        from="";
                        selected_basket_id = autoShipItemList.get(i).getBasketId();
                        ame_txt_title.setText(autoShipItemList.get(i).getBasketName());
                        // Each selection replaces the frame with a new fragment instance, after
                        // selected_basket_id has been updated.
                        setFragment(new AutoShipItemFragment(),R.id.frame_calendar);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setFragment(new AutoShipItemFragment(), R.id.frame_calendar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imgbtn_backward:
                try {
                    // On the first tab the position becomes -1 and getTabAt gives null, so select
                    // throws and the catch turns the press into a no-op. The forward button
                    // behaves the same way on the last tab.
                    TabLayout.Tab tab = tab_layout_all.getTabAt(tab_layout_all.getSelectedTabPosition() - 1);
                    tab.select();
                }catch (Exception e){

                }
                break;
            case R.id.imgbtn_forward:
                try {
                    TabLayout.Tab tab = tab_layout_all.getTabAt(tab_layout_all.getSelectedTabPosition() + 1);
                    tab.select();
                }catch (Exception e){

                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Going back discards the cart: the in-memory map is cleared, then the cart rows
                // are deleted between opening and closing the database.
                AppUtils.automap.clear();
                DbManager.getInstance().openDatabase();
                DbManager.getInstance().deleteFromCart();
                DbManager.getInstance().closeDatabase();
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
