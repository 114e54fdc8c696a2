/*
 * Shows an orders screen with three tabs, each of which swaps a child fragment (orders, invoices
 * or payment history) into the container_orders view, along with a credit balance and a
 * colour-coded current balance read from preferences. onAttach keeps the host activity and
 * registers a broadcast receiver that shows or hides a message strip, and onDetach unregisters it.
 * onCreate sends an analytics screen hit and may start GetnextDateAsyncTask, whose completion
 * calls onTaskCompleted to refresh the balances. Static flags in AppUtils decide which tab opens
 * when the view is created.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.GetnextDateAsyncTask;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

public class MyOrdersFragment extends Fragment implements View.OnClickListener,
		FBMeAsyncTask.OnTaskComplete {
	/**
	 * Host activity stored in onAttach; every later method uses it, so they all depend on onAttach
	 * having run first.
	 */
	private Activity activity;
	private RelativeLayout relAdd, relProfile, relShare;
	public CheckedTextView chk1, chk2, chk3;
	/**
	 * Underline views under the tab headers; setview keeps exactly one of them visible for the
	 * selected tab.
	 */
	View view1, view2, view3;
	TextView credit_balance, total_purchases,msg_strip;

	/**
	 * An empty or null MSG extra hides the strip and any other text shows it; intents without MSG
	 * leave the strip unchanged. It writes to msg_strip, which is assigned in onCreateView.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			if (b.containsKey("MSG")) {
				String msg = b.getString("MSG");
				if(msg == null || msg.equals("")){
					msg_strip.setVisibility(View.GONE);	
				}else{
					msg_strip.setVisibility(View.VISIBLE);
					msg_strip.setText(b.getString("MSG"));
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Registered for the whole attach period, paired with unregisterReceiver in onDetach, so
		// it outlives any single view of this fragment.
		activity.registerReceiver(receiver, new IntentFilter(""));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get tracker.
		Tracker t = ((MySingleton) activity.getApplication())
				.getTracker(MySingleton.TrackerName.APP_TRACKER);
		t.setScreenName("My Orders");
		t.send(new HitBuilders.AppViewBuilder().build());
		// The task only starts when isChecked is set, the user is not logged out and a connection
		// is available; on completion it calls back onTaskCompleted.
		if (AppUtils.isChecked) {
			if (!AppPreferences.isUserLoggedOut(activity)) {
				if (AppUtils.checkInternetConnection(activity)) {
					new GetnextDateAsyncTask(activity, this)
							.execute(new Void[0]);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View RView = inflater.inflate(R.layout.my_orders, container, false);
		msg_strip = (TextView) RView.findViewById(R.id.msg_order);
		relAdd = (RelativeLayout) RView.findViewById(R.id.tab2);
		relShare = (RelativeLayout) RView.findViewById(R.id.tab3);
		relProfile = (RelativeLayout) RView.findViewById(R.id.tab1);
		chk1 = (CheckedTextView) RView.findViewById(R.id.txt1);
		chk2 = (CheckedTextView) RView.findViewById(R.id.txt2);
		chk3 = (CheckedTextView) RView.findViewById(R.id.txt3);

		view1 = RView.findViewById(R.id.view1);
		view2 = RView.findViewById(R.id.view2);
		view3 = RView.findViewById(R.id.view3);
		relAdd.setOnClickListener(this);
		relProfile.setOnClickListener(this);
		relShare.setOnClickListener(this);
		Log.e("Back", String.valueOf(AppUtils.Feedbackpressed));
		// Feedbackpressed forces the invoices tab once and is then cleared, so the next creation
		// falls back to AppUtils.MyOrder.
		if (AppUtils.Feedbackpressed) {
			AppUtils.Feedbackpressed = false;
			setview(activity, 1);

		} else {
			setview(activity, AppUtils.MyOrder);

		}
		// MyOrder is reset only after the tab above was chosen, so this affects the next creation,
		// not the current one.
		if (AppUtils.BANNER_NAV) {
			AppUtils.MyOrder = 0;
			AppUtils.BANNER_NAV = false;
		}
		credit_balance = (TextView) RView.findViewById(R.id.credit_balance);
		total_purchases = (TextView) RView.findViewById(R.id.total_purchases);
		// Must run after credit_balance and total_purchases are looked up, since setvalue writes
		// to both.
		setvalue();
		return RView;
	}

	
	
	/**
	 * When AppUtils.isChecked is true both fields are blanked, whatever is stored in preferences.
	 */
	private void setvalue() {
		if (!AppUtils.isChecked) {
			if (!AppPreferences.getCredit(activity).equals("")) {
				credit_balance.setText("₹ " + AppPreferences.getCredit(activity));
			}else{
				credit_balance.setText("");
			}
		}else{
			credit_balance.setText("");
		}
		if (!AppUtils.isChecked) {
			if (!AppPreferences.getCurrent(activity).equals("")) {
				try {
					// A stored "-120.5" shows "₹ -120.5" in red; a stored "250" shows "₹ 250.0" in
					// green, because the Double is concatenated and prints with a decimal.
					Double val = Double.parseDouble(AppPreferences.getCurrent(activity));
					// Non-negative balance in green, negative in red
					if (val >= 0) {
						total_purchases.setTextColor(Color
								.parseColor("#347301"));
						total_purchases.setText("₹ " + val);
					} else {
						total_purchases.setTextColor(Color
								.parseColor("#D70A0A"));
						total_purchases.setText("₹ " + val);
					}	
				} catch (Exception e) {
					total_purchases.setText("");
				}
				
			}else{
				total_purchases.setText("");
			}
		}else{
			total_purchases.setText("");
		}
		
	}

	/**
	 * Also sets the static MainActivity.mTitle and turns the drawer indicator back on through
	 * NavigationDrawerFragment's static toggle.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
		actionBar.setTitle("My Orders");
		MainActivity.mTitle = "My Orders";

	}
	

	@Override
	public void onClick(View v) {
		// Headers map to tab indexes: tab1 is 0 (orders), tab2 is 1 (invoices), tab3 is 2 (payment
		// history).
		if (v.equals(relProfile)) {
			setview(activity, 0);
		} else if (v.equals(relAdd)) {
			setview(activity, 1);
		} else if (v.equals(relShare)) {

			setview(activity, 2);
		}
	}

	/**
	 * Any pos outside 0 to 2 changes nothing. Positions 1 and 2 clear the one-time order being
	 * edited and AppUtils.automap before switching; position 0 keeps them.
	 */
	private void setview(Activity activity, int pos) {
		if (pos == 0) {
			chk1.setChecked(true);
			chk2.setChecked(false);
			chk3.setChecked(false);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			onitemSelected(activity, pos, (String) "orders",
					OrdersFragment.class);
		} else if (pos == 1) {
			AppPreferences.clearEditingOneTimeOrder(activity);
			AppUtils.automap.clear();
			chk1.setChecked(false);
			chk2.setChecked(true);
			chk3.setChecked(false);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
			onitemSelected(activity, pos, (String) "invoices",
					InvoicesFragment.class);
		} else if (pos == 2) {
			AppPreferences.clearEditingOneTimeOrder(activity);
			AppUtils.automap.clear();
			chk1.setChecked(false);
			chk2.setChecked(false);
			chk3.setChecked(true);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.VISIBLE);
			onitemSelected(activity, pos, (String) "payment_history",
					PaymentHistoryFragment.class);
		}

	}

	private <T> void onitemSelected(Activity activity, int pos, String tag,
			Class<T> class1) {
		// Each call builds a new fragment instance that replaces whatever is in container_orders.
		// commitAllowingStateLoss lets the switch happen even after state has been saved, but the
		// change can then be lost if the activity is restored.
		activity.getFragmentManager().beginTransaction()
				.replace(R.id.container_orders, Fragment.instantiate(activity, class1.getName()), tag)
				.commitAllowingStateLoss();
	}

	@Override
	public void onTaskCompleted(Boolean result, String msg) {
		// Rereads the balances from preferences.
		setvalue();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Matches the registration made in onAttach.
		activity.unregisterReceiver(receiver);
	}
}
