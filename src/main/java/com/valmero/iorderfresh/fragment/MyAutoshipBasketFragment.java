/*
 * Hosts an auto-ship basket screen with three tabs (basket, delivery days, add more), each shown
 * as a fragment in an inner container. onCreate starts GetAutoshipOrderListApiAsyncTask. Its
 * callback looks up each returned product in the local database for the stored city. It fills
 * AppUtils.automapbasket and AppUtils.autoselectedDaysIndexesbasket, toggles the basket and empty
 * panels, and broadcasts "REFRESH". An "ADDED" broadcast receiver, registered in onCreateView and
 * unregistered in onDestroyView, refreshes the item count and next-delivery date. The selected tab
 * index is kept in AppUtils.autoshipbasket, so the same tab is restored each time the view is
 * rebuilt. The order button clears the basket state and navigates to the categories fragment.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.GetAutoshipOrderListApiAsyncTask;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyAutoshipBasketFragment extends Fragment implements View.OnClickListener,GetAutoshipOrderListApiAsyncTask.GetAutoshipOrderListTaskFinishedListener {

	/**
	 * Static, so every instance shares these views; the most recent onCreateView binding is the
	 * one setview changes.
	 */
	static View view1, view2, view3;
	public static CheckedTextView chk1, chk2, chk3;
	private RelativeLayout relAdd, relShare, relProfile,relCart;
	private TextView txtCount,txtDate ;
	private Activity activity;
	private RelativeLayout relItem,relMain;
	private Button btnOrder;
	private ImageView info ;
	TextView total_purchases, credit_balance;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// activity is already set here because onAttach runs before onCreate.
		AppPreferences.clearEditingOneTimeOrder(activity);
		super.onCreate(savedInstanceState);

		Tracker t = ((MySingleton) activity.getApplication()).getTracker(
				MySingleton.TrackerName.APP_TRACKER);
		t.setScreenName("My Auto-ship Basket");
		t.send(new HitBuilders.AppViewBuilder().build());
		// The fetch starts before the view exists; its callback touches views bound in
		// onCreateView.
		if(AppUtils.checkInternetConnection(activity)) {
			new GetAutoshipOrderListApiAsyncTask(activity,MyAutoshipBasketFragment.this).execute();
		} else {
			AppUtils.noInternetDialog(activity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View RView = inflater.inflate(R.layout.my_autoship_basket, container,
				false);
		
		// Registered on each view creation and unregistered in onDestroyView, so one registration
		// matches each view lifetime.
		activity.registerReceiver(refresh, new IntentFilter("ADDED"));
		
		relAdd = (RelativeLayout) RView.findViewById(R.id.tab2);
		relShare = (RelativeLayout) RView.findViewById(R.id.tab3);
		relProfile = (RelativeLayout) RView.findViewById(R.id.tab1);
		relCart = (RelativeLayout) RView.findViewById(R.id.relCart);

		txtCount = (TextView) RView.findViewById(R.id.txtCount);
		txtDate = (TextView) RView.findViewById(R.id.txtDate);
		txtCount.setText("0");
		
		chk1 = (CheckedTextView) RView.findViewById(R.id.txt1);
		chk2 = (CheckedTextView) RView.findViewById(R.id.txt2);
		chk3 = (CheckedTextView) RView.findViewById(R.id.txt3);
		view1 = RView.findViewById(R.id.view1);
		view2 = RView.findViewById(R.id.view2);
		view3 = RView.findViewById(R.id.view3);

		relItem = (RelativeLayout) RView.findViewById(R.id.relNoitems);
		relMain = (RelativeLayout) RView.findViewById(R.id.relMain);
		btnOrder = (Button) RView.findViewById(R.id.btnOrder);
		info = (ImageView) RView.findViewById(R.id.info);
		
		btnOrder.setOnClickListener(this);
		relAdd.setOnClickListener(this);
		relProfile.setOnClickListener(this);
		relShare.setOnClickListener(this);
		info.setOnClickListener(this);

		// Restores the tab last stored in AppUtils.autoshipbasket, which also attaches that tab's
		// fragment.
		setview(activity, AppUtils.autoshipbasket);
		
		if (AppUtils.automapbasket.size() > 0) {
			relMain.setVisibility(View.VISIBLE);
			relItem.setVisibility(View.GONE);
		} else {
			relMain.setVisibility(View.GONE);
			relItem.setVisibility(View.VISIBLE);
		}
		setValue();

		return RView;
	}

	private void setValue() {
		
		txtCount.setVisibility(View.VISIBLE);
		// The stored next date is expected in the form year-month-dayThour:minute:second and is
		// shown as weekday, short month and day of month.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEEE, MMM dd", Locale.getDefault());
		
		try {
			Date d = dateFormat.parse(AppPreferences.getNextDate(activity).trim());
			txtDate.setText(dateFormat1.format(d));
			txtDate.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			txtDate.setVisibility(View.GONE);
		}
		// The cart badge is the number of distinct products in the basket map, not the total
		// quantity.
		txtCount.setText(""+AppUtils.automapbasket.size());
		YoYo.with(Techniques.Wobble).duration(700).playOn(relCart);
	}

	@Override
	public void onClick(View v) {
		// Tabs map to positions: relProfile is 0, relAdd is 1, relShare is 2.
		if (v.equals(relProfile)) {
			setview(activity, 0);

		} else if (v.equals(relAdd)) {
			setview(activity, 1);
		} else if (v.equals(relShare)) {
			setview(activity, 2);
		} else if (v.equals(btnOrder)) {
			// Placing an order resets the basket maps and the stored date before leaving this
			// screen.
			AppUtils.automapbasket.clear();
			AppUtils.automap.clear();
			AppPreferences.SetIsFromMyAutoShipBasket(activity);
			AppUtils.date = "";
			
			FragmentManager fragmentManager = getFragmentManager();
			if(fragmentManager.getBackStackEntryCount()>0) {
				// Pending transactions run before and after the pop, so the pop is applied at once
				// and the tag check below sees the resulting state.
				fragmentManager.executePendingTransactions();
				fragmentManager.popBackStack();
				fragmentManager.executePendingTransactions();
			}
			// Replaces the main container only when no "Categories" fragment exists, which avoids
			// stacking a duplicate.
			if(fragmentManager.findFragmentByTag("Categories") == null)
				fragmentManager.beginTransaction().replace(R.id.container, new CategoryFragment(),"Categories").commit();
		} else if (v.equals(info)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("Message");
			dialog.setCancelable(true);
			dialog.setMessage(AppUtils.autoshipmsg);
			dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * A pos outside 0 to 2 only stores the index and flag and leaves the tabs unchanged.
	 */
	private void setview(Activity activity, int pos) {
		AppUtils.autoshipbasket = pos;
		AppPreferences.SetIsFromMyAutoShipBasket(activity);
		if (pos == 0) {
			chk1.setChecked(true);
			chk2.setChecked(false);
			chk3.setChecked(false);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			
			onitemSelected(activity, pos, "basket_fragment",BasketFragment.class);

		} else if (pos == 1) {
			chk1.setChecked(false);
			chk2.setChecked(true);
			chk3.setChecked(false);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
			
			onitemSelected(activity, pos, "delivery_days", DeliveryDaysFragment.class);

		} else if (pos == 2) {
			chk1.setChecked(false);
			chk2.setChecked(false);
			chk3.setChecked(true);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.VISIBLE);
			
			onitemSelected(activity, pos, "add_more", AddMoreFragment.class);
		}
	}

	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		// Uses the drawer toggle held statically by NavigationDrawerFragment and mirrors the title
		// into MainActivity.mTitle.
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
		actionBar.setTitle("My Auto-ship Basket");
		MainActivity.mTitle = "My Auto-ship Basket";

	}

	BroadcastReceiver refresh = new BroadcastReceiver()
	{
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        // Only the "ADDED" action, which the registered filter also matches, refreshes the
	        // count and date.
	        if (intent.getAction().equals("ADDED"))
	    	{
	        	setValue();
	    	}
	    }
	};

	/**
	 * In one transaction, detaches all three tab fragments and then reattaches the target or adds
	 * it if it was never created. Tags must match those used in setview. The activity's fragment
	 * manager is used, so tags are looked up across the whole activity.
	 */
	private <T> void onitemSelected(Activity activity, int pos,
			String fragment_tag, Class<T> class1) {
		FragmentManager fm = activity.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment myFragment = null;

		myFragment = fm.findFragmentByTag("basket_fragment");
		if (myFragment != null)
			ft.detach(myFragment);

		myFragment = fm.findFragmentByTag("delivery_days");
		if (myFragment != null)
			ft.detach(myFragment);

		myFragment = fm.findFragmentByTag("add_more");
		if (myFragment != null)
			ft.detach(myFragment);

		myFragment = activity.getFragmentManager().findFragmentByTag(
				fragment_tag);
		if (myFragment == null) {
			// Fragment.instantiate builds the tab fragment through its no-argument constructor.
			myFragment = Fragment.instantiate(activity, class1.getName());
			ft.add(R.id.container_auto_internal, myFragment, fragment_tag);
		} else {
			ft.attach(myFragment);
		}
		// commitAllowingStateLoss does not throw when state is already saved, but the tab switch
		// can then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onAutoShipListFetchedFinished(ArrayList<Product> products, List<String> daysArray) {
		AppUtils.automapbasket.clear();
		for(Product p : products){
			// Products with no matching active row in the local database are dropped from the
			// basket without notice.
			Product p1 = getProductDetails(p.getProductId());
			if(p1!=null){
				// The server quantity overrides the default size of 1 that getProductDetails sets.
				p1.setOrdersize(p.getSelectedQuantity());
				AppUtils.automapbasket.put(p1.getProductId(),p1);
			}
		}
		AppUtils.autoselectedDaysIndexesbasket.clear();
		for(String s : daysArray)
			AppUtils.autoselectedDaysIndexesbasket.add(Integer.parseInt(s));
		
		if (AppUtils.automapbasket.size() > 0) {
			relMain.setVisibility(View.VISIBLE);
			relItem.setVisibility(View.GONE);
		} else {
			relMain.setVisibility(View.GONE);
			relItem.setVisibility(View.VISIBLE);
		}
		
		if(AppUtils.autoshipmsg != null)
			Log.e("Msg1", AppUtils.autoshipmsg);
		if(AppUtils.autoshipmsg == null || AppUtils.autoshipmsg.isEmpty())
			info.setVisibility(View.GONE);
		else info.setVisibility(View.VISIBLE);
		
		// Notifies other screens listening for "REFRESH" that the basket maps have been replaced.
		activity.sendBroadcast(new Intent("REFRESH"));
		setValue();
	}

	private Product getProductDetails(int productId) {
		Cursor curs = null;
		Product product;

		// Every open here is matched by the closeDatabase in finally, on return or on exception.
		DbManager.getInstance().openDatabase();
		try {
			String s = AppPreferences.getcityid(activity);

			String query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='"
					+ (s.equals("") ? 3 : s) + "' and p.p_id=" + productId + " order by p.p_isfeatured desc";
			curs = DbManager.getInstance().getDetails(query);
			
			if (curs != null && curs.moveToFirst()) {
				product = new Product();
				product.setProductId(curs.getInt(curs.getColumnIndex("p_id")));
				product.setProductImage(curs.getString(curs
						.getColumnIndex("p_img")));
				product.setProductNameEnglish(curs.getString(curs
						.getColumnIndex("p_ename")));
				product.setProductNameHindi(curs.getString(curs
						.getColumnIndex("p_name")));
				product.setProductIOrderPrice(curs.getDouble(curs
						.getColumnIndex("price_p")));
				product.setProductUnit(curs.getString(curs
						.getColumnIndex("p_unitname")));
				product.setUnitvalue(curs.getDouble(curs
						.getColumnIndex("p_unit")));
				product.setMaxLimit(curs.getInt(curs.getColumnIndex("p_max")));
				product.setCategoryName(curs.getString(curs.getColumnIndex("cat_name")));
				product.setCategoryId(curs.getInt(curs.getColumnIndex("cat_id")));
				product.setOrdersize(1);
				product.setDesc(curs.getString(curs.getColumnIndex("p_desc")));
				return product;
			} else {
				return null;
			}

		} catch (Exception e) {
			// Any query or column error is reported as null, the same as a missing product.
			return null;
		} finally {
			if (curs != null)
				curs.close();

			DbManager.getInstance().closeDatabase();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registerReceiver in onCreateView, which runs once per view.
		if(refresh != null)
			activity.unregisterReceiver(refresh );
	}
}
