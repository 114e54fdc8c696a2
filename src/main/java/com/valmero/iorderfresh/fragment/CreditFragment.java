/*
 * Shows a customer's credit history in three sections (credit earned, credit used, referred users)
 * that share one ListView, plus earned, used and remaining totals. onCreateView first renders any
 * cached credit JSON through jsonParser and creditTaskFinish, then starts two background tasks:
 * GetCustomerCreditDetails reports the totals to onCustomerFinished, and CreditsAsyncTask reports
 * the lists to onCreditsTaskFinished. Both list paths keep the three lists in fields, rebuild the
 * three adapters from them and open the first section through changeTabs. setUpView must run
 * before anything else here, since every later step writes to the views it binds.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.CreditEarnedAdapter;
import com.valmero.iorderfresh.adapter.CreditUsedAdapter;
import com.valmero.iorderfresh.adapter.RefferredUsersAdapter;
import com.valmero.iorderfresh.asynctask.CreditsAsyncTask;
import com.valmero.iorderfresh.asynctask.GetCustomerCreditDetails;
import com.valmero.iorderfresh.dao.CustomerCreditEarned;
import com.valmero.iorderfresh.dao.CustomerCreditUsed;
import com.valmero.iorderfresh.dao.CustomerRefferredUser;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditFragment extends BaseFragment implements View.OnClickListener,
		CreditsAsyncTask.CreditsTaskFinishedListener,
		GetCustomerCreditDetails.GetCustomerCreditDetailsFinishedListener {

	/**
	 * Host activity kept from onAttach, which runs before onCreateView; it is the Context for
	 * preferences, tasks, dialogs and adapters.
	 */
	private Activity activity;
	/**
	 * Containers for the upper and lower header groups; both list callbacks make them visible once
	 * adapters exist.
	 */
	private LinearLayout top_credit, bottom_credit;
	/**
	 * Section headers: topN sits above the list and bottomN below it, and both of a pair open
	 * section N, so changeTabs can show the chosen section and those before it above the list and
	 * the rest below.
	 */
	private View top1, top2, top3, bottom1, bottom2, bottom3;
	private ImageView arrow_top1, arrow_top2, arrow_top3, arrow_bottom1,
			arrow_bottom2, arrow_bottom3;
	private TextView text_top1, text_top2, text_top3, text_bottom1,
			text_bottom2, text_bottom3, creditEarned, creditUsed, msg_date,
			credit_remained;
	private ListView listView;
	/**
	 * Header backgrounds for the chosen and other sections; setUpView parses both from the same
	 * colour, so only the arrow image marks the chosen header.
	 */
	private int selected, notSelected;

	private CreditEarnedAdapter creditEarnedAdapter;
	private CreditUsedAdapter creditUsedAdapter;
	private RefferredUsersAdapter refferredUsersAdapter;
	/**
	 * ProgressBar01 is hidden when the lists arrive, ProgressBar and ProgressBar1 when the totals
	 * arrive.
	 */
	private ProgressBar ProgressBar1, ProgressBar, ProgressBar01;

	private double creditused, creditearned;

	/**
	 * These stay null until jsonParser or the credits task brings a successful payload. The adapter
	 * builders treat null as an empty list.
	 */
	private ArrayList<CustomerCreditEarned> CustomerCreditEarnedList;
	private ArrayList<CustomerCreditUsed> CustomerCreditUsedList;
	private ArrayList<CustomerRefferredUser> CustomerRefferredUserList;

	/**
	 * Creation time of the view, formatted as day-month-year with a 12-hour clock; both list
	 * callbacks show this same value after "Last Updated on", not the time the data arrived.
	 */
	private String formattedDate;

	/**
	 * The earned and used titles end in a space, so an added suffix reads as "Credit Earned
	 * Summary (msg)"; the referred-users title never gets a suffix.
	 */
	private final String creditEarnedTitle = "Credit Earned Summary ";
	private final String creditUsedTitle = "Credit Used Summary ";
	private final String referredUsersTitle = "Referred Users (First Delivery Pending)";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.credit_layout, container, false);
		setUpView(view);

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
		formattedDate = df.format(c.getTime());

		// Cached credit JSON is parsed first so the lists appear without waiting for the network;
		// with no cache the update line stays hidden.
		if ((AppPreferences.getCreditJson(activity) == null || AppPreferences
				.getCreditJson(activity).isEmpty())) {

			msg_date.setVisibility(View.GONE);

		} else {
			jsonParser(AppPreferences.getCreditJson(activity));
			msg_date.setVisibility(View.VISIBLE);
		}

		// Each task has its own connectivity check and its own message, so when offline both
		// dialogs are opened.
		if (Methods.checkInternetConnection(activity)) {
			new GetCustomerCreditDetails(activity, this).execute();
		} else {
			Methods.openUtilityDialog(activity, "No internet connection..!");
		}

		if (Methods.checkInternetConnection(activity)) {

			// The task's third argument is true when the cached credit text is empty and false
			// otherwise.
			if (AppPreferences.getCreditJson(activity).isEmpty()) {
				new CreditsAsyncTask(activity, this, true).execute();
			} else
				new CreditsAsyncTask(activity, this, false).execute();

		} else {
			Methods.openUtilityDialog(activity, "Please try again..!");
		}

		return view;
	}

	/**
	 * Parses a response with Code, Message, Status and Payload keys and hands the result to
	 * creditTaskFinish. Only when Status is true and Code equals "OK" ignoring case are the three
	 * lists rebuilt from Payload; otherwise creditTaskFinish still runs on whatever the fields
	 * held, which is null before any successful parse, with the new Message in the titles. A null
	 * result does nothing. A missing Code, Message, Status or Payload, or a missing text field in
	 * any row, throws; the exception is printed and creditTaskFinish is not called.
	 */
	private void jsonParser(String result) {
		try {
			if (result != null) {

				JSONObject main = new JSONObject(result);
				String code = main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				JSONObject payload;
				if (status) {
					if (code.equalsIgnoreCase("OK")) {

						payload = main.getJSONObject("Payload");

						JSONArray CustomerCreditEarnedArray = payload
								.getJSONArray("CustomerCreditEarned");

						JSONArray CustomerCreditUsedArray = payload
								.getJSONArray("CustomerCreditUsed");

						JSONArray CustomerRefferredUsersArray = payload
								.getJSONArray("CustomerRefferedUsers");

						// New lists go into the fields before any row is read, so an exception
						// part-way through leaves the fields holding only the rows parsed so far.
						CustomerCreditEarnedList = new ArrayList<CustomerCreditEarned>();
						CustomerCreditUsedList = new ArrayList<CustomerCreditUsed>();
						CustomerRefferredUserList = new ArrayList<CustomerRefferredUser>();

						JSONObject jsonObject = null;

						for (int i = 0; i < CustomerCreditEarnedArray.length(); i++) {

							jsonObject = CustomerCreditEarnedArray
									.getJSONObject(i);

							CustomerCreditEarned cd = new CustomerCreditEarned();

							// A missing or non-numeric amount is skipped and its setter is not
							// called, whereas a missing text field throws and ends the whole
							// parse.
							try {
								cd.setEarningAmt(jsonObject.getDouble("EarningAmt"));
							} catch (Exception e) {

							}

							cd.setEarningType(jsonObject
									.getString("EarningType"));
							cd.setUsedByCustomerName(jsonObject
									.getString("UsedByCustomerName"));
							cd.setDate(jsonObject.getString("EarningDate"));

							CustomerCreditEarnedList.add(cd);
						}

						for (int j = 0; j < CustomerCreditUsedArray.length(); j++) {

							jsonObject = CustomerCreditUsedArray
									.getJSONObject(j);

							CustomerCreditUsed customerCreditUsed = new CustomerCreditUsed();

							try {
								customerCreditUsed.setEarningAmt(jsonObject
										.getDouble("EarningAmt"));
							} catch (Exception e) {

							}
							try {
								customerCreditUsed.setOrderNetAmt(jsonObject
										.getDouble("OrderNetAmt"));
							} catch (Exception e) {

							}

							customerCreditUsed.setEarningDate(jsonObject
									.getString("EarningDate"));
							customerCreditUsed.setInvoiceNo(jsonObject
									.getString("InvoiceNo"));

							CustomerCreditUsedList.add(customerCreditUsed);
						}

						for (int k = 0; k < CustomerRefferredUsersArray
								.length(); k++) {

							jsonObject = CustomerRefferredUsersArray
									.getJSONObject(k);

							CustomerRefferredUser cdu = new CustomerRefferredUser();

							cdu.setUsedByCustomerName(jsonObject
									.getString("UsedByCustomerName"));
							cdu.setEarningType(jsonObject
									.getString("EarningType"));

							try {
								cdu.setEarningAmt(jsonObject
										.getDouble("EarningAmt"));
							} catch (Exception e) {

							}

							cdu.setDate(jsonObject.getString("RegistrationDate"));

							CustomerRefferredUserList.add(cdu);

						}

						creditTaskFinish(CustomerCreditEarnedList,
								CustomerCreditUsedList,
								CustomerRefferredUserList, msg);

					} else {// if message not OK
						creditTaskFinish(CustomerCreditEarnedList,
								CustomerCreditUsedList,
								CustomerRefferredUserList, msg);
					}
				} else {// if status false
					creditTaskFinish(CustomerCreditEarnedList,
							CustomerCreditUsedList, CustomerRefferredUserList,
							msg);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds all three adapters from the list fields, substituting an empty list for any null
	 * field, reveals both header groups and opens the earned section. With stripMessage "OK" the
	 * first header reads "Credit Earned Summary (OK)". Any exception in the try, such as
	 * getResources failing once the fragment is detached, is swallowed and leaves the remaining
	 * labels unchanged.
	 */
	private void creditTaskFinish(
			ArrayList<CustomerCreditEarned> customerCreditEarnedList,
			ArrayList<CustomerCreditUsed> customerCreditUsedList,
			ArrayList<CustomerRefferredUser> customerRefferredUserList,
			String stripMessage) {

		msg_date.setText("Last Updated on " + formattedDate);

		try {

			if (CustomerCreditEarnedList != null)
				creditEarnedAdapter = new CreditEarnedAdapter(activity,
						CustomerCreditEarnedList);
			else
				creditEarnedAdapter = new CreditEarnedAdapter(activity,
						new ArrayList<CustomerCreditEarned>());

			if (CustomerCreditUsedList != null)
				creditUsedAdapter = new CreditUsedAdapter(activity,
						CustomerCreditUsedList);
			else
				creditUsedAdapter = new CreditUsedAdapter(activity,
						new ArrayList<CustomerCreditUsed>());

			if (CustomerRefferredUserList != null)
				refferredUsersAdapter = new RefferredUsersAdapter(activity,
						CustomerRefferredUserList);
			else
				refferredUsersAdapter = new RefferredUsersAdapter(activity,
						new ArrayList<CustomerRefferredUser>());

			top_credit.setVisibility(View.VISIBLE);
			bottom_credit.setVisibility(View.VISIBLE);
			// The adapters must be built before this call, since it hands creditEarnedAdapter to
			// the list.
			changeTabs(top1);

			text_top1.setText(creditEarnedTitle + "(" + stripMessage + ")");
			text_top2.setText(creditUsedTitle + "(" + stripMessage + ")");
			text_top3.setText(referredUsersTitle);

			text_bottom1.setText(creditEarnedTitle + "(" + stripMessage + ")");
			text_bottom2.setText(creditUsedTitle + "(" + stripMessage + ")");
			text_bottom3.setText(referredUsersTitle);

			// All six titles are recoloured here; onCreditsTaskFinished sets the same texts but
			// leaves their colour as it was.
			text_top1.setTextColor(getResources().getColor(
					R.color.main_green_color));
			text_top2.setTextColor(getResources().getColor(
					R.color.main_green_color));
			text_top3.setTextColor(getResources().getColor(
					R.color.main_green_color));
			text_bottom1.setTextColor(getResources().getColor(
					R.color.main_green_color));
			text_bottom2.setTextColor(getResources().getColor(
					R.color.main_green_color));
			text_bottom3.setTextColor(getResources().getColor(
					R.color.main_green_color));
		} catch (Exception e) {

		}
	}

	/**
	 * Binds every view field; each header contains its own arrow and text_title children, found by
	 * searching within that header, so the six headers share one id per child. The initial titles
	 * carry no message suffix.
	 */
	private void setUpView(View view) {

		creditEarned = (TextView) view.findViewById(R.id.credit_earned);
		creditUsed = (TextView) view.findViewById(R.id.credit_used);

		msg_date = (TextView) view.findViewById(R.id.msg_date);

		credit_remained = (TextView) view.findViewById(R.id.credit_remained);

		ProgressBar01 = (ProgressBar) view.findViewById(R.id.ProgressBar01);

		ProgressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
		ProgressBar1 = (ProgressBar) view.findViewById(R.id.ProgressBar1);

		top_credit = (LinearLayout) view.findViewById(R.id.credit_top);
		bottom_credit = (LinearLayout) view.findViewById(R.id.credit_bottom);
		listView = (ListView) view.findViewById(R.id.credit_list);

		top1 = view.findViewById(R.id.top_1);
		top2 = view.findViewById(R.id.top_2);
		top3 = view.findViewById(R.id.top_3);

		bottom1 = view.findViewById(R.id.bottom_1);
		bottom2 = view.findViewById(R.id.bottom_2);
		bottom3 = view.findViewById(R.id.bottom_3);

		arrow_top1 = (ImageView) top1.findViewById(R.id.arrow);
		arrow_top2 = (ImageView) top2.findViewById(R.id.arrow);
		arrow_top3 = (ImageView) top3.findViewById(R.id.arrow);

		arrow_bottom1 = (ImageView) bottom1.findViewById(R.id.arrow);
		arrow_bottom2 = (ImageView) bottom2.findViewById(R.id.arrow);
		arrow_bottom3 = (ImageView) bottom3.findViewById(R.id.arrow);

		text_top1 = (TextView) top1.findViewById(R.id.text_title);
		text_top2 = (TextView) top2.findViewById(R.id.text_title);
		text_top3 = (TextView) top3.findViewById(R.id.text_title);

		text_bottom1 = (TextView) bottom1.findViewById(R.id.text_title);
		text_bottom2 = (TextView) bottom2.findViewById(R.id.text_title);
		text_bottom3 = (TextView) bottom3.findViewById(R.id.text_title);

		text_top1.setText(creditEarnedTitle);
		text_top2.setText(creditUsedTitle);
		text_top3.setText(referredUsersTitle);

		text_bottom1.setText(creditEarnedTitle);
		text_bottom2.setText(creditUsedTitle);
		text_bottom3.setText(referredUsersTitle);

		// All six headers route to onClick, which passes the tapped view to changeTabs.
		top1.setOnClickListener(this);
		top2.setOnClickListener(this);
		top3.setOnClickListener(this);

		bottom1.setOnClickListener(this);
		bottom2.setOnClickListener(this);
		bottom3.setOnClickListener(this);

		selected = Color.parseColor("#d3d3d3");
		notSelected = Color.parseColor("#d3d3d3");

	}

	@Override
	public void onClick(View v) {
		changeTabs(v);

	}

	/**
	 * Opens one section by matching v against the six headers; topN and bottomN give the same
	 * result. The section's adapter goes on the ListView, its header gets bottom_arrow and the
	 * selected colour, and other visible headers get top_arrow and the unselected colour. Example:
	 * choosing section 2 leaves top1 and top2 above the list and only bottom3 below it. A view
	 * that matches no header changes nothing.
	 */
	private void changeTabs(View v) {

		if (v.equals(top1)) {

			listView.setAdapter(creditEarnedAdapter);

			top1.setVisibility(View.VISIBLE);
			top1.setBackgroundColor(selected);
			arrow_top1.setImageResource(R.drawable.bottom_arrow);

			top2.setVisibility(View.GONE);
			top3.setVisibility(View.GONE);

			bottom1.setVisibility(View.GONE);

			bottom2.setVisibility(View.VISIBLE);
			arrow_bottom2.setImageResource(R.drawable.top_arrow);
			bottom2.setBackgroundColor(notSelected);

			bottom3.setVisibility(View.VISIBLE);
			bottom3.setBackgroundColor(notSelected);
			arrow_bottom3.setImageResource(R.drawable.top_arrow);

		} else if (v.equals(top2)) {

			listView.setAdapter(creditUsedAdapter);
			top1.setVisibility(View.VISIBLE);
			top1.setBackgroundColor(notSelected);
			arrow_top1.setImageResource(R.drawable.top_arrow);

			top2.setVisibility(View.VISIBLE);
			top2.setBackgroundColor(selected);
			arrow_top2.setImageResource(R.drawable.bottom_arrow);

			top3.setVisibility(View.GONE);

			bottom1.setVisibility(View.GONE);
			bottom2.setVisibility(View.GONE);
			bottom3.setVisibility(View.VISIBLE);
			bottom3.setBackgroundColor(notSelected);
			arrow_bottom3.setImageResource(R.drawable.top_arrow);

		} else if (v.equals(top3)) {

			listView.setAdapter(refferredUsersAdapter);
			top1.setVisibility(View.VISIBLE);
			top1.setBackgroundColor(notSelected);
			arrow_top1.setImageResource(R.drawable.top_arrow);

			top2.setVisibility(View.VISIBLE);
			top2.setBackgroundColor(notSelected);
			arrow_top2.setImageResource(R.drawable.top_arrow);

			top3.setVisibility(View.VISIBLE);
			top3.setBackgroundColor(selected);
			arrow_top3.setImageResource(R.drawable.bottom_arrow);

			bottom1.setVisibility(View.GONE);
			bottom2.setVisibility(View.GONE);
			bottom3.setVisibility(View.GONE);

		} else if (v.equals(bottom1)) {

			listView.setAdapter(creditEarnedAdapter);
			top1.setVisibility(View.VISIBLE);
			top1.setBackgroundColor(selected);
			arrow_top1.setImageResource(R.drawable.bottom_arrow);

			top2.setVisibility(View.GONE);
			top3.setVisibility(View.GONE);

			bottom1.setVisibility(View.GONE);

			bottom2.setVisibility(View.VISIBLE);
			bottom2.setBackgroundColor(notSelected);
			arrow_bottom2.setImageResource(R.drawable.top_arrow);

			bottom3.setVisibility(View.VISIBLE);
			bottom3.setBackgroundColor(notSelected);
			arrow_bottom3.setImageResource(R.drawable.top_arrow);

		} else if (v.equals(bottom2)) {

			listView.setAdapter(creditUsedAdapter);
			top1.setVisibility(View.VISIBLE);
			top1.setBackgroundColor(notSelected);
			arrow_top1.setImageResource(R.drawable.top_arrow);

			top2.setVisibility(View.VISIBLE);
			top2.setBackgroundColor(selected);
			arrow_top2.setImageResource(R.drawable.bottom_arrow);

			top3.setVisibility(View.GONE);

			bottom1.setVisibility(View.GONE);
			bottom2.setVisibility(View.GONE);
			bottom3.setVisibility(View.VISIBLE);
			bottom3.setBackgroundColor(notSelected);
			arrow_bottom3.setImageResource(R.drawable.top_arrow);

		} else if (v.equals(bottom3)) {

			listView.setAdapter(refferredUsersAdapter);
			top1.setVisibility(View.VISIBLE);
			top1.setBackgroundColor(notSelected);
			arrow_top1.setImageResource(R.drawable.top_arrow);

			top2.setVisibility(View.VISIBLE);
			top2.setBackgroundColor(notSelected);
			arrow_top2.setImageResource(R.drawable.top_arrow);

			top3.setVisibility(View.VISIBLE);
			top3.setBackgroundColor(selected);
			arrow_top3.setImageResource(R.drawable.bottom_arrow);

			bottom1.setVisibility(View.GONE);
			bottom2.setVisibility(View.GONE);
			bottom3.setVisibility(View.GONE);

		}

	}

	/**
	 * As in creditTaskFinish, adapters come from the fields, which take the fetched lists when the
	 * task has them. The amount parameters are not read here.
	 */
	@Override
	public void onCreditsTaskFinished(
			double creditused,
			double creditearned,
			ArrayList<CustomerCreditEarned> customerCreditEarnedList,
			ArrayList<CustomerCreditUsed> customerCreditUsedList,
			ArrayList<CustomerRefferredUser> customerRefferredUserList,
			String stripMessage) {

		// Only the earned list is checked; when it is non-null the used and referred lists are
		// taken as given even if null, and the adapter code below swaps a null for an empty list.
		// When it is null, whatever jsonParser loaded from the cache stays in use.
		if (customerCreditEarnedList != null) {
			CustomerCreditEarnedList = customerCreditEarnedList;
			CustomerCreditUsedList = customerCreditUsedList;
			CustomerRefferredUserList = customerRefferredUserList;
		}
		msg_date.setText("Last Updated on " + formattedDate);

		ProgressBar01.setVisibility(View.GONE);
		try {

			if (CustomerCreditEarnedList != null)
				creditEarnedAdapter = new CreditEarnedAdapter(activity,
						CustomerCreditEarnedList);
			else
				creditEarnedAdapter = new CreditEarnedAdapter(activity,
						new ArrayList<CustomerCreditEarned>());

			if (CustomerCreditUsedList != null)
				creditUsedAdapter = new CreditUsedAdapter(activity,
						CustomerCreditUsedList);
			else
				creditUsedAdapter = new CreditUsedAdapter(activity,
						new ArrayList<CustomerCreditUsed>());

			if (CustomerRefferredUserList != null)
				refferredUsersAdapter = new RefferredUsersAdapter(activity,
						CustomerRefferredUserList);
			else
				refferredUsersAdapter = new RefferredUsersAdapter(activity,
						new ArrayList<CustomerRefferredUser>());

			top_credit.setVisibility(View.VISIBLE);
			bottom_credit.setVisibility(View.VISIBLE);
			changeTabs(top1);

			text_top1.setText(creditEarnedTitle + "(" + stripMessage + ")");
			text_top2.setText(creditUsedTitle + "(" + stripMessage + ")");
			text_top3.setText(referredUsersTitle);

			text_bottom1.setText(creditEarnedTitle + "(" + stripMessage + ")");
			text_bottom2.setText(creditUsedTitle + "(" + stripMessage + ")");
			text_bottom3.setText(referredUsersTitle);
		} catch (Exception e) {

		}

	}

	/**
	 * Receives the totals as text, shows each rounded to one decimal after a rupee sign, and shows
	 * the exact difference as remaining credit. The progress bars are hidden first, so a null or
	 * non-numeric input, which throws inside the try and is swallowed, leaves them hidden and the
	 * amount views unchanged.
	 */
	@Override
	public void onCustomerFinished(String credit_earned, String credit_used) {

		try {
			ProgressBar.setVisibility(View.GONE);
			ProgressBar1.setVisibility(View.GONE);

			// BigDecimal.valueOf uses the shortest decimal text of the double. "-7.25" rounds
			// half-up (away from zero) to -7.3, and 12.35 rounds to 12.4.
			Double CUsed = BigDecimal.valueOf(Double.valueOf(credit_used))
					.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

			// The sign test uses the unrounded value; for a negative, substring(1) drops the
			// leading minus from the rounded text so the sign can precede the symbol, and "-7.25"
			// shows as "- ₹ 7.3".
			if (Double.valueOf(credit_used) < 0) {
				creditUsed.setTextColor(getResources().getColor(
						R.color.main_red_color));

				creditUsed.setText("- \u20b9 "
						+ String.valueOf(CUsed).substring(1));
			} else {
				// Used credit is red in both branches; only earned credit turns green when it is
				// not negative.
				creditUsed.setTextColor(getResources().getColor(
						R.color.main_red_color));

				creditUsed.setText("\u20b9 " + CUsed);
			}

			Double CEarned = BigDecimal.valueOf(Double.valueOf(credit_earned))
					.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

			if (Double.valueOf(credit_earned) < 0) {

				creditEarned.setTextColor(getResources().getColor(
						R.color.main_red_color));
				creditEarned.setText("- \u20b9 "
						+ String.valueOf(CEarned).substring(1));
			} else {

				creditEarned.setTextColor(getResources().getColor(
						R.color.main_green_color));
				creditEarned.setText("\u20b9 " + CEarned);
			}
			// Remaining credit is the BigDecimal difference of the unrounded inputs and is not
			// rounded: earned "10.25" and used "3.1" give 7.15, shown as "₹ 7.15", while the
			// totals above show 10.3 and 3.1.
			double creditremained = BigDecimal.valueOf(Double.valueOf(credit_earned))
					.subtract(BigDecimal.valueOf(Double.valueOf(credit_used))).doubleValue();

			credit_remained.setText("\u20b9 " + creditremained);
		} catch (Exception e) {

		}
	}

}
