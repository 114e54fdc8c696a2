/*
 * Lets the user cancel orders after confirming in a dialog. The Cancel button first checks
 * connectivity; choosing Yes then starts one of two async tasks, depending on the days radio
 * group. The "current" choice sends the CancelOrderRequest stored under "DAO" in the fragment
 * arguments through CancelOrderApiAsyncTask. Any other choice sends the day count and order type,
 * read from radio-button tags, through MutlipleCancelOrderApiAsyncTask. Both tasks are handed this
 * fragment, whose onTaskFinished splits the reply on "@" to pick a success popup or a message
 * dialog, and pops the back stack when status is true.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.CancelOrderApiAsyncTask;
import com.valmero.iorderfresh.asynctask.MutlipleCancelOrderApiAsyncTask;
import com.valmero.iorderfresh.dao.CancelOrderRequest;
import com.valmero.iorderfresh.dao.NextOrder;
import com.valmero.iorderfresh.util.AppUtils;

public class CancelOrderFragment extends Fragment implements View.OnClickListener,
		CancelOrderApiAsyncTask.CancelOrderTaskFinishedListener {

	private RelativeLayout relType;
	private Button btnCancel;
	private RadioGroup days;
	private RadioGroup type;
	/**
	 * Set in onAttach, before any view exists, and used as the context for every dialog and for
	 * the radio-button lookups.
	 */
	private Activity activity;
	/**
	 * The day count chosen in the multi-order path, saved so onTaskFinished can word its popup;
	 * "0" produces the "permanently" text.
	 */
	String tag;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cancelorder, container, false);
		setupView(view);
		return view;
	}

	private void setupView(View view) {

		relType = (RelativeLayout) view.findViewById(R.id.relType);
		days = (RadioGroup) view.findViewById(R.id.radioDays);
		type = (RadioGroup) view.findViewById(R.id.radioAuto);
		btnCancel = (Button) view.findViewById(R.id.btn_Cancel);
		btnCancel.setOnClickListener(this);

	}

	/**
	 * Disabling the drawer indicator lets the up arrow from setDisplayHomeAsUpEnabled show, and
	 * the title is also written to MainActivity.mTitle.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);

		actionBar.setTitle("Cancel Order");
		MainActivity.mTitle = "Cancel Order";

	}

	@Override
	public void onClick(View v) {
		// Only the Cancel button is handled, so other views routed here are ignored.
		if (v.equals(btnCancel)) {
			if (AppUtils.checkInternetConnection(activity)) {
				openDialog();
			} else {
				AppUtils.noInternetDialog(activity);
			}

		}
	}

	private void openDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		alertDialogBuilder.setTitle("Cancel Order");

		alertDialogBuilder.setMessage(
				"Are you sure you want to cancel this/these order(s)?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();

								int selectedId = days
										.getCheckedRadioButtonId();

								if (selectedId == R.id.current) {

									// The caller that creates this fragment must put a
									// CancelOrderRequest under "DAO" in its arguments, and a fresh
									// NextOrder goes to the task.
									new CancelOrderApiAsyncTask(activity,
											new NextOrder(),
											(CancelOrderRequest) getArguments()
													.getSerializable("DAO"),
											CancelOrderFragment.this, "A", 0, 1)
											.execute();
								} else {
									// The selected radio buttons carry the day count and order type in their tags
									RadioButton radioButton = (RadioButton) activity.findViewById(selectedId);
									// The lookup goes through the activity's view tree, so the
									// radio buttons must be attached to it when Yes is tapped.
									tag = (String) radioButton.getTag();

									RadioButton radioButton2 = (RadioButton) activity.findViewById(type.getCheckedRadioButtonId());
									String orderType = (String) radioButton2.getTag();

									new MutlipleCancelOrderApiAsyncTask(
											activity, CancelOrderFragment.this,
											orderType, tag).execute();
								}

							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// show alert
		alertDialog.show();

	}

	@Override
	public void onTaskFinished(boolean status, NextOrder who, String msg,
			String orderType, int pos) {

		String data[] = null;
		try {
			// On success the first "@" segment picks the popup: "current" or "M". A failure, or a
			// null msg that leaves data null, shows the message after the marker in
			// openUtilityDialog.
			data=msg.split("@");	
		} catch (Exception e) {

		}
		
		// With status true but a first segment that is neither "current" nor "M", no popup is
		// shown, yet the back stack is still popped below.
		if (status && data!=null && data.length > 0) {
			// For example, msg "current@done" splits to ["current", "done"] and shows the current
			// Auto-ship popup.
			if (data[0].equals("current")) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				LayoutInflater inflater = LayoutInflater.from(activity);
				View v1 = inflater.inflate(R.layout.top_bar, null);
				RelativeLayout rel = (RelativeLayout) v1
						.findViewById(R.id.header_bar);
				// The header colour matches the highlighted words in the message.
				rel.setBackgroundColor(Color.parseColor("#FA2600"));
				TextView message = (TextView) v1
						.findViewById(R.id.pop_up_message);
				message.setText(Html
						.fromHtml("<html>You have cancelled your"
								+ "<font color='#FA2600'> current Auto-ship order</font></html>"));
				TextView title = (TextView) v1.findViewById(R.id.pop_up_title);
				title.setText("Order Cancelled Successfully");
				dialog.setView(v1);
				// The listener is empty because a positive button dismisses the AlertDialog by
				// itself.
				dialog.setPositiveButton("Done",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				AlertDialog d = dialog.create();
				d.show();
			}

			else {
				if (data[0].equals("M")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							activity);
					LayoutInflater inflater = LayoutInflater.from(activity);
					View v1 = inflater.inflate(R.layout.top_bar, null);
					RelativeLayout rel = (RelativeLayout) v1
							.findViewById(R.id.header_bar);
					rel.setBackgroundColor(Color.parseColor("#FA2600"));
					TextView message = (TextView) v1
							.findViewById(R.id.pop_up_message);

					// There are four wordings: "All" versus any other order type, crossed with tag
					// "0" (permanent) versus a day count. For example, "All" with tag "7" reads
					// "Auto-ship and One-time orders for next 7 days".
					if (orderType.equals("All")) {

						if (tag.equals("0")) {
							message.setText(Html
									.fromHtml("<html>You have cancelled your "
											+ "<font color='#FA2600'>Auto-ship and One-time orders permanently</font></html>"));

						} else {
							message.setText(Html
									.fromHtml("<html>You have cancelled your "
											+ "<font color='#FA2600'>Auto-ship and One-time orders for next "
											+ tag + " days</font></html>"));
						}
					} else {

						if (tag.equals("0")) {
							message.setText(Html
									.fromHtml("<html>You have cancelled your "
											+ "<font color='#FA2600'>Auto-ship order permanently</font></html>"));
						} else {
							message.setText(Html
									.fromHtml("<html>You have cancelled your "
											+ "<font color='#FA2600'>Auto-ship orders for next "
											+ tag + " days</font></html>"));
						}
					}

					TextView title = (TextView) v1
							.findViewById(R.id.pop_up_title);
					title.setText("Order Cancelled Successfully");
					dialog.setView(v1);
					dialog.setPositiveButton("Done",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					AlertDialog d = dialog.create();
					d.show();
				}
			}
		} else {
			// For example, msg "E@Server busy" gives indexOf 1 and substring(2), which is "Server
			// busy". A msg with no '@' gives indexOf -1, so substring(0) shows it whole.
			AppUtils.openUtilityDialog(activity, data != null ? msg.substring(msg.indexOf('@') + 1) : msg);
		}

		if (status) {

			// Leaving the screen happens on every successful result, whichever popup was shown.
			// The popups are tied to the activity, so they stay up after this fragment is popped.
			getFragmentManager().popBackStack();
		}

	}

}
