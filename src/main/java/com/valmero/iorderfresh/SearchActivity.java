/*
 * Searches the local product database as the user types and shows the matches in a grid, split
 * into tabs by subcategory. The text watcher calls getData for input longer than three characters.
 * getData fills productArrayList and subcategorylist and rebuilds the tabs, and setTempData
 * filters the results for the chosen tab into tempArrayList and gives the grid a new adapter.
 * While the activity is resumed, a broadcast receiver copies checkbox changes into the shared
 * AppUtils.automap and the cart table, then refreshes the grid and the cart badge. The cart menu
 * item shows an OrderSummaryFragment in a right-hand drawer.
 */
package com.valmero.iorderfresh;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valmero.iorderfresh.adapter.ProductListAdapter;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.fragment.OrderSummaryFragment;
import com.valmero.iorderfresh.ui.MyGridView;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.UpdateBets;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

    EditText search_edit;

    MyGridView grid;
    TextView layout_search_txt_type;

    ProductListAdapter productListAdapter;

    /**
     * Every product matched by the last query; setTempData reads from it and never changes it.
     */
    ArrayList<Product> productArrayList = new ArrayList<Product>();
    /**
     * The subset for the selected tab, handed to each new ProductListAdapter.
     */
    ArrayList<Product> tempArrayList = new ArrayList<Product>();
    /**
     * "All" first, then each distinct subcategory name in the order it first appears in
     * productArrayList.
     */
    ArrayList<String> subcategorylist = new ArrayList<>();

    /**
     * Cleared on the first text change so the typing hint is swapped for the no-data layout only
     * once.
     */
    boolean firstSearch = true;
    ScrollView data;
    LinearLayout no_data;

    DrawerLayout drawer;

    private Activity activity;

    private TabLayout tabLayout;
    /**
     * Saved in onCreateOptionsMenu so the broadcast receiver can pass it back when the cart
     * changes.
     */
    Menu menu;


    /**
     * Runs a fresh query for key and rebuilds the tabs and grid from it; both lists are cleared
     * first, so results from an earlier key never carry over.
     */
    private void getData(String key) {

        productArrayList.clear();
        subcategorylist.clear();

        activity = activity;
        String cityid = AppPreferences.getcityid(getApplicationContext());

        // Quotes are doubled so the search text stays inside the SQL literal
        String escapedKey = key.replace("'", "''");

        // Category and subcategory are both joined with cat_id and cat_name columns, so they are
        // aliased to c_ and s_ names for the getColumnIndex calls below. The match is a substring
        // LIKE on p_ename or p_desc. For example "dal's" becomes '%dal''s%'. When the stored city
        // id is empty, the price row for city 3 is used.
        String sqlstatement = "SELECT *, c.cat_id AS c_cat_id, c.cat_name AS c_cat_name, s.cat_id AS s_cat_id, s.cat_name AS s_cat_name"
                + " FROM Tbl_Product  p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c " + "INNER JOIN Tbl_Sub_Category s on p.p_id=pr.price_pid and p.p_cid=c.cat_id"
                + " and p.p_sub_cid=s.cat_id"
                + " where (p_ename LIKE " + "'%" + escapedKey + "%' or p_desc LIKE " + "'%" + escapedKey + "%') And " + "p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid=" + "'" + ((cityid.equals("")) ? 3 : cityid) + "'";

        Cursor curs = DbManager.getInstance().getDetails(sqlstatement);

        // The null check also covers getDetails returning no cursor, which leaves productArrayList
        // empty.
        while (curs != null && curs.moveToNext()) {

            Product product = new Product();
            product.setProductId(curs.getInt(curs.getColumnIndex("p_id")));

            Log.w("DANGER", "P_isactive :: " + curs.getString(curs.getColumnIndex("p_ename")) + "     " + curs.getInt(curs.getColumnIndex("p_isactive")));

            product.setProductImage(curs.getString(curs.getColumnIndex("p_img")));
            product.setProductNameEnglish(curs.getString(curs.getColumnIndex("p_ename")));
            product.setProductNameHindi(curs.getString(curs.getColumnIndex("p_name")));
            product.setProductIOrderPrice(curs.getDouble(curs.getColumnIndex("price_p")));
            product.setProductUnit(curs.getString(curs.getColumnIndex("p_unitname")));
            product.setUnitvalue(curs.getDouble(curs.getColumnIndex("p_unit")));
            product.setMaxLimit(curs.getInt(curs.getColumnIndex("p_max")));
            product.setCategoryName(curs.getString(curs.getColumnIndex("c_cat_name")));
            product.setCategoryId(curs.getInt(curs.getColumnIndex("c_cat_id")));
            product.setSubcategoryId(curs.getInt(curs.getColumnIndex("s_cat_id")));
            product.setSubCategory(curs.getString(curs.getColumnIndex("s_cat_name")));

            // Every search result starts with order size 1; the receiver uses this size when it
            // inserts a checked product into the cart.
            product.setOrdersize(1);
            product.setDesc(curs.getString(curs.getColumnIndex("p_desc")));

            product.setBrandImageUrl(curs.getString(curs.getColumnIndex("p_brand_img")));


            productArrayList.add(product);
        }
        if (curs != null) {
            curs.close();
        }

        // Builds the tab names. With subcategories Veg, Fruit, Veg the list becomes All, Veg,
        // Fruit; the contains check skips the first product's name because it was already added.
        if (productArrayList.size() > 0) {
            subcategorylist.add("All");
            subcategorylist.add(productArrayList.get(0).getSubCategory());
            for (int i = 0; i < productArrayList.size(); i++) {
                if (!subcategorylist.contains(productArrayList.get(i).getSubCategory())) {
                    subcategorylist.add(productArrayList.get(i).getSubCategory());
                }
            }
        } else {

            // With no matches subcategorylist stays empty, so the tab bar is also hidden below.
            data.setVisibility(View.GONE);

        }

        Log.w("SubCategoryList", subcategorylist.toString());

        if (subcategorylist.size() > 0) {
            // Old tabs are removed so repeated searches do not stack duplicate tabs.
            tabLayout.removeAllTabs();
            for (int i = 0; i < subcategorylist.size(); i++) {

                tabLayout.addTab(tabLayout.newTab().setText(subcategorylist.get(i)));

            }

            // The listener is set again on each search; onTabSelected maps the tab's text back to
            // a subcategory name and filters by it.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {


                    String tabName = tab.getText().toString();
                    for (int i = 0; i < subcategorylist.size(); i++) {
                        if (tabName.equals(subcategorylist.get(i))) {

                            setTempData(subcategorylist.get(i));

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
            // TabLayout selects the first tab as soon as it is added, before this listener is set,
            // so the "All" view is loaded here directly.
            setTempData(subcategorylist.get(0));
            data.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Copies either every product ("All") or only those whose subcategory equals the given name
     * into tempArrayList. The grid gets a new adapter only when the result is non-empty.
     */
    private void setTempData(String subcategory) {

        tempArrayList.clear();
        if(!subcategory.equals("All")) {

            for (int i = 0; i < productArrayList.size(); i++) {
                if (productArrayList.get(i).getSubCategory().equals(subcategory)) {
                    tempArrayList.add(productArrayList.get(i));
                }
            }
        }else {
            tempArrayList.addAll(productArrayList);
        }
        if (tempArrayList.size() > 0) {

            productListAdapter = new ProductListAdapter(
                    SearchActivity.this, R.layout.product_row, tempArrayList);
            grid.setAdapter(productListAdapter);

        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.layout_search;
    }

    @Override
    public void initialize() {

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.setTitle("Search");

        DbManager.getInstance().openDatabase();
        // Opens the soft keyboard so the user can type straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        search_edit = (EditText) findViewById(R.id.search_edit);
        grid = (MyGridView) findViewById(R.id.grid);

        grid.setTextFilterEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        data = (ScrollView) findViewById(R.id.data);
        layout_search_txt_type = (TextView) findViewById(R.id.layout_search_txt_type);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                SearchActivity.this,                  /* host Activity */
                drawer,         /* DrawerLayout object */
                R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        );
        // The toggle keeps the action-bar drawer icon in step with the drawer's open and closed
        // state.
        drawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        // Locking the right drawer closed stops it being swiped open; onOptionsItemSelected still
        // opens it in code.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text

                if (firstSearch == true) {
                    layout_search_txt_type.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    firstSearch = false;
                }
                // Needs at least four characters: "milk" runs a query, "mil" hides the results and
                // tabs.
                if (cs.toString().length() > 3) {
                    getData(cs.toString());
                } else {
                    data.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

    }

    @Override
    public void init(Bundle savedInstanceState) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so checkbox broadcasts are handled only
        // while this screen is in the foreground.
        registerReceiver(checkChange, new IntentFilter("CHECKED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(checkChange);
    }

    /**
     * Keeps AppUtils.automap, keyed by product id, and the cart table in step with checkbox broadcasts. An unchecked
     * item is removed. A checked item is added only if absent, so an existing entry keeps its
     * order size. The grid and cart badge are then refreshed.
     */
    private BroadcastReceiver checkChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The Product is read from the "VALUE" extra and its checked state from "ISCHECKED",
            // which defaults to false.
            if (intent.getAction().equals("CHECKED")) {
                Product product = (Product) intent.getSerializableExtra("VALUE");
                Boolean isChecked = intent.getBooleanExtra("ISCHECKED", false);
                if (!isChecked && AppUtils.automap.containsKey(product.getProductId())) {
                    AppUtils.automap.remove(product.getProductId());
                    DbManager.getInstance().deleteFromCart(product.getProductId());
                } else if (isChecked && !AppUtils.automap.containsKey(product.getProductId())) {
                    AppUtils.automap.put(product.getProductId(), product);
                    DbManager.getInstance().insertProductIntoCart(product.getProductId(), product.getOrdersize());
                }
                productListAdapter.notifyDataSetChanged();
                // Rebuilding the menu recomputes the cart badge from automap's new size.
                invalidateOptionsMenu();
                onCreateOptionsMenu(menu);

            }
        }
    };


    /**
     * Inflates the cart item, keeps the menu for the receiver and sets the badge.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_cart, menu);
        this.menu = menu;
        refreshMenu(menu);

        return super.onCreateOptionsMenu(menu);
    }

    private void refreshMenu(Menu menu) {
        final MenuItem menuItem = menu.findItem(R.id.menu_cart);

        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();
        // The badge shows how many distinct product ids are in automap, not the total order
        // quantity.
        UpdateBets.setBadgeCount(SearchActivity.this, icon, AppUtils.automap.keySet().size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_cart:

                // An order-summary fragment already in the frame is reused: its list is reloaded
                // and its source is set to "search". Otherwise a new one is created with "from" =
                // "search".
                Fragment frag = getFragmentManager().findFragmentById(R.id.frame);

                if (frag == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "search");
                    frag = new OrderSummaryFragment();
                    frag.setArguments(bundle);
                    setFragment(frag, R.id.frame);
                } else {
                    ((OrderSummaryFragment) frag).getList();
                    ((OrderSummaryFragment) frag).setFrom("search");
                }

                // Shows the order summary in the right drawer, which cannot be swiped open.
                drawer.openDrawer(Gravity.RIGHT);

                break;
            case android.R.id.home:
                // The up arrow behaves like the back button.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
