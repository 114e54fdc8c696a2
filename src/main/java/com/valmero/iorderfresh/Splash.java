/*
 * Launch screen that records a screen view and loads the saved cart into AppUtils.automap. After
 * one second it forwards to MainActivity or SplashActivity, depending on whether the user is
 * logged out. getdata reads the stored timestamp from Tbl_time. When getdata returns
 * "2014-01-01T00:00:00.00", meaning no row or a read error, IOFService is also started with a
 * "First" extra. Each database helper opens the database and closes it again, so getdata has
 * closed it before loadDataFromDatabase reopens it.
 */
package com.valmero.iorderfresh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syleza.sdk.QG;
import com.valmero.iorderfresh.asynctask.UpdateDbAsyncTask;
import com.valmero.iorderfresh.dao.CartItem;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.service.IOFService;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class Splash extends FragmentActivity implements UpdateDbAsyncTask.UpdateFomLocalFileListener {

    /**
     * Either the first Tbl_time value or the "2014-01-01T00:00:00.00" fallback from getdata.
     */
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        // Obtain the shared Tracker instance.
        Tracker t = ((MySingleton) getApplication()).getTracker(MySingleton.TrackerName.APP_TRACKER);
        t.setScreenName("Splash Screen");
        t.send(new HitBuilders.AppViewBuilder().build());

        date = getdata();

        // Both branches load the cart; only the fallback date also starts the service.
        if (date.equals("2014-01-01T00:00:00.00")) {

            loadDataFromDatabase();
            Intent i = new Intent(getApplicationContext(), IOFService.class).putExtra("First", "");
            startService(i);
        } else
            loadDataFromDatabase();
    }

    /**
     * Works in two passes: it first reads every cart row (columns 1 and 2 as product id and
     * quantity) into a list, then queries each product's details and puts the product into
     * automap. The database is closed before navigation is scheduled.
     */
    private void loadDataFromDatabase() {

        DbManager.getInstance();
        DbManager.getInstance().openDatabase();

        int product_id;
        int product_size;
        List<CartItem> cartItemList = new ArrayList<>();
        Cursor cursor = DbManager.getInstance().getCartData();
        if (cursor.moveToFirst()) {
            do {
                product_id = cursor.getInt(1);
                product_size = cursor.getInt(2);
                cartItemList.add(new CartItem(product_id,product_size));
            } while (cursor.moveToNext());
        }
        cursor.close();

        for (int i = 0;i<cartItemList.size();i++){

            // Unlike the search query, this one has no city filter on price. If the join gives
            // several rows for one id, each is put under the same key, so the last row read is
            // kept.
            String sqlstatement = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id" + " where p.p_id=" + cartItemList.get(i).getProduct_id();



            cursor = DbManager.getInstance().getDetails(sqlstatement);

            while (cursor != null && cursor.moveToNext()) {
                Product product = new Product();
                product.setProductId(cursor.getInt(cursor.getColumnIndex("p_id")));
                product.setProductImage(cursor.getString(cursor.getColumnIndex("p_img")));
                product.setProductNameEnglish(cursor.getString(cursor.getColumnIndex("p_ename")));
                product.setProductNameHindi(cursor.getString(cursor.getColumnIndex("p_name")));
                product.setProductIOrderPrice(cursor.getDouble(cursor.getColumnIndex("price_p")));
                product.setProductUnit(cursor.getString(cursor.getColumnIndex("p_unitname")));
                product.setUnitvalue(cursor.getDouble(cursor.getColumnIndex("p_unit")));
                product.setMaxLimit(cursor.getInt(cursor.getColumnIndex("p_max")));

                product.setCategoryName(cursor.getString(cursor.getColumnIndex("cat_name")));
                product.setCategoryId(cursor.getInt(cursor.getColumnIndex("cat_id")));

                // The saved cart quantity is used here, where search results always start at 1.
                product.setOrdersize(cartItemList.get(i).getProduct_size());
                product.setDesc(cursor.getString(cursor.getColumnIndex("p_desc")));
                product.setBrandImageUrl(cursor.getString(cursor.getColumnIndex("p_brand_img")));


                AppUtils.automap.put(cartItemList.get(i).getProduct_id(), product);

            }
            if (cursor != null) {
                cursor.close();
            }
        }
        DbManager.getInstance().closeDatabase();
        // Navigation is scheduled only after automap is filled, so the next screen sees the
        // restored cart.
        showSplashScreen();

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Logs app_launched (a campaign for it shows over this screen and the next) and registers for GCM.
        QG.getInstance(getApplication(), MySingleton.QG_APP_ID, MySingleton.GCM_SENDER_ID).onStart();
    }

    /**
     * Returns column 1 of the first Tbl_time row, or the fallback date when there is no row or any
     * exception is thrown. The finally block closes the cursor and the database and ignores errors
     * from the close.
     */
    private String getdata() {
        // fetch from database and give data
        Cursor curs = null;
        try {
            DbManager.getInstance();
            DbManager.getInstance().openDatabase();

            String sqlstatement = "SELECT * FROM Tbl_time";

            curs = DbManager.getInstance().getDetails(sqlstatement);
            if (curs != null && curs.moveToFirst()) {
                String date = curs.getString(1);
                return date;
            } else {
                return "2014-01-01T00:00:00.00";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "2014-01-01T00:00:00.00";
        } finally {

            if (curs != null) {
                curs.close();
            }
            try {
                DbManager.getInstance().closeDatabase();
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onUpdateFailed() {

    }

    @Override
    public void onUpdateStarted() {

    }

    /**
     * Routes the same way as the splash timer but never passes an ACTION extra, then finishes so
     * back does not return here.
     */
    @Override
    public void onUpdateComplete() {

        if (!AppPreferences.isUserLoggedOut(this)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        else {
            startActivity(new Intent(this, SplashActivity.class));
        }
        finish();
    }

    private void showSplashScreen() {
        // After 1000 ms a logged-in user goes to MainActivity, and the launch intent's ACTION
        // extra is passed on when present. A logged-out user goes to SplashActivity. finish()
        // removes the splash from the back stack.
        new Handler().postDelayed(new Runnable() {

				/*
                 * Showing splash screen with a timer.
				 */

            @Override
            public void run() {
                if (!AppPreferences.isUserLoggedOut(Splash.this)) {
                    Bundle b = getIntent().getExtras();

                    if (b != null) {
                        if (b.containsKey("ACTION")) {
                            startActivity(new Intent(Splash.this, MainActivity.class).putExtra("ACTION", b.getString("ACTION")));
                        } else {
                            startActivity(new Intent(Splash.this,
                                    MainActivity.class));
                        }
                    } else {
                        startActivity(new Intent(Splash.this,
                                MainActivity.class));
                    }


                } else {
                    startActivity(new Intent(Splash.this, SplashActivity.class));
                }
                finish();
            }
        }, 1000L);
    }

    /**
     * Walks the view tree, clearing each background drawable's callback and emptying each
     * ViewGroup after its children are handled. AdapterView is skipped because its removeAllViews
     * throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.relSplash));
        System.gc();
    }

    /**
     * Shows a connection-error alert whose OK button dismisses it and closes the splash activity.
     */
    public void noInternetDialog(Context ctx) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle("Oops");
        dialog.setMessage("Darn this internet is slow. Check you're online or try again later.");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Splash.this.finish();
            }

        });
        dialog.show();
    }
}
