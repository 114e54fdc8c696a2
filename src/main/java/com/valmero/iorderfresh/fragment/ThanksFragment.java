/*
 * Shows the confirmation screen after an order is placed. On view creation it reads the delivery
 * date string held in AppUtils and shows it in one of two formats, depending on whether the
 * fragment's arguments carry a "date" key. Only the second path starts a cut-off-time request,
 * whose callback, onTaskFinished, replaces the credit note. One button opens the auto-delivery
 * schedule; the other empties the cart and the back stack and opens the category screen.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.GetCutOffTimeApiAsyncTask;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ThanksFragment extends Fragment implements View.OnClickListener,GetCutOffTimeApiAsyncTask.GetCutOffTimeTaskFinishedListener {
	/**
	 * Set in onAttach, which the framework calls before onCreate, so the tracker lookup in
	 * onCreate and all later callbacks can rely on it.
	 */
	private Activity activity;
	private TextView txtD, txtDate;
	private Button btnAuto, btnOne;
	private ProgressDialog pd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity); 
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtain the shared Tracker instance.
		MySingleton application = (MySingleton) activity.getApplication();
		// One screen-view hit is sent each time the fragment is created, not each time its view is
		// rebuilt.
		Tracker mTracker = application.getTracker(MySingleton.TrackerName.APP_TRACKER);
		mTracker.setScreenName("Thank You Screen");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.thanks, container, false);
		setupView(view);
		return view;
	}

	private void showOverLayShownSplashActivity(View v) {
		final RelativeLayout overLayLayout = (RelativeLayout)v.findViewById(R.id.overlay);
		overLayLayout.setVisibility(View.VISIBLE);
		overLayLayout.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
	}

	private void setupView(View view) {
		txtDate = (TextView) view.findViewById(R.id.txtDate);
		txtD = (TextView) view.findViewById(R.id.txtD);
		btnAuto = (Button) view.findViewById(R.id.btn_Auto);
		btnOne = (Button) view.findViewById(R.id.btn_One);

		Bundle bundle = getArguments();
		// This path reformats AppUtils.date from the ISO-like pattern to MM/dd/yyyy and appends
		// the slot time in parentheses.
		if (bundle == null || !bundle.containsKey("date")) {
			String date = AppUtils.date;
			try{
				DateFormat inputFormatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				Date date1 = (Date) inputFormatter1.parse(date); 
				DateFormat outputFormatter1 = new SimpleDateFormat("MM/dd/yyyy");
				date = outputFormatter1.format(date1);
			}catch(Exception e){}
			txtDate.setText(date + " (" + AppUtils.slottime + ")");
		} else if (bundle.containsKey("date")) {
			String date = "";
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.getDefault());
			try {
				Date d = dateFormat1.parse(AppUtils.date);
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				String month="";
				// Calendar.MONTH is zero-based, so case 0 is January; for example, month 3 gives
				// "April", and the text becomes day, "April" and year joined by commas.
				switch (c.get(Calendar.MONTH)) {
				case 0:month="Jan";break;
				case 1:month="Feb";break;
				case 2:month="Mar";break;
				case 3:month="April";break;
				case 4:month="May";break;
				case 5:month="June";break;
				case 6:month="July";break;
				case 7:month="Aug";break;
				case 8:month="Sep";break;
				case 9:month="Oct";break;
				case 10:month="Nov";break;
				case 11:month="Dec";break;
				default:
					break;
				}
				date =c.get(Calendar.DATE)+","+month+","+c.get(Calendar.YEAR);
			} catch (Exception e) {
			}
			
			// If parsing failed, date is still empty, so the date view is cleared.
			txtDate.setText(date);
			if(Methods.checkInternetConnection(activity)){
				// The task runs after this method finishes, so its callback overwrites the credit
				// note that is set at the end of this method.
				new GetCutOffTimeApiAsyncTask(activity, this).execute();
			} else {
				Methods.openUtilityDialog(activity, "No internet connection..!");
			}
		}

		// btnAuto gets no listener when no next date is stored, so tapping it then does nothing.
		if (!AppPreferences.getNextDate(activity).equals("")) {
			btnAuto.setOnClickListener(this);
		}
		btnOne.setOnClickListener(this);
		txtD.setText("Please note that you may use credits in your account for a max. of "+ AppUtils.Percentage+"% of this order value.");
	}

	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		// Hide Actionbar Icon
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
		actionBar.setTitle("Thank you for your order");
		MainActivity.mTitle="Thank you for your order";
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnAuto)) {
			activity.getFragmentManager()
					.beginTransaction()
					.replace(R.id.container,
							new AutoDeliveryScheduleFragment(), "AutoDelivery")
					.addToBackStack(getTag()).commit();
		} else if (v.equals(btnOne)) {
			
			Log.w("DANGER", "Navigation is now changed to promotion screen");

			// The steps run in order: the auto map is cleared, the cart table is emptied between
			// openDatabase and closeDatabase, and this screen is popped. The whole stack is then
			// cleared, so Back cannot return to the order flow, and CategoryFragment replaces the
			// container without a back-stack entry.
			AppUtils.automap.clear();
			DbManager.getInstance().openDatabase();
			DbManager.getInstance().deleteFromCart();
			DbManager.getInstance().closeDatabase();
			getFragmentManager().popBackStack();
			clearBackStack();
			AppUtils.promotion = 0;

			activity.getFragmentManager()
			.beginTransaction()
			.replace(R.id.container, new CategoryFragment(), "cateogry")
			.commit();			
		}
	}

	/**
	 * Popping inclusively to the id of entry 0 removes every entry; when the stack is empty
	 * nothing happens.
	 */
	private void clearBackStack() {
		FragmentManager manager = activity.getFragmentManager();
		if (manager.getBackStackEntryCount() > 0)
		{
			FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
			manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTaskFinished(boolean status, String msg, String code) {
		// On failure the note keeps the AppUtils.Percentage text set in setupView.
		if(status){
			txtD.setText("Please note that you may use credits in your account for a max. of "+ AppUtils.CreditUsedPercentage +"% of this order value.");
		}
	}
}
