/*
 * Shows the user's referral code and earned amount, and shares the code through a system chooser.
 * Both values are read from AppPreferences when the view is built. If a connection is available,
 * onCreate starts GetReferralAsyncTask with the listener field. On success the listener rereads
 * the amount preference and redraws it; on failure it shows the task's message in a utility
 * dialog.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.GetReferralAsyncTask;
import com.valmero.iorderfresh.dao.UserInfo;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

public class RegisterReferralFragment extends BaseFragment {
	public static UserInfo info;
	/**
	 * Read from preferences in onCreateView; the share click reuses this value instead of
	 * rereading preferences.
	 */
	String ReferralCode;
	TextView txt_referal_code, txt_amount, txt_share_your_referal,
			txt_tap_below, txt_refer_now;
	Button btn_refere_now;
	private Activity activity;
	private ProgressDialog pd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a connection no fetch is made, and only the stored preference values are shown.
		if (AppUtils.checkInternetConnection(activity))
			new GetReferralAsyncTask(activity, listener).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View RView = inflater.inflate(R.layout.layout_refer_n_earn, container,
				false);

		new UserInfo();

		txt_referal_code = (TextView) RView.findViewById(R.id.txt_referal_code);
		txt_amount = (TextView) RView.findViewById(R.id.txt_amount);
		txt_share_your_referal = (TextView) RView
				.findViewById(R.id.txt_share_your_referal);
		txt_tap_below = (TextView) RView.findViewById(R.id.txt_tap_below);
		txt_refer_now = (TextView) RView.findViewById(R.id.txt_refer_now);

		txt_referal_code.setTypeface(MySingleton.typeface);
		txt_amount.setTypeface(MySingleton.typeface);
		txt_share_your_referal.setTypeface(MySingleton.typeface);
		txt_tap_below.setTypeface(MySingleton.typeface);
		txt_refer_now.setTypeface(MySingleton.typeface);

		ReferralCode = AppPreferences.getrefferal(activity);
		txt_referal_code.setText(ReferralCode);
		// The amount is shown exactly as stored, after a currency sign and a space; the listener
		// redraws it the same way.
		txt_amount.setText("\u20B9 "+ AppPreferences.getRefferalamnt(activity));

		btn_refere_now = (Button) RView.findViewById(R.id.btn_refere_now);

		btn_refere_now.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// An empty stored friend reward falls back to the literal 100.0 in both text and
				// subject. For example, a stored 50 gives Rs. 50, and an empty value gives Rs.
				// 100.0.
				sharingIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Here's a Rs. "
										+ (AppPreferences
												.getFriendRewardamnt(activity)
												.equals("") ? "100.0"
												: AppPreferences
														.getFriendRewardamnt(activity))
										+ " gift for FRESH Fruits,Veggies & Groceries "
										+ "from iOrderFresh. Use my code "
										+ ReferralCode
										+ " and register "
										+ "http://share.example/app");
				// The subject starts with the value from AppPreferences.getfName.
				sharingIntent
						.putExtra(
								Intent.EXTRA_SUBJECT,
								AppPreferences.getfName(activity)
										+ " sent you a Rs. "
										+ (AppPreferences
												.getFriendRewardamnt(activity)
												.equals("") ? "100.0"
												: AppPreferences
														.getFriendRewardamnt(activity))
										+ " gift for Fresh Fruits & Vegetables");
				// The chooser lets the user pick any app that accepts plain text.
				startActivity(Intent.createChooser(sharingIntent,
						"Share your Referral code"));
			}
		});
		return RView;
	}

	/**
	 * Called by the referral task with a success flag and a message.
	 */
	FBMeAsyncTask.OnTaskComplete listener = new FBMeAsyncTask.OnTaskComplete() {

		@Override
		public void onTaskCompleted(Boolean result, String msg) {
			// Any exception while dismissing or updating views is printed and swallowed, so it
			// does not reach the caller.
			try {
				// Dismisses the progress dialog only if one exists and is showing.
				if (pd != null)
					if (pd.isShowing()) {
						pd.dismiss();
					}
				// result is a Boolean compared with false, so a null result throws on unboxing and
				// is handled by the catch.
				if (result == false) {
					AppUtils.openUtilityDialog(activity, msg);
				} else {
					txt_amount.setText("\u20B9 "+ AppPreferences
							.getRefferalamnt(activity));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@SuppressWarnings("unused")
	private void showdialog() {
		pd = new ProgressDialog(activity);
		pd.setCancelable(false);
		pd.setMessage("Please wait...");
		pd.show();
	}
}
