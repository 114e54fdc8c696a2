/*
 * Lists the user's autoship baskets under ACTIVE and INACTIVE tabs and lets the user add a new
 * basket by name. Each server call goes through GetDataUsingWService with a service code (1 for
 * insert, 2 for select), and the reply comes back through getWebServiceResponse, which branches on
 * that code. A successful insert triggers a fresh select. The select reply refills the shared
 * static basket list, switches between the empty and non-empty layouts, and broadcasts "loaded" so
 * other components can pick up the new list.
 */
package com.valmero.iorderfresh;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmero.iorderfresh.dao.AutoShipItem;
import com.valmero.iorderfresh.fragment.ActiveFragment;
import com.valmero.iorderfresh.fragment.InactiveFragment;
import com.valmero.iorderfresh.ui.PagerSlidingTabStrip;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.GetDataUsingWService;
import com.valmero.iorderfresh.util.GetWebServiceData;
import com.valmero.iorderfresh.util.UpdateBets;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAutoShipBasketActivity extends BaseActivity implements View.OnClickListener,GetWebServiceData {

    Button btn_autoship;
    LinearLayout no_autoship;
    CoordinatorLayout yes_autoship;
    /**
     * Shared static list that is cleared and refilled on every select reply;
     * MyAutoShipBasketEditActivity reads it to build its tabs, so its contents are whatever the
     * most recent parse left.
     */
    public static List<AutoShipItem> autoShipItemList=new ArrayList<>();

    @Override
    public int getActivityLayout() {
        return R.layout.activity_autoshipbasket;
    }

    @Override
    public void init(Bundle save) {

    }

    @Override
    public void initialize() {
        // The pager must get its adapter before the tab strip is bound to it, and the two state
        // layouts are looked up before the first server request, because parseAll toggles their
        // visibility when the reply arrives.
        setTitle("AutoShip");
        btn_autoship=(Button) findViewById(R.id.btn_autoship);
        btn_autoship.setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }

        final PagerSlidingTabStrip tabLayout = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabLayout.setDividerColor(Color.BLACK);
        tabLayout.setIndicatorColor(Color.BLACK);
        tabLayout.setIndicatorHeight(3);
        tabLayout.setTextColor(getResources().getColor(R.color.main_grey));
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setUpTabView(position, tabLayout);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page-change listener only reacts to later page changes, so the first tab is coloured
        // here by hand.
        setUpTabView(0, tabLayout);
        no_autoship=(LinearLayout) findViewById(R.id.no_autoship);
        yes_autoship=(CoordinatorLayout) findViewById(R.id.yes_autoship);
        readAllDataFromServer();
    }
    /**
     * Assumes the strip's first child is a LinearLayout whose children are all TextViews, one per
     * tab in pager order. The tab at position is coloured red and every other tab grey, so calling
     * it again for a new position recolours all tabs.
     */
    private void setUpTabView(int position, PagerSlidingTabStrip tabLayout) {
        LinearLayout mTabsLinearLayout = ((LinearLayout) tabLayout.getChildAt(0));

        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            TextView tv = ((TextView) mTabsLinearLayout.getChildAt(i));

            if (i == position) {
                tv.setTextColor(getResources().getColor(R.color.main_red_color));
            } else {
                tv.setTextColor(getResources().getColor(R.color.main_grey));
            }

        }
    }
    private void setupViewPager(ViewPager viewPager) {
        // Adding order fixes the tab positions: 0 is ACTIVE and 1 is INACTIVE, and setUpTabView
        // relies on these indices.
        com.valmero.iorderfresh.util.Adapter adapter = new com.valmero.iorderfresh.util.Adapter(getSupportFragmentManager());
        adapter.addFragment(new ActiveFragment(), "ACTIVE");
        adapter.addFragment(new InactiveFragment(), "INACTIVE");
        viewPager.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_autoship:
                addAutoship();
                break;
        }

    }

    private void addAutoship() {
        // The dialog cannot be cancelled, so only the Done button closes it. Done closes it
        // whether or not a request was sent.
        final AlertDialog dialog=new AlertDialog.Builder(this).create();
        final View v= LayoutInflater.from(this).inflate(R.layout.layout_add_autoship, null);
        final EditText edt_autoshipname=(EditText) v.findViewById(R.id.edt_autoshipname);
        Button btn_done=(Button) v.findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before the check, so input of only spaces is rejected with a
                // toast and no request is made.
                if (!edt_autoshipname.getText().toString().trim().equalsIgnoreCase(""))
                {
                    addAutoShip(edt_autoshipname.getText().toString().trim());
                }
                else
                {
                    bToast("Please Enter AutoShip Name");
                }
                dialog.dismiss();
            }
        });
        dialog.setView(v);
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        refreshMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }
    private void refreshMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_cart);

        LayerDrawable layerDrawable = (LayerDrawable) item.getIcon();
        // The badge shows the number of keys in AppUtils.automap, not a quantity total.
        UpdateBets.setBadgeCount(this, layerDrawable, AppUtils.automap.keySet().size());
    }
    private void readAllDataFromServer() {
        // Builds a form-style body such as "Action=SELECT&Mid=42". Service code 2 routes the reply
        // to parseAll.
        StringBuilder builder=new StringBuilder();
        builder.append("Action=").append("SELECT");
        builder.append("&Mid=").append(AppPreferences.getAppUserid(this));
        String content=builder.toString();
        Log.w("content",content);
        GetDataUsingWService getDataUsingWService=new GetDataUsingWService(this, "https://cp.shop.example/IofApi.aspx?AutoShipBasket", 2, content, true, "Loading Basket ...", this);
        getDataUsingWService.execute();
    }
    private void addAutoShip(String gard) {
        StringBuilder builder=new StringBuilder();
        builder.append("Action=").append("Insert");
        // The name is URL-encoded, so "My Basket" is sent as "My%20Basket"; the user id is
        // appended without encoding.
        builder.append("&BasketName=").append(Uri.encode(gard));
        builder.append("&Mid=").append(AppPreferences.getAppUserid(this));
        String content=builder.toString();
        Log.w("content",content);
        // Service code 1 routes the reply to the AddStatus branch of getWebServiceResponse.
        GetDataUsingWService getDataUsingWService=new GetDataUsingWService(this, "https://cp.shop.example/IofApi.aspx?AutoShipBasket", 1, content, true, "Adding Basket ...", this);
        getDataUsingWService.execute();
    }


    @Override
    public void getWebServiceResponse(String data, int serviceCode) {
        // Any JSON error in either branch, such as a missing key or a malformed reply, lands in
        // the catch block, is logged, and shows a generic toast.
        try {
            Log.w("responseData", data);

            switch (serviceCode) {

                case 1:
                    JSONObject jsonObject = new JSONObject(data);
                    // Each AddStatus entry carries a Result flag and a Msg. Every entry's message
                    // is toasted, and every entry with a true result starts its own reload, so two
                    // successful entries cause two select requests.
                    JSONArray jsonArray = jsonObject.getJSONArray("AddStatus");

                    for (int i = 0; i <jsonArray.length() ; i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        boolean Result = jsonObject.getBoolean("Result");
                        if (Result)
                        {
                            readAllDataFromServer();
                        }
                        bToast(jsonObject.getString("Msg"));
                    }
                    break;
             case 2:
                    parseAll(data);
                    break;
            }

        } catch (Exception e) {
            Log.w("responseData", "Could not read server reply", e);
            bToast("Something went wrong, please try again");
        }

    }
    private void parseAll(String data) throws Exception{
        // The list is cleared before parsing. If an entry is missing a key, the list keeps only
        // the entries added before it, and the visibility switch and broadcast below are skipped.
        autoShipItemList.clear();
        JSONObject jsonObject = new JSONObject(data);
        JSONArray jsonArray = jsonObject.getJSONArray("AutoShipBaskets");

        for (int i = 0; i <jsonArray.length() ; i++) {
            jsonObject = jsonArray.getJSONObject(i);
            String BasketName=jsonObject.getString("BasketName");
            String BasketID=jsonObject.getString("BasketID");
            // IsActive is stored as the raw string; the edit screen treats "Y", in any case, as
            // active.
            String IsActive=jsonObject.getString("IsActive");
            AutoShipItem autoShipItem=new AutoShipItem(BasketID,BasketName,IsActive);
            autoShipItemList.add(autoShipItem);
        }
        // An empty basket array shows the no_autoship layout and hides the tabbed layout; any
        // basket reverses this.
        if (autoShipItemList.size()>0)
        {
            no_autoship.setVisibility(View.GONE);
            yes_autoship.setVisibility(View.VISIBLE);
        }
        else
        {
            no_autoship.setVisibility(View.VISIBLE);
            yes_autoship.setVisibility(View.GONE);
        }
        // Sent only after the list is fully rebuilt, so receivers of "loaded" see the complete new
        // list.
        Intent intent=new Intent("loaded");
        sendBroadcast(intent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Clears both preference flags before leaving, so the next screen does not see a
                // one-time-order edit or a return from this screen.
                AppPreferences.clearEditingOneTimeOrder(this);
                AppPreferences.ClearIsFromMyAutoShipBasket(this);
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
