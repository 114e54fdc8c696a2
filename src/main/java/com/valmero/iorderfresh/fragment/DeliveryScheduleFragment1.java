/*
 * Runs the delivery-schedule step of checkout. It fetches the customer's saved addresses from a
 * web service and stores them in preferences, then loads the delivery days. The user picks an
 * address, a day and a time slot, and each slot choice triggers a lookup of any existing order for
 * that date. The two order buttons either ask a logged-out user to log in or register, or start
 * PlaceOrderAsyncTask1; its result opens the online payment fragment or a success dialog that
 * leads to the thanks screen. The chosen date, slot, payment mode and cart are kept in static
 * AppUtils fields that other screens also read.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.LoginActivity;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MyAddressActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.RegisterActivity;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.GetDeliverySlot;
import com.valmero.iorderfresh.asynctask.ListOfPreviousOrdersTask;
import com.valmero.iorderfresh.asynctask.PlaceOrderAsyncTask1;
import com.valmero.iorderfresh.dao.DeliverySlot;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.dao.TimeSlot;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.GetDataUsingWService;
import com.valmero.iorderfresh.util.GetWebServiceData;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.PredicateLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This Fragment manages all functionalities on delivery schedule screen.<br/>
 * 
 */
public class DeliveryScheduleFragment1 extends Fragment implements
		View.OnClickListener,
		ListOfPreviousOrdersTask.ListOfPreviousOrdersListener,
		GetDeliverySlot.GetDeliverySlotListener,
		CompoundButton.OnCheckedChangeListener, GetWebServiceData {

	private static ArrayList<DeliverySlot> deliverySlots;
	private String date = "";
	private Activity activity;
	private RelativeLayout relCart;
	/**
	 * Id of the chosen time slot, or -1 when none is chosen. getPreviousTask sets it, and setSlots
	 * and an empty slot response reset it, so a slot from another day is never sent with the
	 * order.
	 */
	private int slotId = -1;
	private LinearLayout lin1_rg1, lin2_rg1, lin1_rg2, lin2_rg2, lin1_rg3,
			lin2_rg3, lin1_rg4, lin2_rg4, lin1_rg5, lin2_rg5, lin1_rg6,
			lin2_rg6, lin1_rg7, lin2_rg7;
	private CheckedTextView rel_cal1, rel_cal2, rel_cal3, rel_cal4, rel_cal5,
			rel_cal6, rel_cal7;
	private TextView txt1_rg1, txt1_rg2, txt1_rg3, txt1_rg4, txt1_rg5,
			txt1_rg6, txt1_rg7, txt_rg1, txt_rg2, txt_rg3, txt_rg4, txt_rg5,
			txt_rg6, txt_rg7, day_rg1, day_rg2, day_rg3, day_rg4, day_rg5,
			day_rg6, day_rg7, day1_rg1, day1_rg2, day1_rg3, day1_rg4, day1_rg5,
			day1_rg6, day1_rg7, txtCount, txt_edit_delivery,
			txt_delivery_address, txtdate, txtNxtDate;
	private Button btnPlaeOrder, btn_payonline;
	/**
	 * Holds one RadioButton per time slot of the chosen day; each button's id is its position in
	 * that day's TimeSlot list.
	 */
	private PredicateLayout slot_rggrp;
	/**
	 * rad_slot holds one RadioButton per delivery day, with ids equal to positions in the list
	 * given to onDeliverySlotFinished.
	 */
	private RadioGroup rg1, rg2, rg3, rg4, rg5, rg6, rg7, rad_slot;
	private LinearLayout linOne, linAuto;
	LinearLayout linSlot;
	private RadioButton rg1_rdt1, rg1_rdt2, rg2_rdt1, rg2_rdt2, rg3_rdt1,
			rg3_rdt2, rg4_rdt1, rg4_rdt2, rg5_rdt1, rg5_rdt2, rg6_rdt1,
			rg6_rdt2, rg7_rdt1, rg7_rdt2;
	/**
	 * Progress dialog shown while an order placed after login is running; the order listener and
	 * onDestroyView both dismiss it if it is still showing.
	 */
	private ProgressDialog pd;
	private int COUNT = 0;
	/**
	 * isFromCOD and isFromPayOnline record which button started the login/register flow, so that
	 * button's click can be replayed once the existing-order check finishes. isFirstTime stays
	 * true unless that check finds an order for the chosen date; it then picks the edited-order
	 * success message and is passed on to the payment screen.
	 */
	private boolean isFromCOD, isFromPayOnline, isFirstTime = true,
			isFirst = true;
	private String slot1_1, slot1_2, slot2_1, slot2_2, slot3_1, slot3_2,
			slot4_1, slot4_2, slot5_1, slot5_2, slot6_1, slot6_2, slot7_1,
			slot7_2;
	private boolean isSlot1_1 = false, isSlot1_2 = false, isSlot2_1 = false,
			isSlot2_2 = false, isSlot3_1 = false, isSlot3_2 = false,
			isSlot4_1 = false, isSlot4_2 = false, isSlot5_1 = false,
			isSlot5_2 = false, isSlot6_1 = false, isSlot6_2 = false,
			isSlot7_1 = false, isSlot7_2 = false;
	private int indexOfHoliday, slot;
	private SimpleDateFormat source = new SimpleDateFormat(
			"EEEE', 'dd MMM yy"), target = new SimpleDateFormat("yyyy-MM-dd");
	private Boolean isFirstChecked = false;
	/**
	 * Display text of the chosen time slot, copied into the success messages and the payment
	 * screen arguments.
	 */
	private String slotTime;
	RadioGroup radio_group_address;
	/**
	 * Id of the last address button whose address was non-empty; noaddressDialog re-checks it when
	 * the user taps a type with no saved address.
	 */
	int lastselectedId = -1;
	/**
	 * Address type sent with the order ("Home", "Office" or "Other"); it is static, so onCreate
	 * resets it to "Home" to match the home address that setupView shows first.
	 */
	public static String address_type = "Home";
	private boolean value = false;

	/**
	 * Reacts to the address-type radio buttons: it accepts a type only if preferences hold an
	 * address for it, then shows that address and reloads the delivery slots.
	 */
	RadioGroup.OnCheckedChangeListener listenerGrp = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (checkedId) {
			case R.id.radio_home:
				// An empty stored address means the type has not been filled in, so the else
				// branch reverts the selection instead of switching.
				if (!AppPreferences.getadd1(getActivity()).equalsIgnoreCase("")) {
					address_type = "Home";
					txt_delivery_address.setText(AppPreferences
							.getadd1(getActivity()));
					lastselectedId = checkedId;
					// Slots are fetched again because available days and slots can depend on the
					// delivery address.
					getData();
				} else {
					// noaddressDialog re-checks the previous button, which would otherwise call
					// this listener again and reload the slots; the listener is detached for that
					// call and reattached afterwards.
					radio_group_address.setOnCheckedChangeListener(null);
					noaddressDialog();
					radio_group_address.setOnCheckedChangeListener(listenerGrp);

				}
				break;

			case R.id.radio_office:
				if (!AppPreferences.getadd2(getActivity()).equalsIgnoreCase("")) {
					address_type = "Office";
					txt_delivery_address.setText(AppPreferences
							.getadd2(getActivity()));
					lastselectedId = checkedId;
					getData();
				} else {
					radio_group_address.setOnCheckedChangeListener(null);
					noaddressDialog();
					radio_group_address.setOnCheckedChangeListener(listenerGrp);

				}
				break;

			case R.id.radio_other:

				if (!AppPreferences.getadd3(getActivity()).equalsIgnoreCase("")) {
					address_type = "Other";
					txt_delivery_address.setText(AppPreferences
							.getadd3(getActivity()));
					lastselectedId = checkedId;
					getData();

				} else {
					radio_group_address.setOnCheckedChangeListener(null);
					noaddressDialog();
					radio_group_address.setOnCheckedChangeListener(listenerGrp);

				}
				break;

			}

		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each visit to this screen starts in cash-on-delivery mode; only the pay-online button
		// sets the flag to true.
		AppUtils.PAY_ONLINE = false;
		// Gets the app tracker from the application object, which must be a MySingleton, and
		// records a screen view.
		Tracker t = ((MySingleton) activity.getApplication())
				.getTracker(MySingleton.TrackerName.APP_TRACKER);
		t.setScreenName("Date Selection/Calendar");
		t.send(new HitBuilders.AppViewBuilder().build());

		deliverySlots = new ArrayList<>();
		// address_type is static and may still hold a value from an earlier visit, so it is reset
		// to match the home address shown at first.
		address_type = "Home";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.deliveryschedule1, container,
				false);
		setupView(view);
		// Starts the address fetch; the delivery slots load only when its response arrives in
		// getWebServiceResponse.
		getCustomerAddress();

		return view;
	}

	/**
	 * Posts a form body of the form "MembershipID=<user id>" to the customer-info service. Service
	 * counter 0 sends the response to the case 0 branch of getWebServiceResponse.
	 */
	private void getCustomerAddress() {
		String content;
		StringBuilder builder = new StringBuilder();
		builder.append("MembershipID=").append(
				AppPreferences.getAppUserid(getActivity()));
		content = builder.toString();
		Log.w("content", content);
		// The arguments are the service counter (0), the request body, a progress flag, the
		// progress message and this fragment as the callback.
		GetDataUsingWService gdh1 = new GetDataUsingWService(getActivity(),
				"https://cp.grocer.example/IofApi.aspx?GetCustomerInfo", 0,
				content, true, "Loading ...", this);
		gdh1.execute();

	}

	/**
	 * Requests the delivery days only when a network connection exists; the result arrives in
	 * onDeliverySlotFinished. Otherwise it just shows a dialog and the slot views keep their old
	 * content.
	 */
	private void getData() {
		if (Methods.checkInternetConnection(activity)) {
			new GetDeliverySlot(activity, this).execute();
		} else {
			AppUtils.openUtilityDialog(activity, "No Internet Connection");
		}
	}

	/**
	 * 
	 * method to get reference of views
	 * 
	 * @param v
	 */

	private void setupView(View v) {

		// All views come from the deliveryschedule1 layout; the later calls assume these ids exist
		// in it.
		linSlot = (LinearLayout) v.findViewById(R.id.linSlot);
		btn_payonline = (Button) v.findViewById(R.id.btn_payonline);

		txtCount = (TextView) v.findViewById(R.id.txtCount);
		txtNxtDate = (TextView) v.findViewById(R.id.txtDateName);
		relCart = (RelativeLayout) v.findViewById(R.id.relCart);
		btnPlaeOrder = (Button) v.findViewById(R.id.btn_Place_Order);
		rad_slot = (RadioGroup) v.findViewById(R.id.rad_slot);
		slot_rggrp = (PredicateLayout) v.findViewById(R.id.slot_rggrp);

		btnPlaeOrder.setOnClickListener(this);

		txt_edit_delivery = (TextView) v.findViewById(R.id.txt_edit_delivery);
		txt_delivery_address = (TextView) v
				.findViewById(R.id.txt_delivery_address);
		// Home is shown first, which matches address_type being reset to "Home" in onCreate.
		txt_delivery_address.setText(AppPreferences.getadd1(getActivity()));

		radio_group_address = (RadioGroup) v
				.findViewById(R.id.radio_group_addres);
		// The listener must be attached here so that address changes made by the user reload
		// slots. lastselectedId below then records whichever button the layout checks at start.
		radio_group_address.setOnCheckedChangeListener(listenerGrp);
		// Shows the number of cart entries (distinct automap keys), not the total item quantity.
		setValue();

		btn_payonline.setVisibility(View.VISIBLE);
		// btnPlaeOrder is relabelled as the cash-on-delivery button; btn_payonline is the
		// online-payment button.
		btnPlaeOrder.setText("Pay Cash on Delivery");
		btn_payonline.setOnClickListener(this);
		txt_edit_delivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MyAddressActivity.class);
				getActivity().startActivity(intent);
			}
		});
		relCart.setOnClickListener(this);
		// Read after the listener is attached, so it holds the button the layout checked at start,
		// or -1 if none is checked.
		lastselectedId = radio_group_address.getCheckedRadioButtonId();

	}

	/**
	 * 
	 * method to display dialog which shows that there is no address for
	 * selected address type
	 * 
	 */
	private void noaddressDialog() {

		// Puts the radio selection back on the last type that had an address, so the shown address
		// and address_type stay in step with the checked button.
		if (lastselectedId != -1) {
			((RadioButton) radio_group_address.findViewById(lastselectedId))
					.setChecked(true);
		}
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		adb.setTitle("No Address");
		adb.setMessage("No Address has been added by you for this address type , please add address for this type");
		// "Edit" opens the address screen where the missing address can be added.
		adb.setPositiveButton("Edit", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				Methods.sendToThisActivity(getActivity(),
						MyAddressActivity.class);

			}
		});

		// A null listener on "Cancel" just closes the dialog.
		adb.setNegativeButton("Cancel", null);
		adb.show();

	}

	/**
	 * Adds up the cart total from AppUtils.automap and returns it as a rupee sign, a space and two
	 * decimals. The result is later split on the space to pass only the number to the payment
	 * screen.
	 */
	private String setPrice() {
		Double val = 0.0;
		for (Integer i : AppUtils.automap.keySet()) {
			Product p = AppUtils.automap.get(i);
			if (p.getOrdersize() > 0) {
				val = val + p.getOrdersize() * p.getProductIOrderPrice();
			} else {
				val = val + p.getSelectedQuantity() * p.getProductIOrderPrice();
			}
		}

		// The single space after the rupee sign is what lets callers use split(" ")[1] to get
		// "91.00".
		return "\u20b9 " + String.format("%.2f", val);
	}

	/**
	 * when the activity is called new than first time clear backstack
	 */
	private void clearBackStack() {
		// Pops back to and including the first back-stack entry, which empties the stack; nothing
		// happens when the stack is already empty.
		@SuppressWarnings("deprecation")
		FragmentManager manager = activity.getFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			@SuppressWarnings("deprecation")
			FragmentManager.BackStackEntry first = manager
					.getBackStackEntryAt(0);
			manager.popBackStack(first.getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * when the activity is called new than first time clear backstack
	 */
	private void clearBackStack1() {
		@SuppressWarnings("deprecation")
		FragmentManager manager = activity.getFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			@SuppressWarnings("deprecation")
			FragmentManager.BackStackEntry first = manager
					.getBackStackEntryAt(0);
			// Passing null with the inclusive flag pops every entry on the back stack; it runs
			// before ThanksFragment replaces the container.
			manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * method to set the value of selected product in textview which is present
	 * in top of the screen
	 */
	private void setValue() {
		// size() counts cart entries, so two units of one product show as 1.
		txtCount.setText((String.valueOf(AppUtils.automap.size())));
	}

	/**
	 * Sets the action bar for this screen: transparent icon, title "Delivery Schedule", an up
	 * arrow, and the drawer indicator turned off through the static drawer toggle. It also sets
	 * MainActivity's static title.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Depends on NavigationDrawerFragment having set its static mDrawerToggle beforehand.
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
		actionBar.setTitle("Delivery Schedule");
		MainActivity.mTitle = "Delivery Schedule";
	}

	/**
	 * Handles both order buttons. For each, the checks run in this order: the cart is non-empty,
	 * the login state, the network, then a chosen slot.
	 */
	@Override
	public void onClick(View v) {
		// Views are compared by identity, so each branch matches only its own field.
		if (v.equals(btnPlaeOrder)) {
			// Marks cash-on-delivery; the order listener reads this flag to choose between the
			// payment screen and the success dialog.
			AppUtils.PAY_ONLINE = false;
			// An empty cart stops here with a toast and no request.
			if (AppUtils.automap.size() > 0) {
				// When this returns true the user has to log in or register first. openDialog
				// starts that flow, and onActivityResult places the order afterwards.
				if (AppPreferences.isUserLoggedOut(activity)) {
					// An empty AppUtils.date leads to the public-holiday dialog instead of login.
					// setSlots sets that date whenever a day is selected.
					if (AppUtils.date.equals("")) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								activity);
						View v1 = LayoutInflater.from(activity).inflate(
								R.layout.top_bar, null);

						((RelativeLayout) v1.findViewById(R.id.header_bar))
								.setBackgroundColor(
										Color.parseColor("#FA2600"));
						TextView message = (TextView) v1
								.findViewById(R.id.pop_up_message);
						// The holiday name is the part after the first "@" in the HOLIDAY_LIST
						// entry at indexOfHoliday.
						message.setText(Html
								.fromHtml("<html>Sorry, deliveries are suspended on your selected date due to <font color='#FA2600'>"
										+ AppUtils.HOLIDAY_LIST.get(
												indexOfHoliday).split("@")[1]
										+ "</font>. Please select an alternate date for your order delivery.</html>"));

						// Display a message on title
						((TextView) v1.findViewById(R.id.pop_up_title))
								.setText("Public Holiday Alert");

						dialog.setView(v1);

						// Set a positive/yes button and create a listener

						dialog.setPositiveButton("Done",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						final AlertDialog d = dialog.create();
						d.show();
					} else {
						// Remembers that cash-on-delivery started the login flow, so
						// onTaskFinished or the existing-order dialog can replay this click.
						isFromCOD = true;
						openDialog(activity);
					}

				} else {
					if (AppUtils.checkInternetConnection(activity)) {
						// isFirst is cleared by getPreviousTask and onTaskFinished, so once a time
						// slot has been chosen, clicks go straight to order placement. Before that
						// the click only asks for a slot.
						if (isFirst) {

							isFirst = false;
							Toast.makeText(activity, "Please select a slot",
									Toast.LENGTH_SHORT).show();

						} else {
							if (slotId > -1) {
								// Places the order with the chosen slot and address type; listener
								// receives the outcome.
								new PlaceOrderAsyncTask1(activity, listener,
										slotId, address_type).execute();
							} else {
								Toast.makeText(activity,
										"Please select a slot",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						AppUtils.noInternetDialog(activity);
					}
				}

			} else {
				Toast.makeText(
						activity,
						"You must select product(s) to place an order.",
						Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(relCart)) {

		} else if (v.equals(btn_payonline)) {
			// Marks online payment; on success the listener opens PayOnlineScreen instead of the
			// success dialog.
			AppUtils.PAY_ONLINE = true;
			if (AppUtils.automap.size() > 0) {
				if (AppPreferences.isUserLoggedOut(activity)) {
					// When no date is set, a logged-out user's pay-online click does nothing.
					if (AppUtils.date.equals("")) {

					} else {
						// Remembers that pay-online started the login flow so the click can be
						// replayed later.
						isFromPayOnline = true;
						openDialog(activity);

					}

				} else {
					if (AppUtils.checkInternetConnection(activity)) {
						Log.d("Slot", "" + slotId);
						// Unlike the cash button, there is no first-click prompt here; a chosen
						// slot is the only requirement.
						if (slotId > -1) {
							new PlaceOrderAsyncTask1(activity, listener,
									slotId, address_type).execute();
						} else {

							Toast.makeText(activity, "Please select a slot",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						AppUtils.noInternetDialog(activity);
					}
				}

			} else {
				Toast.makeText(
						activity,
						"You must select product(s) to place an order.",
						Toast.LENGTH_LONG).show();
			}

		} else if (v.equals(lin1_rg1)) {
			try {
				checkRadGroup("rg1");
				rel_cal1.setChecked(true);
				rel_cal2.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal6.setChecked(false);
				rel_cal7.setChecked(false);

				setDeliveryDate(deliverySlots.get(0).getDate());
				AppUtils.date = deliverySlots.get(0).getDate();
				if (isSlot1_1) {
					rg1_rdt1.setChecked(false);
					rg1_rdt1.setEnabled(false);
					day_rg1.setEnabled(false);
				} else {
					rg1_rdt1.setChecked(true);
					rg1_rdt1.setEnabled(true);
					day_rg1.setEnabled(true);
				}

				if (rel_cal1.getText().toString().isEmpty()) {
					rg1.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {

			}
		} else if (v.equals(lin2_rg1)) {
			try {
				checkRadGroup("rg1");
				rel_cal1.setChecked(true);
				rel_cal2.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal6.setChecked(false);
				rel_cal7.setChecked(false);
				setDeliveryDate(deliverySlots.get(0).getDate());
				AppUtils.date = deliverySlots.get(0).getDate();

				if (isSlot1_2) {
					rg1_rdt2.setChecked(false);
					rg1_rdt2.setEnabled(false);
					day1_rg1.setEnabled(false);
				} else {
					rg1_rdt2.setChecked(true);
					rg1_rdt2.setEnabled(true);
					day1_rg1.setEnabled(true);
				}

				if (rel_cal1.getText().toString().isEmpty()) {
					rg1.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {

			}
		} else if (v.equals(lin1_rg2)) {
			try {
				checkRadGroup("rg2");
				rel_cal2.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal6.setChecked(false);
				rel_cal7.setChecked(false);

				setDeliveryDate(deliverySlots.get(1).getDate());
				AppUtils.date = deliverySlots.get(1).getDate();
				if (isSlot2_1) {
					rg2_rdt1.setChecked(false);
					rg2_rdt1.setEnabled(false);
					day_rg2.setEnabled(false);
				} else {
					rg2_rdt1.setChecked(true);
					rg2_rdt1.setEnabled(true);
					day_rg2.setEnabled(true);
				}

				if (rel_cal2.getText().toString().isEmpty()) {
					rg2.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {

			}
		} else if (v.equals(lin2_rg2)) {
			try {
				checkRadGroup("rg2");
				rel_cal2.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal6.setChecked(false);
				rel_cal7.setChecked(false);
				setDeliveryDate(deliverySlots.get(1).getDate());
				AppUtils.date = deliverySlots.get(1).getDate();
				if (isSlot2_2) {
					rg2_rdt2.setChecked(false);
					rg2_rdt2.setEnabled(false);
					day1_rg2.setEnabled(false);
				} else {
					rg2_rdt2.setChecked(true);
					rg2_rdt2.setEnabled(true);
					day1_rg2.setEnabled(true);
				}

				if (rel_cal2.getText().toString().isEmpty()) {
					rg2.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {

			}
		} else if (v.equals(lin1_rg3)) {
			try {
				checkRadGroup("rg3");
				rel_cal3.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal2.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal6.setChecked(false);
				rel_cal7.setChecked(false);
				setDeliveryDate(deliverySlots.get(2).getDate());
				AppUtils.date = deliverySlots.get(2).getDate();

				if (isSlot3_1) {
					rg3_rdt1.setChecked(false);
					rg3_rdt1.setEnabled(false);
					day_rg3.setEnabled(false);
				} else {
					rg3_rdt1.setChecked(true);
					rg3_rdt1.setEnabled(true);
					day_rg3.setEnabled(true);

					if (slot3_1 != null) {
						if (slot3_1.equals("Y")) {
							rg3_rdt1.setEnabled(false);
							day_rg3.setEnabled(false);
						} else {
							rg3_rdt1.setEnabled(true);
							day_rg3.setEnabled(true);
						}
					}

				}

				if (rel_cal3.getText().toString().isEmpty()) {
					rg3.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {

			}
		} else if (v.equals(lin2_rg3)) {
			try {
				checkRadGroup("rg3");
				rel_cal3.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal2.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal6.setChecked(false);
				rel_cal7.setChecked(false);
				setDeliveryDate(deliverySlots.get(2).getDate());
				AppUtils.date = deliverySlots.get(2).getDate();

				if (isSlot3_2) {
					rg3_rdt2.setChecked(false);
					rg3_rdt2.setEnabled(false);
					day1_rg3.setEnabled(false);
				} else {
					rg3_rdt2.setChecked(true);
					rg3_rdt2.setEnabled(true);
					day1_rg3.setEnabled(true);
					if (slot3_2 != null) {
						if (slot3_2.equals("Y")) {
							rg3_rdt2.setEnabled(false);
							day1_rg3.setEnabled(false);
						} else {
							rg3_rdt2.setEnabled(true);
							day1_rg3.setEnabled(true);
						}
					}

				}

				if (rel_cal3.getText().toString().isEmpty()) {
					rg3.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {

			}
		} else if (v.equals(lin1_rg4)) {
			try {
				checkRadGroup("rg4");
				rel_cal4.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal2.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal6.setChecked(false);
				rel_cal7.setChecked(false);
				setDeliveryDate(deliverySlots.get(3).getDate());
				AppUtils.date = deliverySlots.get(3).getDate();
				if (isSlot4_1) {
					rg4_rdt1.setChecked(false);
					rg4_rdt1.setEnabled(false);
					day_rg4.setEnabled(false);
				} else {
					rg4_rdt1.setChecked(true);
					rg4_rdt1.setEnabled(true);
					day_rg4.setEnabled(true);
					if (slot4_1 != null) {
						if (slot4_1.equals("Y")) {
							rg4_rdt1.setEnabled(false);
							day_rg4.setEnabled(false);
						} else {
							rg4_rdt1.setEnabled(true);
							day_rg4.setEnabled(true);
						}
					}

				}

				if (rel_cal4.getText().toString().isEmpty()) {
					rg4.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {

			}
		} else if (v.equals(lin2_rg4)) {
			try {
				checkRadGroup("rg4");
				rel_cal4.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal2.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal6.setChecked(false);
				rel_cal7.setChecked(false);
				setDeliveryDate(deliverySlots.get(3).getDate());
				AppUtils.date = deliverySlots.get(3).getDate();
				if (isSlot4_2) {
					rg4_rdt2.setChecked(false);
					rg4_rdt2.setEnabled(false);
					day1_rg4.setEnabled(false);
				} else {
					rg4_rdt2.setChecked(true);
					rg4_rdt2.setEnabled(true);
					day1_rg4.setEnabled(true);
					if (slot4_2 != null) {
						if (slot4_2.equals("Y")) {
							rg4_rdt2.setEnabled(false);
							day1_rg4.setEnabled(false);
						} else {
							rg4_rdt2.setEnabled(true);
							day1_rg4.setEnabled(true);
						}
					}

				}

				if (rel_cal4.getText().toString().isEmpty()) {
					rg4.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {

			}
		} else if (v.equals(lin1_rg5)) {
			try {
				checkRadGroup("rg5");
				rel_cal5.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal2.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal6.setChecked(false);
				rel_cal7.setChecked(false);
				setDeliveryDate(deliverySlots.get(4).getDate());
				AppUtils.date = deliverySlots.get(4).getDate();

				if (isSlot5_1) {
					rg5_rdt1.setChecked(false);
					rg5_rdt1.setEnabled(false);
					day_rg5.setEnabled(false);
				} else {
					rg5_rdt1.setChecked(true);
					rg5_rdt1.setEnabled(true);
					day_rg5.setEnabled(true);
					if (slot5_1 != null) {
						if (slot5_1.equals("Y")) {
							rg5_rdt1.setEnabled(false);
							day_rg5.setEnabled(false);
						} else {
							rg5_rdt1.setEnabled(true);
							day_rg5.setEnabled(true);
						}
					}

				}

				if (rel_cal5.getText().toString().isEmpty()) {
					rg5.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {

			}
		} else if (v.equals(lin2_rg5)) {
			try {
				checkRadGroup("rg5");
				rel_cal5.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal2.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal6.setChecked(false);
				rel_cal7.setChecked(false);
				setDeliveryDate(deliverySlots.get(4).getDate());
				AppUtils.date = deliverySlots.get(4).getDate();

				if (isSlot5_2) {
					rg5_rdt2.setChecked(false);
					rg5_rdt2.setEnabled(false);
					day1_rg5.setEnabled(false);
				} else {
					rg5_rdt2.setChecked(true);
					rg5_rdt2.setEnabled(true);
					day1_rg5.setEnabled(true);
					if (slot5_2 != null) {
						if (slot5_2.equals("Y")) {
							rg5_rdt2.setEnabled(false);
							day1_rg5.setEnabled(false);
						} else {
							rg5_rdt2.setEnabled(true);
							day1_rg5.setEnabled(true);
						}
					}

				}

				if (rel_cal5.getText().toString().isEmpty()) {
					rg5.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {

			}
		} else if (v.equals(lin1_rg6)) {
			try {
				checkRadGroup("rg6");
				rel_cal6.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal2.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal7.setChecked(false);
				setDeliveryDate(deliverySlots.get(5).getDate());
				AppUtils.date = deliverySlots.get(5).getDate();

				if (isSlot6_1) {
					rg6_rdt1.setChecked(false);
					rg6_rdt1.setEnabled(false);
					day_rg6.setEnabled(false);
				} else {
					rg6_rdt1.setChecked(true);
					rg6_rdt1.setEnabled(true);
					day_rg6.setEnabled(true);
					if (slot6_1 != null) {
						if (slot6_1.equals("Y")) {
							rg6_rdt1.setEnabled(false);
							day_rg6.setEnabled(false);
						} else {
							rg6_rdt1.setEnabled(true);
							day_rg6.setEnabled(true);
						}
					}

				}

				if (rel_cal6.getText().toString().isEmpty()) {
					rg6.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {

			}
		} else if (v.equals(lin2_rg6)) {
			try {
				checkRadGroup("rg6");
				rel_cal6.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal2.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal7.setChecked(false);
				setDeliveryDate(deliverySlots.get(5).getDate());
				AppUtils.date = deliverySlots.get(5).getDate();

				if (isSlot6_2) {
					rg6_rdt2.setChecked(false);
					rg6_rdt2.setEnabled(false);
					day1_rg6.setEnabled(false);
				} else {
					rg6_rdt2.setChecked(true);
					rg6_rdt2.setEnabled(true);
					day1_rg6.setEnabled(true);

					if (slot6_2 != null) {
						if (slot6_2.equals("Y")) {
							rg6_rdt2.setEnabled(false);
							day1_rg6.setEnabled(false);
						} else {
							rg6_rdt2.setEnabled(true);
							day1_rg6.setEnabled(true);
						}
					}
				}

				if (rel_cal6.getText().toString().isEmpty()) {
					rg6.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {

			}
		} else if (v.equals(lin1_rg7)) {
			try {
				checkRadGroup("rg7");
				rel_cal7.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal2.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal6.setChecked(false);
				setDeliveryDate(deliverySlots.get(6).getDate());
				AppUtils.date = deliverySlots.get(6).getDate();

				if (isSlot7_1) {
					rg7_rdt1.setChecked(false);
					rg7_rdt1.setEnabled(false);
					day_rg7.setEnabled(false);
				} else {
					rg7_rdt1.setChecked(true);
					rg7_rdt1.setEnabled(true);
					day_rg7.setEnabled(true);
					if (slot7_1 != null) {
						if (slot7_1.equals("Y")) {
							rg7_rdt1.setEnabled(false);
							day_rg7.setEnabled(false);
						} else {
							rg7_rdt1.setEnabled(true);
							day_rg7.setEnabled(true);
						}
					}

				}

				if (rel_cal7.getText().toString().isEmpty()) {
					rg7.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {

			}
		} else if (v.equals(lin2_rg7)) {
			try {
				checkRadGroup("rg7");
				rel_cal7.setChecked(true);
				rel_cal1.setChecked(false);
				rel_cal2.setChecked(false);
				rel_cal3.setChecked(false);
				rel_cal4.setChecked(false);
				rel_cal5.setChecked(false);
				rel_cal6.setChecked(false);
				setDeliveryDate(deliverySlots.get(6).getDate());
				AppUtils.date = deliverySlots.get(6).getDate();

				if (isSlot7_2) {
					rg7_rdt2.setChecked(false);
					rg7_rdt2.setEnabled(false);
					day1_rg7.setEnabled(false);
				} else {
					rg7_rdt2.setChecked(true);
					rg7_rdt2.setEnabled(true);
					day1_rg7.setEnabled(true);
					if (slot7_2 != null) {
						if (slot7_2.equals("Y")) {
							rg7_rdt2.setEnabled(false);
							day1_rg7.setEnabled(false);
						} else {
							rg7_rdt2.setEnabled(true);
							day1_rg7.setEnabled(true);
						}
					}

				}

				if (rel_cal7.getText().toString().isEmpty()) {
					rg7.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {

			}
		}

	}

	private String calculateNextOrderDate(String format) {
		int x = this.getTodaysDayOfWeek(format);
		int day;
		ArrayList<Integer> forthComingDaysIndexes = new ArrayList<>();
		for (day = 0; day < 7; day++) {
			if (++x <= 7) {
			} else {
				x = 1;
			}
			forthComingDaysIndexes.add(x);
		}
		String nextOrderDateString = "";
		AppUtils.autodate = "";
		if (AppUtils.autoselectedDaysIndexes.size() > 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format,
					Locale.getDefault());
			SimpleDateFormat dateFormat1 = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());

			int dayCount = 0;
			for (day = 0; day < 7; day++) {
				int nextForthComingIndex = forthComingDaysIndexes.get(day);
				if (AppUtils.autoselectedDaysIndexes
						.contains(nextForthComingIndex)) {
					break;
				}
				dayCount++;
			}
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			calendar.add(Calendar.DAY_OF_YEAR, (dayCount + 1));
			Date newDate = calendar.getTime();
			nextOrderDateString = dateFormat.format(newDate);
			AppUtils.autodate = dateFormat1.format(newDate);
		}
		return nextOrderDateString;
	}

	private int getTodaysDayOfWeek(String format) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(format,
				Locale.getDefault());

		Calendar calendar = Calendar.getInstance(Locale.getDefault());

		int todayDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		if (todayDayOfWeek <= 0) {
			todayDayOfWeek += 7;
		}
		return todayDayOfWeek;
	}

	/**
	 * method to open dialog which provide the facility to user for
	 * login/register
	 * 
	 * @param ctx
	 */
	public void openDialog(final Context ctx) {
		// Offers register or login. Both buttons start the activity through this fragment with
		// request code 1, so the result comes back to this fragment's onActivityResult.
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle("Welcome!");
		dialog.setCancelable(true);
		dialog.setMessage("Please login or register to continue.");
		// The "Type" extra tells RegisterActivity which mode to open in.
		dialog.setPositiveButton("Register\n(New User)",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(ctx, RegisterActivity.class);
						i.putExtra("Type", "register");
						isRegister = true;
						startActivityForResult(i, 1);
						dialog.dismiss();
					}
				});
		// Same flow as register but opens LoginActivity with Type "login"; onActivityResult treats
		// both results the same way.
		dialog.setNegativeButton("Login\n(Existing User)",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(ctx, LoginActivity.class);
						i.putExtra("Type", "login");
						startActivityForResult(i, 1);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	private boolean isRegister = false;

	/**
	 * Handles the return from login or register (request code 1). On success it places the order
	 * right away if a slot is already chosen, and on cancel it shows a toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("SLOTID", "" + slotId + ", " + AppUtils.slottime);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// A negative slotId means no time slot was chosen before login, so nothing is
				// sent.
				if (slotId < 0) {
					Toast.makeText(activity, "Please select a slot",
							Toast.LENGTH_SHORT).show();
				} else {
					// The progress dialog cannot be cancelled and stays up until the order
					// listener or onDestroyView dismisses it.
					pd = new ProgressDialog(activity);
					pd.setCancelable(false);
					pd.setMessage("Please wait...");
					pd.show();
					new PlaceOrderAsyncTask1(activity, listener, slotId,
							address_type).execute();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(activity, "Request cancelled", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Receives the PlaceOrderAsyncTask1 outcome. A failure shows the server message. A success
	 * either moves to the online payment screen or shows the new-order or edited-order dialog for
	 * cash on delivery.
	 */
	FBMeAsyncTask.OnTaskComplete listener = new FBMeAsyncTask.OnTaskComplete() {

		@Override
		public void onTaskCompleted(Boolean result, String msg) {
			Log.e("Status", String.valueOf(result + "," + msg));
			// Only the order placed from onActivityResult creates pd; for orders placed from the
			// buttons it may be null or an old, already dismissed dialog.
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
			// On failure msg is rendered as HTML in a plain alert and the user stays on this
			// screen.
			if (!result) {
				MessageAlert(msg);
			} else {

				// This flag was set by whichever button started the order, so it picks the payment
				// screen or the cash-on-delivery dialog.
				if (AppUtils.PAY_ONLINE) {
					// The back stack is emptied before the payment screen is pushed, so back from
					// payment returns to the screen beneath this flow.
					clearBackStack();

					// These static copies keep the date, first-order flag and slot text available
					// to other screens along with the bundle below.
					AppUtils.price_date = AppUtils.date;
					AppUtils.isFirstTime = isFirstTime;
					AppUtils.slottime = slotTime;

					Fragment fragment = new PayOnlineScreen();
					Bundle args = new Bundle();
					args.putString("PRICE", setPrice().split(" ")[1]);
					args.putString("PRICE_DATE", AppUtils.price_date);
					args.putInt("SlotId", slotId);
					args.putString("Slottime", slotTime);
					args.putBoolean("IsFirstTime", isFirstTime);

					fragment.setArguments(args);
					// Replaces the container with the payment screen and records the transaction
					// under this fragment's tag.
					activity.getFragmentManager()
							.beginTransaction()
							.replace(R.id.container, fragment, "PaymentScreen")
							.addToBackStack(getTag()).commit();

				} else {
					// isFirstTime is false only when the existing-order lookup found an order for
					// the date, so the message then describes an edited order.
					if (isFirstTime) {
						MessageAlerts(msg);
					} else {
						MessageSecondAlerts(msg);
					}

				}

			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses a progress dialog that is still showing so it does not outlive this fragment's
		// view.
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Success dialog for an order that changed an existing one for the same date. It shows the
	 * date, slot and the revised total from AppUtils.orderAmount, and "Done" goes to the thanks
	 * screen.
	 */
	private void MessageSecondAlerts(String msg) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		View v1 = LayoutInflater.from(activity).inflate(R.layout.top_bar, null);
		// It cannot be cancelled, so the only way out is "Done", which always clears the back
		// stack.
		dialog.setCancelable(false);

		// Double.valueOf throws if orderAmount is not numeric; the catch then leaves the message
		// text as the layout defines it.
		try {
			TextView message = (TextView) v1.findViewById(R.id.pop_up_message);
			message.setText(Html
					.fromHtml("<html>You have successfully edited your order for <font color='#4b9544'>"
							+ AppUtils.date
							+ " ("
							+ slotTime
							+ ") </font> .Your revised total order value is <font color='#4b9544'>\u20b9 "
							+ String.format("%.2f",
									Double.valueOf(AppUtils.orderAmount))
							+ " </font>. \n</html>"));
		} catch (Exception e) {

		}
		// Display a message on title
		((TextView) v1.findViewById(R.id.pop_up_title))
				.setText("Order Placed Successfully");

		dialog.setView(v1);

		// Set a positive/yes button and create a listener

		dialog.setPositiveButton("Done",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The back stack is cleared first, so back from the thanks screen does not
						// return into checkout.
						clearBackStack1();
						// The replace is not added to the back stack.
						activity.getFragmentManager().beginTransaction()
								.replace(R.id.container, new ThanksFragment(),"Thanks")
								.commit();
						dialog.dismiss();
						dialog.dismiss();
					}
				});

		final AlertDialog d = dialog.create();
		d.show();

	}

	/**
	 * Success dialog for a new order. It shows the amount, date and slot and the credit limit as
	 * AppUtils.Percentage percent of the order, and then goes to the thanks screen like
	 * MessageSecondAlerts.
	 */
	private void MessageAlerts(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setCancelable(false);

		View v1 = LayoutInflater.from(activity).inflate(R.layout.top_bar, null);
		dialog.setCancelable(false);
		// A non-numeric orderAmount throws in Double.valueOf, and the catch leaves the message
		// text unset.
		try {
			TextView message2 = (TextView) v1.findViewById(R.id.pop_up_message);
			message2.setText(Html
					.fromHtml("<html>Your order for <font color='#4b9544'>\u20b9 "
							+ String.format("%.2f",
									Double.valueOf(AppUtils.orderAmount))
							+ "</font> with delivery date <font color='#4b9544'>"
							+ AppUtils.date
							+ " ("
							+ slotTime
							+ ") </font>  has been received.Please note that you may use credits in your account for a max. of "
							+ AppUtils.Percentage
							+ "% of this order value.\n</html>"));
		} catch (Exception e) {

		}
		// Display a message on title
		((TextView) v1.findViewById(R.id.pop_up_title))
				.setText("Order Placed Successfully");

		dialog.setView(v1);

		// Set a positive/yes button and create a listener

		dialog.setPositiveButton("Done",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearBackStack1();
						activity.getFragmentManager().beginTransaction()
						.replace(R.id.container, new ThanksFragment(),"Thanks")
						.commit();
						dialog.dismiss();
						dialog.dismiss();
					}
				});

		final AlertDialog d = dialog.create();
		d.show();

	}

	/**
	 * Generic alert used for order failures; unlike the success dialogs it can be cancelled and
	 * does not navigate.
	 */
	private void MessageAlert(String message) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		View v1 = LayoutInflater.from(activity).inflate(R.layout.top_bar, null);

		TextView message2 = (TextView) v1.findViewById(R.id.pop_up_message);
		// The message is parsed as HTML, so server text can carry tags such as font colours.
		message2.setText(Html.fromHtml(message));
		// Display a message on title
		((TextView) v1.findViewById(R.id.pop_up_title)).setText("Alert");

		dialog.setView(v1);

		// Set a positive/yes button and create a listener

		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		final AlertDialog d = dialog.create();
		d.show();
	}

	/**
	 * this method displays the progress dialog unless COUNT is 1
	 */
	private void showdialog() {
		if (COUNT != 1) {
			pd = new ProgressDialog(activity);
			pd.setCancelable(false);
			pd.setMessage("Please wait...");
			pd.show();

		}

	}

	/**
	 * this method get called when all the process of getting one time and auto
	 * ship orders is done
	 * 
	 * @param status
	 * @param orderDate
	 * @param oneTimeString
	 * @param auto_shipString
	 */
	@Override
	public void onTaskFinished(boolean status, String orderDate,
			String oneTimeString, String auto_shipString) {
		// Callback from ListOfPreviousOrdersTask. true means an order already exists for the date,
		// so the user sees the existing-order dialog first. Both branches clear isFirst, so later
		// order clicks go on to placement.
		if (status) {
			// The order that follows changes an existing one, so the edited-order message will be
			// used.
			isFirstTime = false;
			isFirst = false;
			showDateDialog(orderDate, oneTimeString, auto_shipString);
		} else {
			// No existing order, so the new-order message will be used.
			isFirstTime = true;
			isFirst = false;
			// If a button started the login flow, its click is replayed now without asking again;
			// each flag is cleared first so it replays only once.
			if (isFromCOD) {
				isFromCOD = false;
				btnPlaeOrder.performClick();
			}
			if (isFromPayOnline) {
				isFromPayOnline = false;
				btn_payonline.performClick();
			}
		}

	}

	@Override
	public void onTaskFailed() {

	}

	/**
	 * this method will show the delivery date , old product list , auto ship
	 * orders and current order
	 * 
	 * @param orderDate
	 * @param one_time
	 * @param auto_ship
	 */
	private void showDateDialog(String orderDate, String one_time,
			String auto_ship) {
		// Shows the delivery date, the existing one-time and auto-ship orders and the current
		// cart, and asks whether to keep all orders.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		View v = LayoutInflater.from(activity).inflate(R.layout.date_popup,
				null);
		try {
			// The lookup date arrives as yyyy-MM-dd and is shown as a short weekday, day and
			// month. A parse failure leaves the layout's own date text.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date d = format.parse(orderDate);
			SimpleDateFormat format1 = new SimpleDateFormat("EEE', 'dd MMM");
			TextView tv = (TextView) v.findViewById(R.id.date_order);
			tv.setText(format1.format(d));
		} catch (Exception e) {

		}

		// Only an exactly empty string hides the one-time row; null goes to the else branch and
		// sets null text.
		if (one_time != null && one_time.equals("")) {
			((RelativeLayout) v.findViewById(R.id.entry_onetime))
					.setVisibility(View.GONE);
			v.findViewById(R.id.entry_onetime_line).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.one_ord_txt_box)).setText(one_time);
		}
		// Same rule for auto-ship: only "" hides its row and separator line.
		if (auto_ship != null && auto_ship.equals("")) {
			((RelativeLayout) v.findViewById(R.id.entry_auto_ship))
					.setVisibility(View.GONE);
			v.findViewById(R.id.entry_auto_ship_line).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.auto_ship_txt_box))
					.setText(auto_ship);
		}

		((TextView) v.findViewById(R.id.current_ord_txt_box))
				.setText(getCurrentProductsString());
		dialog.setView(v);

		// "Keep All Orders" keeps the existing orders and replays the button that started the
		// login flow, if there was one.
		dialog.setPositiveButton("Keep All Orders",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Each pending flag is cleared before its click is replayed, so a repeated
						// callback cannot place the order twice.
						if (isFromCOD) {
							isFromCOD = false;
							btnPlaeOrder.performClick();
						}
						if (isFromPayOnline) {
							isFromPayOnline = false;
							btn_payonline.performClick();

						}
					}
				});
		// "View Cart" only closes the dialog; no order is placed and the pending flags stay set.
		dialog.setNegativeButton("View Cart",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		// It cannot be cancelled, so the user must choose one of the two buttons.
		dialog.setCancelable(false);
		AlertDialog d = dialog.create();
		d.show();
	}

	/**
	 * 
	 * method to return string of all the products which present in cart
	 * 
	 * @return
	 */

	private String getCurrentProductsString() {
		// Joins the description of every cart entry with " , ", in the map's key order. For
		// example two items give "Milk 2 L , Bread 1 pc"; an empty cart gives "".
		StringBuilder builder = new StringBuilder();
		if (AppUtils.automap.size() > 0) {
			int count = 0;
			Iterator<Integer> keyIterator = AppUtils.automap.keySet()
					.iterator();
			while (keyIterator.hasNext()) {
				int key = keyIterator.next();
				Product value = AppUtils.automap.get(key);
				// The first entry has no leading separator, so the result never starts with " , ".
				if (count == 0) {
					builder.append(getOneTimeProductString(value));
				} else {
					builder.append(" , " + getOneTimeProductString(value));
				}
				count++;
			}
		}
		return builder.toString();
	}

	/**
	 * Builds "name quantity unit". The quantity is the chosen count times the unit value, with the
	 * unit value cut to an int before multiplying.
	 */
	private String getOneTimeProductString(Product product) {
		String items = "";
		items += product.getProductNameEnglish();
		// A non-zero selected quantity wins here, for example 3 with unit value 500.0 and unit "g"
		// gives "1500 g". setPrice instead gives order size priority.
		if (product.getSelectedQuantity() != 0) {
			items += " "
					+ product.getSelectedQuantity()
					* (int) product.getUnitvalue() + " "
					+ product.getProductUnit();
		} else {
			// Falls back to the order size when nothing was selected; a unit value of 2.5 becomes
			// 2 before multiplying.
			items += " " + product.getOrdersize()
					* (int) product.getUnitvalue() + " "
					+ product.getProductUnit();
		}

		return items;
	}

	/**
	 * Receives the delivery days from GetDeliverySlot. It rebuilds one day button per day and
	 * selects the first, which fills in that day's time slots.
	 */
	@Override
	public void onDeliverySlotFinished(final ArrayList<DeliverySlot> deliverySlots) {
		// A null list means no slots could be loaded; the section is hidden and slotId cleared so
		// no old slot can be ordered.
		if (deliverySlots == null) {
			slotId = -1;
			linSlot.setVisibility(View.GONE);
		} else {
			linSlot.setVisibility(View.VISIBLE);
			// Shows the first day's date before any day is checked; setSlots updates it when a day
			// is chosen.
			setDeliveryDate(deliverySlots.get(0).getDate());
			// Old day buttons are removed so each reload starts from an empty group.
			rad_slot.removeAllViews();
			rad_slot.clearCheck();
			LayoutInflater layoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each button shows the day name, the day of month and the short month, all taken from
			// the slot date in MM/dd/yyyy form.
			for (int i = 0; i < deliverySlots.size(); i++) {
				RadioButton view = (RadioButton) layoutInflater.inflate(
						R.layout.slotview, null);
				view.setText(Html.fromHtml("<small><b>"
						+ deliverySlots.get(i).getDayName() + "</b></small>"
						+ "<br><br><b>" + getDate(deliverySlots.get(i).getDate())
						+ "</b><br><br><small>"
						+ getMonth(deliverySlots.get(i).getDate())
						+ "</small><br>"));
				// The id equals the list position, so the checked-change listener can index the
				// list directly with checkedId.
				view.setId(i);
				rad_slot.addView(view);
			}
			// A day with a non-empty holiday text shows its slots disabled with the holiday text;
			// other days show selectable slots.
			rad_slot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					try {
						// An exception here, for example from a null holiday value, is only logged
						// and the time slots stay as they were.
						if (!deliverySlots.get(checkedId).getHoliday()
								.equals("")) {

							setSlots(deliverySlots.get(checkedId), false);
						} else {
							setSlots(deliverySlots.get(checkedId), true);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Checking id 0 after the listener is attached fires it, so the first day's time slots
			// are filled in at once.
			rad_slot.check(0);
		}
	}

	/**
	 * method to show the time slots of the selected day
	 * 
	 * @param slot
	 * @param enable
	 */
	private void setSlots(final DeliverySlot slot, boolean enable) {
		// Changing the day drops any slot chosen for the previous day.
		slotId = -1;
		// AppUtils.date is set here, so any day selection makes the order buttons' empty-date
		// check pass.
		setDeliveryDate(slot.getDate());
		AppUtils.date = slot.getDate();
		// The listener is removed before clearing so the clear does not call getPreviousTask with
		// an id of -1.
		slot_rggrp.setOnCheckedChangeListener(null);
		try {
			slot_rggrp.clearCheck();
		} catch (Exception e) {
		}
		slot_rggrp.removeAllViews();
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One RadioButton per time slot, each with an id equal to its index in getTimeSlots().
		for (int i = 0; i < slot.getTimeSlots().size(); i++) {
			final TimeSlot slot1 = slot.getTimeSlots().get(i);
			final RadioButton view = (RadioButton) layoutInflater.inflate(
					R.layout.timeslotview, null);
			// On a holiday every slot button shows the holiday text and is disabled.
			if (!enable) {
				// Every button except the first gets a 1-pixel top margin, which separates it from
				// the one above.
				if (i != 0) {
					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
							RadioGroup.LayoutParams.MATCH_PARENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 1, 0, 0);
					view.setLayoutParams(params);
				}
				// The newlines put the holiday text on its own line inside the button.
				String data = "\n" + slot.getHoliday() + "\n";
				Spannable wordtoSpan = new SpannableString(data);
				// The translucent colour starts where the holiday text starts, which is 1 after
				// the leading newline, and runs to the end.
				wordtoSpan.setSpan(
						new ForegroundColorSpan(Color.parseColor("#50000000")),
						data.indexOf(slot.getHoliday()), data.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				view.setText(wordtoSpan);
				view.setEnabled(false);
			} else {
				// A slot is disabled when IsFull is "1" or IsActive is "0"; null or empty values
				// do not disable it.
				if ((slot1.getIsFull() != null && !slot1.getIsFull().isEmpty() && slot1
						.getIsFull().equals("1"))
						|| (slot1.getIsActive() != null
								&& !slot1.getIsActive().isEmpty() && slot1
								.getIsActive().equals("0"))) {
					view.setEnabled(false);
					if (i != 0) {
						RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
								RadioGroup.LayoutParams.MATCH_PARENT,
								RadioGroup.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 1, 0, 0);
						view.setLayoutParams(params);
					}
					// HTML with the slot image, the slot name and the time in grey; Html.fromHtml
					// calls the ImageGetter below for the img tag.
					String source = "<img src=\""
							+ slot1.getSlotImg()
							+ "\"> &nbsp;&nbsp;&nbsp;<font color='#aaaaaa'>"
							+ slot1.getSlotName() + "</font>" + "<br/>"
							+ "<font color='#aaaaaa'>" + "<big>"
							+ slot1.getDeliverySlot() + "</big>" + "<br/>";
					// The getter returns a LevelListDrawable at once. Level 0 is a placeholder,
					// and level 1 is the slot bitmap, used straight away when cached or added
					// later by LoadImage.
					CharSequence styled = Html.fromHtml(source, new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String s) {
							// The drawable's bounds follow the image that is in use, so the button
							// re-measures once the real bitmap replaces the placeholder.
							LevelListDrawable d = new LevelListDrawable();
							Drawable empty = getResources().getDrawable(
									R.drawable.place_time);
							d.addLevel(0, 0, empty);
							d.setBounds(0, 0, empty.getIntrinsicWidth(),
									empty.getIntrinsicHeight());
							// The cache key is the slot image URL, the same string LoadImage
							// stores under.
							if (imageCache.containsKey(slot1.getSlotImg())) {
								BitmapDrawable d1 = new BitmapDrawable(
										imageCache.get(slot1.getSlotImg()));
								d.addLevel(1, 1, d1);
								d.setBounds(
										0,
										0,
										imageCache.get(slot1.getSlotImg())
												.getWidth(),
										imageCache.get(slot1.getSlotImg())
												.getHeight());
								d.setLevel(1);
								CharSequence t = view.getText();
								view.setText(t);
							} else {
								// Downloads the image in the background; the placeholder stays
								// visible until it arrives or if the download fails.
								new LoadImage(view).execute(s, d);
							}

							return d;
						}
					}, null);
					view.setText(styled);
				} else {
					// enable is true in this branch, so available slots stay selectable and use
					// black text.
					view.setEnabled(enable);
					if (i != 0) {
						RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
								RadioGroup.LayoutParams.MATCH_PARENT,
								RadioGroup.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 1, 0, 0);
						view.setLayoutParams(params);
					}
					String source = "<img src=\""
							+ slot1.getSlotImg()
							+ "\"> &nbsp;&nbsp;&nbsp;<font color='#000000'>"
							+ slot1.getSlotName() + "</font>" + "<br/>"
							+ "<font color='#000000'>" + "<big>"
							+ slot1.getDeliverySlot() + "</big>" + "<br/>";
					CharSequence styled = Html.fromHtml(source, new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String s) {
							LevelListDrawable d = new LevelListDrawable();
							Drawable empty = getResources().getDrawable(
									R.drawable.place_time);
							d.addLevel(0, 0, empty);
							d.setBounds(0, 0, empty.getIntrinsicWidth(),
									empty.getIntrinsicHeight());
							if (imageCache.containsKey(slot1.getSlotImg())) {
								BitmapDrawable d1 = new BitmapDrawable(
										imageCache.get(slot1.getSlotImg()));
								d.addLevel(1, 1, d1);
								d.setBounds(
										0,
										0,
										imageCache.get(slot1.getSlotImg())
												.getWidth(),
										imageCache.get(slot1.getSlotImg())
												.getHeight());
								d.setLevel(1);
								CharSequence t = view.getText();
								view.setText(t);
							} else {
								new LoadImage(view).execute(s, d);
							}

							return d;
						}
					}, null);
					view.setText(styled);
				}
			}
			view.setPadding(5, 5, 5, 5);
			// The id is the index into the day's time slots, which the listener below relies on.
			view.setId(i);
			slot_rggrp.addView(view);
		}
		// Attached only after all buttons exist, so building the group does not trigger a lookup.
		slot_rggrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked id back to its TimeSlot and starts the existing-order lookup
				// for this day and slot.
				final TimeSlot slot1 = slot.getTimeSlots().get(checkedId);
				getPreviousTask(slot1.getDeliverySlotId(),
						slot1.getDeliverySlot(), checkedId, slot);
			}
		});
	}

	/**
	 * Downloads one slot image from a URL and installs it as level 1 of the given
	 * LevelListDrawable. It then re-sets the button's text so the new image size is applied.
	 */
	class LoadImage extends AsyncTask<Object, Void, Bitmap> {

		private LevelListDrawable mDrawable;
		private RadioButton button;
		String source = "";

		public LoadImage(RadioButton button) {
			this.button = button;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			// params[0] is the image URL and params[1] the LevelListDrawable returned by the
			// ImageGetter.
			source = (String) params[0];
			mDrawable = (LevelListDrawable) params[1];
			try {
				// Runs off the main thread; any I/O or URL error is logged and returns null.
				InputStream is = new URL(source).openStream();
				try {
					// Returns null if the data cannot be decoded as a bitmap, and onPostExecute
					// then changes nothing.
					return BitmapFactory.decodeStream(is);
				} finally {
					try {
						is.close();
					} catch (IOException ignored) {
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Runs on the main thread; a null bitmap keeps the placeholder and adds nothing to the
			// cache.
			if (bitmap != null) {
				// Later buttons with the same URL use this bitmap without downloading it again.
				imageCache.put(source, bitmap);
				BitmapDrawable d = new BitmapDrawable(bitmap);
				mDrawable.addLevel(1, 1, d);
				mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				mDrawable.setLevel(1);
				// Setting the same text again makes the TextView lay out once more with the
				// drawable's new bounds.
				CharSequence t = button.getText();
				button.setText(t);
			}
		}
	}

	/**
	 * Bitmaps keyed by image URL for this fragment instance; entries are never removed.
	 */
	private HashMap<String, Bitmap> imageCache = new HashMap<>();

	/**
	 * Callback for the customer-info request from getCustomerAddress, identified by service
	 * counter 0.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void getWebServiceResponse(String responceData, int serviceCounter) {

		switch (serviceCounter) {
		case 0:
			try {
				JSONObject jsonObject2 = new JSONObject(responceData);
				// Expects a "CustomerInfo" array of address objects; a missing array throws to the
				// catch.
				JSONArray ja = jsonObject2.getJSONArray("CustomerInfo");

				// Each entry overwrites the three stored addresses, so with several entries the
				// last one is kept.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jresponse = ja.getJSONObject(i);

					// getString throws when a key is absent, so all nine keys, including location
					// ids and pincodes, must be present for an entry's addresses to be stored.
					String HomeAddress = jresponse.getString("HomeAddress");
					String HomeLocationID = jresponse
							.getString("RefLocationID");
					String HomePincode = jresponse.getString("ZipCode");

					String OfficeAddress = jresponse.getString("OfficeAddress");
					String OfficeLocationID = jresponse
							.getString("OfficeLocationID");
					String OfficePincode = jresponse
							.getString("OfficePincode");

					String OtherAddress = jresponse.getString("OtherAddress");
					String OtherLocationID = jresponse
							.getString("OtherLocationID");

					String OtherPincode = jresponse.getString("OtherPincode");

					// The home, office and other addresses go to the preference slots that
					// listenerGrp reads for each radio button.
					AppPreferences.setadd1(getActivity(), HomeAddress);

					AppPreferences.setadd2(getActivity(), OfficeAddress);

					AppPreferences.setadd3(getActivity(), OtherAddress);
				}
				// Slots are loaded only after the addresses are stored. A missing key or bad JSON
				// throws before this, and the catch then loads the slots with the stored addresses.
				getData();
			} catch (Exception e) {
				e.printStackTrace();
				getData();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * method to set date
	 * 
	 * @param date
	 */

	@SuppressWarnings("deprecation")
	private void setDeliveryDate(String date) {

		// Writes "This order will be delivered on <date>" into the date line; any exception leaves
		// the earlier text in place.
		try {
			String s = "This order will be delivered on "
					+ getDeliveryDate(date);
			SpannableString ss = new SpannableString(s);
			// The first "on" in the sentence is at index 29, so start + 3 is 32, the length of the
			// prefix, where the date begins.
			int start = s.indexOf("on");

			// The clickable span does nothing when tapped; updateDrawState gives the date bold,
			// darker text with no underline.
			ClickableSpan clickableSpan = new ClickableSpan() {
				TextPaint textpaint = null;

				@Override
				public void onClick(View widget) {

				}

				@Override
				public void updateDrawState(TextPaint ds) {

					// Keeps the default link styling and then overrides colour, boldness and
					// background.
					super.updateDrawState(ds);
					textpaint = ds;
					ds.setUnderlineText(false);
					textpaint.setColor(Color.parseColor("#90000000"));
					textpaint.setFakeBoldText(true);
					textpaint.bgColor = 0x00000000;

				}

			};

			// The prefix (indices 0 to 32) is drawn in lighter translucent black.
			ss.setSpan(
					new ForegroundColorSpan(Color.parseColor("#65000000")),
					0,
					"This order will be delivered on ".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Covers only the date; if getDeliveryDate returned "" the span is empty.
			ss.setSpan(clickableSpan, start + 3, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtNxtDate.setText(ss, TextView.BufferType.SPANNABLE);
			// Needed for the ClickableSpan to receive touches.
			txtNxtDate.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the two-digit day of month from a date in MM/dd/yyyy form.
	 */
	private String getDate(String date) {

		SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat output = new SimpleDateFormat("dd");

		Date date1 = null;
		try {
			date1 = input.parse(date);
		} catch (Exception e) {

		}

		return output.format(date1);
	}

	/**
	 * Returns the short month name for the default locale from a date in MM/dd/yyyy form.
	 */
	private String getMonth(String date) {

		SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat output = new SimpleDateFormat("MMM");

		Date date1 = null;
		try {
			date1 = input.parse(date);
		} catch (Exception e) {

		}

		return output.format(date1);
	}

	/**
	 * Turns MM/dd/yyyy into a full weekday, two-digit day, short month and two-digit year,
	 * separated as in "EEEE, dd MMM yy".
	 */
	private String getDeliveryDate(String date) {
		String deliverydate = "";
		try {
			DateFormat inputFormatter = new SimpleDateFormat("MM/dd/yyyy");
			Date date1;

			date1 = (Date) inputFormatter.parse(date);

			DateFormat outputFormatter = new SimpleDateFormat("EEEE, dd MMM yy");
			deliverydate = outputFormatter.format(date1);
		} catch (Exception e) {
		}
		// Returns "" when the date cannot be parsed, so the date line then shows only its prefix.
		return deliverydate;
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {

		int id = v.getId();
	}

	/**
	 * this will get called when user select any time slot
	 */

	private void getPreviousTask(int slotId, String slotTime, int pos,
			DeliverySlot slot) {
		// Stores the chosen slot both here and in AppUtils, where other screens read it.
		this.slotTime = slotTime;
		AppUtils.slottime = slotTime;
		this.slotId = slotId;
		AppUtils.slotId = slotId;
		// Once a slot is chosen, the cash button places the order instead of only asking for a
		// slot.
		isFirst = false;
		AppUtils.date = slot.getDate();
		// Without a connection the slot stays recorded, but no lookup runs and onTaskFinished is
		// not called.
		if (Methods.checkInternetConnection(activity)) {

			try {
				// The lookup takes the date as yyyy-MM-dd and the slot id, and reports back
				// through onTaskFinished.
				new ListOfPreviousOrdersTask(activity, getHolidayDate(slot
						.getDate()), slotId, this).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Methods.openUtilityDialog(activity, "No internet connection..!");
		}
	}

	/**
	 * method to uncheck all radio button of one radio group when any of the
	 * radio button of other group has been checked
	 * 
	 * @param radgroup
	 */

	private void checkRadGroup(String radgroup) {
		if (radgroup.equals("rg1")) {
			rg2.clearCheck();
			rg3.clearCheck();
			rg4.clearCheck();
			rg5.clearCheck();
			rg6.clearCheck();
			rg7.clearCheck();
			rel_cal1.setChecked(true);
			rel_cal2.setChecked(false);
			rel_cal3.setChecked(false);
			rel_cal4.setChecked(false);
			rel_cal5.setChecked(false);
			rel_cal6.setChecked(false);
			rel_cal7.setChecked(false);
		} else if (radgroup.equals("rg2")) {
			rg1.clearCheck();
			rg3.clearCheck();
			rg4.clearCheck();
			rg5.clearCheck();
			rg6.clearCheck();
			rg7.clearCheck();
			rel_cal1.setChecked(false);
			rel_cal2.setChecked(true);
			rel_cal3.setChecked(false);
			rel_cal4.setChecked(false);
			rel_cal5.setChecked(false);
			rel_cal6.setChecked(false);
			rel_cal7.setChecked(false);
		} else if (radgroup.equals("rg3")) {
			rg1.clearCheck();
			rg2.clearCheck();
			rg4.clearCheck();
			rg5.clearCheck();
			rg6.clearCheck();
			rg7.clearCheck();
			rel_cal1.setChecked(false);
			rel_cal2.setChecked(false);
			rel_cal3.setChecked(true);
			rel_cal4.setChecked(false);
			rel_cal5.setChecked(false);
			rel_cal6.setChecked(false);
			rel_cal7.setChecked(false);
		} else if (radgroup.equals("rg4")) {
			rg1.clearCheck();
			rg2.clearCheck();
			rg3.clearCheck();
			rg5.clearCheck();
			rg6.clearCheck();
			rg7.clearCheck();
			rel_cal1.setChecked(false);
			rel_cal2.setChecked(false);
			rel_cal3.setChecked(false);
			rel_cal4.setChecked(true);
			rel_cal5.setChecked(false);
			rel_cal6.setChecked(false);
			rel_cal7.setChecked(false);
		} else if (radgroup.equals("rg5")) {
			rg1.clearCheck();
			rg2.clearCheck();
			rg3.clearCheck();
			rg4.clearCheck();
			rg6.clearCheck();
			rg7.clearCheck();
			rel_cal1.setChecked(false);
			rel_cal2.setChecked(false);
			rel_cal3.setChecked(false);
			rel_cal4.setChecked(false);
			rel_cal5.setChecked(true);
			rel_cal6.setChecked(false);
			rel_cal7.setChecked(false);
		} else if (radgroup.equals("rg6")) {
			rg1.clearCheck();
			rg2.clearCheck();
			rg3.clearCheck();
			rg4.clearCheck();
			rg5.clearCheck();
			rg7.clearCheck();
			rel_cal1.setChecked(false);
			rel_cal2.setChecked(false);
			rel_cal3.setChecked(false);
			rel_cal4.setChecked(false);
			rel_cal5.setChecked(false);
			rel_cal6.setChecked(true);
			rel_cal7.setChecked(false);
		} else if (radgroup.equals("rg7")) {
			rg1.clearCheck();
			rg2.clearCheck();
			rg3.clearCheck();
			rg4.clearCheck();
			rg5.clearCheck();
			rg6.clearCheck();
			rel_cal1.setChecked(false);
			rel_cal2.setChecked(false);
			rel_cal3.setChecked(false);
			rel_cal4.setChecked(false);
			rel_cal5.setChecked(false);
			rel_cal6.setChecked(false);
			rel_cal7.setChecked(true);
		}

	}

	/**
	 * method to convert the date into required format
	 * 
	 * @param date
	 * @return
	 */

	private String getHolidayDate(String date) {
		// Turns MM/dd/yyyy into yyyy-MM-dd for the existing-order lookup; an unparsable date gives
		// "".
		String deliverydate = "";
		try {
			DateFormat inputFormatter = new SimpleDateFormat("MM/dd/yyyy");
			Date date1;

			// Parsing uses the default time zone and lenient rules of SimpleDateFormat.
			date1 = (Date) inputFormatter.parse(date);

			// Output is year, month and day with dashes, the form ListOfPreviousOrdersTask is
			// given.
			DateFormat outputFormatter = new SimpleDateFormat("yyyy-MM-dd");
			deliverydate = outputFormatter.format(date1);
		} catch (Exception e) {
		}
		return deliverydate;
	}

}
