/*
 * Shows the products of one category as a row of subcategory tabs above a product grid, with a
 * banner for the chosen subcategory. onCreateView reads the category, subcategory and start
 * position from the arguments and registers a "CHECKED" receiver; setupView then waits 500 ms
 * before loading the subcategories from the local database and building the tabs. firstTimeLoad
 * fills the grid for the start position and selects its tab; after that each tab selection reloads
 * the grid. The options menu adds Clear Basket and Sort By, and the receiver keeps
 * AppUtils.automap and the database cart in step with checkbox changes.
 */
package com.valmero.iorderfresh.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView1;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.ProductListAdapter;
import com.valmero.iorderfresh.dao.Category;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.dao.SubCategory;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.ui.MyGridView;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AllProductFragments extends Fragment implements View.OnClickListener {

    MyGridView grid;
    private TabLayout tabLayout;
    /**
     * Static, so every instance shares one list; getdata(int) clears and refills it, and all tab
     * positions used elsewhere index into it in cat_sort order.
     */
    public static List<SubCategory> subcategoryList = new ArrayList<SubCategory>();
    List<Product> productList = new ArrayList<Product>();
    private TextView txtLoading;
    ProductListAdapter productListAdapter;
    Category cat;
    SubCategory subcategory;
    ImageLoader imageLoader;
    /**
     * Index in subcategoryList of the last tab handled by onTabSelected; the sort dialog reloads
     * this position, and it stays 0 until a selection is handled.
     */
    private int tab_position=0;
    TextView txt_banner;
    ImageButton imgbtn_backward,imgbtn_forward;
    ScrollView layout_all_products_scroll;
    NetworkImageView1 img_banner;
    /**
     * Start index from the "position" argument; it must be a valid index into subcategoryList as
     * loaded for this category, or firstTimeLoad fails.
     */
    int selected_postion=0;
    private boolean firsttime = false;
    /**
     * Kept from onCreateOptionsMenu so onPause and the receiver can reach the same Menu.
     */
    Menu menu;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister in onDestroyView, so the receiver is only active while this
        // view exists.
        getActivity().registerReceiver(checkChange, new IntentFilter("CHECKED"));
        View view = inflater.inflate(R.layout.layout_all_products_fragment, container, false);
        setHasOptionsMenu(true);
        // The "DAO_cat" and "DAO" arguments must both be present; cat supplies the id whose
        // subcategories become tabs, and subcategory supplies the first banner.
        cat = (Category) this.getArguments().getSerializable("DAO_cat");
        subcategory = (SubCategory) this.getArguments().getSerializable("DAO");
        selected_postion= this.getArguments().getInt("position");
        imageLoader = MySingleton.getInstance(getActivity()).getImageLoader();
        setupView(view);
        return view;
    }


    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(checkChange);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Method to setup the Views and UI Interaction should be done with them.
     */
    private void setupView(View view) {
        txtLoading = (TextView) view.findViewById(R.id.loading_text);
        img_banner = (NetworkImageView1) view.findViewById(R.id.img_banner);
        txt_banner = (TextView) view.findViewById(R.id.txt_banner);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_all);
        imgbtn_backward=(ImageButton)view.findViewById(R.id.imgbtn_backward);
        imgbtn_forward=(ImageButton)view.findViewById(R.id.imgbtn_forward);
        grid=(MyGridView)view.findViewById(R.id.grid);
        layout_all_products_scroll=(ScrollView)view.findViewById(R.id.layout_all_products_scroll);
        imgbtn_backward.setOnClickListener(this);
        imgbtn_forward.setOnClickListener(this);
        // Loading runs 500 ms after setup on the main thread; the getView() check skips it if the
        // view has already been destroyed by then.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getdata(cat.getCategoryId());
                }
            }
        }, 500);
    }

    /**
     * Reads the active subcategories of categoryId into subcategoryList, adds one tab per row,
     * attaches the selection listener, and ends by calling firstTimeLoad.
     */
    private void getdata(int categoryId) {

        Cursor curs=null;
        String subcategoryquery="";
        try {
            // Only rows with cat_active and cat_deleted both '1' are read, ordered by cat_sort,
            // which fixes the index every tab position refers to.
            subcategoryquery="SELECT * FROM Tbl_Sub_Category WHERE cat_parent_id = '" + categoryId + "' and cat_active = '1' and cat_deleted ='1' order by cat_sort";
            DbManager.getInstance().openDatabase();
            curs=DbManager.getInstance().getDetails(subcategoryquery);
            subcategoryList.clear();
            while ((curs != null) && curs.moveToNext()) {
                SubCategory cat = new SubCategory();
                cat.setCategoryId( curs.getInt(curs.getColumnIndex("cat_id")));
                cat.setCategoryName( curs.getString(curs.getColumnIndex("cat_name")));
                cat.setParentCategoryId( curs.getInt(curs.getColumnIndex("cat_parent_id")) );
                cat.setParentCategoryName( curs.getString(curs.getColumnIndex("cat_parent_name")) );
                cat.setCategoryImage( curs.getString(curs.getColumnIndex("cat_image")) );
                subcategoryList.add(cat);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (curs != null) {
                curs.close();

            }
            DbManager.getInstance().closeDatabase();
        }
        // With no rows no tabs are added, and firstTimeLoad's
        // subcategoryList.get(selected_postion) then throws.
        if (subcategoryList.size() > 0) {
            for (int i = 0; i < subcategoryList.size(); i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(subcategoryList.get(i).getCategoryName());

                // Each tab gets a custom view inflated from tab_layout whose title shows the tab
                // text.
                RelativeLayout relativeLayout = (RelativeLayout)
                        LayoutInflater.from(getActivity())
                                .inflate(R.layout.tab_layout, tabLayout, false);

                TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
                tabTextView.setText(tab.getText());

                tab.setCustomView(relativeLayout);
                tabLayout.addTab(tab);
            }
        }

        // The listener is attached after all tabs are added, so adding them does not trigger
        // product loads; only later selections do.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The tab is matched to its subcategory by title text, so when two subcategories
                // share a name the first match wins.
                String selected_title=tab.getText().toString();
                int i=0;
                for( i=0;i<subcategoryList.size();i++) {
                    final SubCategory categoryitem = subcategoryList.get(i);
                    if (selected_title.equals(categoryitem.getCategoryName())) {
                        layout_all_products_scroll.fullScroll(ScrollView.FOCUS_UP);
                        tab_position=i;
                        System.gc();
                        img_banner.setDefaultImageResId(com.valmero.iorderfresh.R.drawable.placeholder);
                        txt_banner.setText(categoryitem.getCategoryName());
                        // Spaces in the image name become %20 so the URL is valid, e.g. "Fresh
                        // Fruits.jpg" becomes "Fresh%20Fruits.jpg".
                        final String uri = categoryitem.getCategoryImage().replace(" ", "%20");
                        final Handler handler = new Handler();
                        handler.post(new Runnable() {
                            public void run() {
                                img_banner.setImageUrl("https://cp.shop.example/avatars/Category/" + uri, imageLoader);
                            }
                        });

                        // select_order 1 forces ordering by p_ename, so a new tab always shows its
                        // products by name A to Z, whatever sort was picked before.
                        getdata("price_sort", "ASC", 1, i);
                        break;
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
      firstTimeLoad();
    }


    /**
     * Shows the banner for the subcategory argument, fills the grid for selected_postion, then
     * selects that tab and hides the loading text.
     */
    private void firstTimeLoad(){
        System.gc();
        final String uri = subcategory.getCategoryImage().replace(" ", "%20");
        txt_banner.setText(subcategory.getCategoryName());
        img_banner.setDefaultImageResId(com.valmero.iorderfresh.R.drawable.placeholder);
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                img_banner.setImageUrl("https://cp.shop.example/avatars/Category/" + uri, imageLoader);
            }
        });
        // Loads before selecting the tab; if select() changes the selected tab, onTabSelected then
        // loads the same position again and updates tab_position.
        getdata("price_sort", "ASC", 1,selected_postion);
        TabLayout.Tab tab = tabLayout.getTabAt(selected_postion);
        tab.select();
        txtLoading.setVisibility(View.GONE);

    }

    /**
     * The arrow buttons move one tab back or forward. At the first or last tab getTabAt gets an
     * index outside the tabs and returns null, and the exception from select() is swallowed, so
     * the button does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgbtn_backward:

                try{
                    TabLayout.Tab prev = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()-1);
                    prev.select();
                }catch(Exception e){

                }
                break;
            case R.id.imgbtn_forward:
                try{
                    TabLayout.Tab forward = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()+1);
                    forward.select();
                }catch(Exception e){

                }
                break;

        }

    }
    /**
     * Loads the products of subcategoryList[pos] for the saved city into productList and puts a
     * new ProductListAdapter on the grid; the orderby argument is replaced by the one select_order
     * maps to.
     */
    private void getdata(String orderby, String order, int select_order, int pos) {
        SubCategory info = subcategoryList.get(pos);

        // Mapping: 1 and 2 give p_ename, 3 and 4 give price_p, 5 gives price_sort; direction comes
        // only from order, so 1 with "ASC" and 2 with "DESC" differ only there.
        switch(select_order) {
            case 1:
                orderby = "p_ename";
                break;
            case 2:
                orderby = "p_ename";
                break;
            case 3:
                orderby = "price_p";
                break;
            case 4:
                orderby = "price_p";
                break;
            case 5:
                orderby = "price_sort";
                break;
        }

        Cursor curs = null;
        String productquery = "";
        try {
            String mycityid = AppPreferences.getcityid(getActivity());
            String cityid = mycityid;
            // A positive numeric city id is normalised, e.g. "007" becomes "7"; zero or negative
            // gives "", which the query turns into city 3; text that is not a number is kept
            // unchanged.
            try {
                int intvalue = Integer.valueOf(mycityid);
                if (intvalue > 0) {
                    cityid = Integer.valueOf(mycityid) + "";
                } else {
                    cityid = "";
                }
            } catch (Exception e) {
            }

            if (info instanceof SubCategory) {
                // Price sorts add p_ename as a tie breaker, e.g. option 4 gives "order by price_p
                // DESC, p_ename COLLATE NOCASE ASC"; other sorts compare case-insensitively, e.g.
                // option 2 gives "order by p_ename COLLATE NOCASE DESC".
                if (orderby.equals("price_p")) {
                    // Joins product, price and category rows; only active products of this
                    // subcategory and its parent, priced for the chosen city, are returned.
                    productquery = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='" + (cityid.equals("") ? 3 : cityid) + "' and p.p_cid=" + info.getParentCategoryId() + " and p.p_sub_cid=" + info.getCategoryId()+ " order by " + orderby + " "+ order + ", "+"p_ename"+" COLLATE NOCASE ASC";
                } else {
                    productquery = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='" + (cityid.equals("") ? 3 : cityid) + "' and p.p_cid=" + info.getParentCategoryId() + " and p.p_sub_cid=" + info.getCategoryId()+ " order by " + orderby + " COLLATE NOCASE " + order;
                }



            }

            curs = DbManager.getInstance().getDetails(productquery);
            // The list is cleared just before filling, so a failed query leaves the grid empty
            // rather than showing the previous subcategory.
            productList.clear();
            while ((curs != null) && curs.moveToNext()) {
                Product prod = new Product();
                prod.setProductId(curs.getInt(curs.getColumnIndex("p_id")));
                prod.setProductImage(curs.getString(curs.getColumnIndex("p_img")));
                prod.setProductNameEnglish(curs.getString(curs.getColumnIndex("p_ename")));
                prod.setProductNameHindi(curs.getString(curs.getColumnIndex("p_name")));
                prod.setProductIOrderPrice(curs.getDouble(curs.getColumnIndex("price_p")));
                prod.setProductUnit(curs.getString(curs.getColumnIndex("p_unitname")));
                prod.setUnitvalue(curs.getDouble(curs.getColumnIndex("p_unit")));
                prod.setMaxLimit(curs.getInt(curs.getColumnIndex("p_max")));
                prod.setCategoryName(curs.getString(curs.getColumnIndex("cat_name")));
                prod.setCategoryId(curs.getInt(curs.getColumnIndex("cat_id")));
                // Every loaded product starts with an order size of 1; that value is what the
                // receiver later stores in the cart.
                prod.setOrdersize(1);
                prod.setDesc(curs.getString(curs.getColumnIndex("p_desc")));
                prod.setBrandImageUrl(curs.getString(curs.getColumnIndex("p_brand_img")));
                productList.add(prod);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (curs != null) {
                curs.close();

            }
        }
        // A new adapter is made for each load, so the grid always reflects the current contents of
        // productList.
        productListAdapter = new ProductListAdapter(getActivity(), R.layout.productlist, productList);
        grid.setAdapter(productListAdapter);
    }
     /**
      * Adds Clear Basket as id 2 and Sort By as id 1; the order values 1 and 0 put Sort By first.
      */
     @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
         this.menu=menu;

        //clear basket option
        MenuItem clearItem = menu.add(0, 2, 1, "Clear");
        clearItem.setTitle("Clear Basket");
        clearItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        //sortby option
        MenuItem sortItem = menu.add(0, 1, 0, "Sort");
        sortItem.setTitle("Sort By");
        sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Removes both items on pause; onResume invalidates the menu so onCreateOptionsMenu adds them
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (menu != null) {
            menu.removeItem(2);
            menu.removeItem(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        int id = item.getItemId();

        // Clear Basket empties the in-memory cart map and the cart table, rebuilds the menu and
        // redraws the grid with the emptied cart.
        if (id==2) {
            AppUtils.automap.clear();
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().deleteFromCart();
            DbManager.getInstance().closeDatabase();
            getActivity().invalidateOptionsMenu();
            getActivity().onCreateOptionsMenu(menu);
            if(productListAdapter != null){
                productListAdapter.notifyDataSetChanged();
            }

        } else if (id == 1) {
            Log.w("im", "clicked");
            // Sort
            SortDialogAlert();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Each dialog option reloads the current tab with its sort code, marks the chosen label orange
     * and dismisses the dialog; a new tab selection resets the sort to name ascending.
     */
    private void SortDialogAlert() {
        Log.w("here", "sort");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        // The sort choices come from the dialog_otp layout through ids txtAA, txtAD, txtPA, txtPD
        // and textPopularity.
        View promptsView = layoutInflaterAndroid.inflate(R.layout.dialog_otp, null);

        builder.setTitle("Sort By");
        builder.setView(promptsView);

        final AlertDialog dialog = builder.create();

        final TextView tv1 = (TextView) promptsView.findViewById(R.id.txtAA);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdata("p_ename", "ASC", 1, tab_position);
                v.setBackgroundResource(R.color.orange);

                dialog.dismiss();
            }
        });

        final TextView tv2 = (TextView) promptsView.findViewById( R.id.txtAD );
        tv2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdata("p_ename", "DESC", 2, tab_position);
                v.setBackgroundResource( R.color.orange );
                dialog.dismiss();
            }
        } );

        final TextView tv3 = (TextView) promptsView.findViewById( R.id.txtPA );
        tv3.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdata("price_p", "ASC", 3, tab_position);
                v.setBackgroundResource( R.color.orange );
                dialog.dismiss();
            }
        } );

        final TextView tv4 = (TextView) promptsView.findViewById( R.id.txtPD );
        tv4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdata("price_p", "DESC", 4, tab_position);
                v.setBackgroundResource( R.color.orange );
                dialog.dismiss();
            }
        } );

        final TextView tv5 = (TextView) promptsView.findViewById( R.id.textPopularity );
        tv5.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdata("price_sort", "ASC", 5, tab_position);
                v.setBackgroundResource( R.color.orange );
                dialog.dismiss();
            }
        } );

        dialog.show();
    }


    /**
     * Handles "CHECKED" broadcasts carrying a serialized Product in "VALUE" and a flag in
     * "ISCHECKED".
     */
    private BroadcastReceiver checkChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("CHECKED")) {

                Product value = (Product) intent.getSerializableExtra("VALUE");
                Boolean val = intent.getBooleanExtra("ISCHECKED", false);

                // A change applies only when it flips the current state: unchecking a product in
                // the map removes it from the map and the cart table, checking one not in the map
                // adds it with its order size, and repeated broadcasts change nothing.
                if (!val && AppUtils.automap.containsKey(value.getProductId())) {
                    // Integer.valueOf makes the product id a boxed key for remove.
                    AppUtils.automap.remove(Integer.valueOf(value.getProductId()));
                    DbManager.getInstance().deleteFromCart(value.getProductId());
                    DbManager.getInstance().closeDatabase();
                } else if (val && !AppUtils.automap.containsKey(value.getProductId())) {
                    AppUtils.automap.put(value.getProductId(), value);
                    DbManager.getInstance().insertProductIntoCart(value.getProductId(), value.getOrdersize());
                    DbManager.getInstance().closeDatabase();
                }
                // The grid and menu are refreshed after every broadcast, including ones that
                // changed nothing.
                productListAdapter.notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
                getActivity().onCreateOptionsMenu(menu);

            }

        }
    };


}
