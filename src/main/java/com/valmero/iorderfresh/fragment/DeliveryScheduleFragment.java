/*
 * Lets the user pick a delivery date for the cart held in AppUtils.automap and place it as a
 * cash-on-delivery or online-payment order. setupView builds the calendar: its earliest day comes
 * from AppUtils.days and the AppUtils.time cut-off, and its latest day is 29 days after that. Each
 * day change is checked against AppUtils.HOLIDAY_LIST and stored in the static date field, which
 * is left empty for a holiday. A click on either order button leads to a holiday alert, a login or
 * register dialog whose result starts PlaceOrderAsyncTask, or progress and connectivity checks.
 * The task's listener then opens the payment screen or a success alert. The weekday ticks keep
 * AppUtils.autoselectedDaysIndexes and show the next matching date.
 */
package com.valmero.iorderfresh.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.LoginActivity;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.RegisterActivity;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.ListOfPreviousOrdersTask;
import com.valmero.iorderfresh.asynctask.PlaceOrderAsyncTask;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * One onClick handles the order buttons, the weekday ticks and the cart area. It also receives the
 * previous-orders callbacks, which repeat an order click through the isFromCOD and isFromPayOnline
 * flags.
 */
public class DeliveryScheduleFragment extends Fragment implements View.OnClickListener,
		ListOfPreviousOrdersTask.ListOfPreviousOrdersListener {

	/**
	 * Reads back the display date held in AppUtils.date. The quoted ', ' is a literal comma and
	 * space, so it accepts the same "EEEE, dd MMM yy" text that fmt1 in setupView writes.
	 */
	private SimpleDateFormat source = new SimpleDateFormat("EEEE', 'dd MMM yy");
	private SimpleDateFormat target = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Filled from R.id.txtTotal and shows the next automatic delivery date worked out from the
	 * ticked weekdays. It is static, so it points at the view of the most recently created
	 * instance.
	 */
	private static TextView txtdate;
	private LinearLayout linAuto, linOne;
	private Activity activity;
	private Button btnPlaeOrder, btn_payonline;
	private CheckedTextView chkDaily, chkMon, chkTue, chkWed, chkThu, chkFri,
			chkSat, chkSun;

	/**
	 * Holds "This order will be delivered on ..." with only the date part underlined.
	 */
	private static TextView txtNxtDate;

	/**
	 * Holds the chosen one-time delivery date in "EEEE, dd MMM yy" form, or an empty string after
	 * a holiday was picked. The order buttons test for empty before going on, and because the
	 * field is static it carries over between instances.
	 */
	static String date = "";

	/**
	 * Starts at 0 and grows by one on every calendar day change. showdialog and the logged-in
	 * order branches compare it with 1.
	 */
	private int COUNT;
	private CalendarView calender;
	private TextView txtCount;
	private RelativeLayout relCart;

	public static String selectedDate = "";
	public static boolean calenderSelectorPosition = true;
	public static String calenderMax = "";
	public static String calenderMin = "";

	private ProgressDialog pd;

	/**
	 * Index into AppUtils.HOLIDAY_LIST of the last entry matched by checkHoliday. Every holiday
	 * alert reads it to show the holiday name.
	 */
	private int indexOfHoliday;

	/**
	 * Record which order button started the login or previous-orders flow, so onTaskFinished and
	 * showDateDialog click that same button again.
	 */
	private boolean isFromCOD, isFromPayOnline;

	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i < 31; i++) {
				if (new Random().nextInt(10) > 6) {
				}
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

		// Reset on each creation. Only the pay-online button sets it true, and the order listener
		// reads it to choose between the payment screen and the success alert.
		AppUtils.PAY_ONLINE = false;

		// Reports one screen view for this screen to the app's analytics tracker.
		Tracker t = ((MySingleton) activity.getApplication())
				.getTracker(MySingleton.TrackerName.APP_TRACKER);
		t.setScreenName("Date Selection/Calendar");
		t.send(new HitBuilders.AppViewBuilder().build());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view1 = inflater.inflate(R.layout.deliveryschedule,
				container, false);
		// setupView must run before any click or task callback, because those read the views and
		// the date that it sets.
		restoreActionBar();
		setupView(view1);
		getData();

		// The overlay appears until the preference reports that it was shown; tapping it hides it.
		if (!AppPreferences
				.isOverLayShownDelieverySchedule(activity.getApplicationContext())) {
			showOverLayShownSplashActivity(view1);
		}

		return view1;
	}

	private void getData() {
	}

	private void showOverLayShownSplashActivity(View v) {
		RelativeLayout overLayLayout = (RelativeLayout) v
				.findViewById(R.id.overlay);
		overLayLayout.setVisibility(View.VISIBLE);
		overLayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
	}

	// Moves the calendar two years ahead and back so that it redraws at the given date.
	@SuppressLint("NewApi")
	private void fixIncredibleBugOfCalendarView(CalendarView cal, Calendar date) {

		// The detour uses the three-argument setDate (no animation, centred), which is only called
		// on Honeycomb or later; on older versions nothing happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			date.add(Calendar.MONTH, 24);
			cal.setDate(date.getTimeInMillis(), false, true);
			date.add(Calendar.MONTH, -24);
			cal.setDate(date.getTimeInMillis(), false, true);
		}
	}

	@SuppressWarnings("deprecation")
	private void setupView(View rootView2) {

		btn_payonline = (Button) rootView2.findViewById(R.id.btn_payonline);
		txtCount = (TextView) rootView2.findViewById(R.id.txtCount);
		// txtdate is taken from R.id.txtTotal, but it shows the automatic next date, not a price.
		txtdate = (TextView) rootView2.findViewById(R.id.txtTotal);
		txtNxtDate = (TextView) rootView2.findViewById(R.id.txtDateName);
		chkDaily = (CheckedTextView) rootView2.findViewById(R.id.chkDaily);
		chkMon = (CheckedTextView) rootView2.findViewById(R.id.chkMonday);
		chkTue = (CheckedTextView) rootView2.findViewById(R.id.chkTues);
		chkWed = (CheckedTextView) rootView2.findViewById(R.id.chkWed);
		chkThu = (CheckedTextView) rootView2.findViewById(R.id.chkThu);
		chkFri = (CheckedTextView) rootView2.findViewById(R.id.chkFriday);
		chkSat = (CheckedTextView) rootView2.findViewById(R.id.chkSat);
		chkSun = (CheckedTextView) rootView2.findViewById(R.id.chkSun);
		linAuto = (LinearLayout) rootView2.findViewById(R.id.linAuto);
		linOne = (LinearLayout) rootView2.findViewById(R.id.linOne);
		calender = (CalendarView) rootView2.findViewById(R.id.datePicker);
		relCart = (RelativeLayout) rootView2.findViewById(R.id.relCart);
		btnPlaeOrder = (Button) rootView2.findViewById(R.id.btn_Place_Order);
		btnPlaeOrder.setOnClickListener(this);

		chkDaily.setOnClickListener(this);
		chkMon.setOnClickListener(this);
		chkTue.setOnClickListener(this);
		chkWed.setOnClickListener(this);
		chkThu.setOnClickListener(this);
		chkFri.setOnClickListener(this);
		chkSat.setOnClickListener(this);
		chkSun.setOnClickListener(this);
		// setValue fills the cart badge, so txtCount must already be looked up.
		setValue();

		// Only the one-time layout is shown; linAuto stays hidden, while both pay buttons stay
		// active.
		linOne.setVisibility(View.VISIBLE);
		linAuto.setVisibility(View.GONE);
		btn_payonline.setVisibility(View.VISIBLE);
		btnPlaeOrder.setText("Pay Cash on Delivery");
		btn_payonline.setOnClickListener(this);

		((TextView) rootView2.findViewById(R.id.txtDateName))
				.setText("This order will be delivered on");

		// c1 first moves to the earliest delivery day and later to the latest one, so each change
		// builds on the last.
		final Calendar c1 = Calendar.getInstance(Locale.getDefault());

		int hr = c1.get(Calendar.HOUR_OF_DAY);
		int min = c1.get(Calendar.MINUTE);
		// 1 is Calendar.SUNDAY, so weeks in the calendar start on Sunday.
		calender.setFirstDayOfWeek(1);
		// AppUtils.days must parse as an integer. The lenient Calendar carries overflow into the
		// next month: the 30th of a 31-day month plus 3 becomes the 2nd.
		c1.set(Calendar.DATE, c1.get(Calendar.DATE)
				+ Integer.parseInt(AppUtils.days));

		Log.w("DANGER", "Current Hr :: " + hr);
		Log.w("DANGER", "Current Min :: " + min);

		// Past the cut-off time the earliest delivery moves one more day ahead.
		String[] time = AppUtils.time.split(":");
		// AppUtils.time is split as "hours:minutes". With "14:30", a time of 14:29 keeps the day,
		// while 14:30 or 15:05 push delivery one more day.
		if (hr > Integer.parseInt(time[0])
				|| (hr == Integer.parseInt(time[0]) && min >= Integer.parseInt(time[1]))) {
			c1.set(Calendar.DATE, c1.get(Calendar.DATE) + 1);
			calender.setMinDate(c1.getTimeInMillis());
		} else {
			// Before the cut-off, the minimum is placed one second before c1 rather than exactly
			// on it.
			calender.setMinDate(c1.getTimeInMillis() - 1000);
		}
		// Opens the calendar on the earliest allowed day.
		calender.setDate(c1.getTimeInMillis());

		Date d = new Date();
		d.setTime(c1.getTimeInMillis());

		final SimpleDateFormat formate = new SimpleDateFormat("MM-dd-yyyy");
		final SimpleDateFormat fmt1 = new SimpleDateFormat("EEEE, dd MMM yy",
				Locale.getDefault());
		// Sets date to the earliest day first, so a user who never touches the calendar still has
		// a valid date.
		date = fmt1.format(c1.getTime());

		// Uses the same "yyyy-MM-dd" form that starts each HOLIDAY_LIST entry, so checkHoliday can
		// match by prefix.
		final SimpleDateFormat checkFormate = new SimpleDateFormat("yyyy-MM-dd");

		calender.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

			@Override
			public void onSelectedDayChange(CalendarView view, int year,
					int monthOfYear, int dayOfMonth) {

				// c keeps the current time of day. monthOfYear is 0-based like Calendar.MONTH, so
				// it is passed as is.
				Calendar c = Calendar.getInstance(Locale.getDefault());

				c.set(year, monthOfYear, dayOfMonth);

				if (!checkHoliday(checkFormate.format(c.getTime()))) {

					// A working day replaces date, which the order buttons and later messages
					// read.
					date = fmt1.format(c.getTime());

					String text = "This order will be delivered on " + date;
					SpannableString ss = new SpannableString(text);
					// The first "on" is at index 29, so start + 3 = 32, the length of "This order
					// will be delivered on ". The span therefore covers only the date.
					int start = text.indexOf("on");

					// This span exists only for drawing: its onClick is empty, and updateDrawState
					// underlines the date in white with no background.
					ClickableSpan clickableSpan = new ClickableSpan() {
						TextPaint textpaint = null;

						@Override
						public void onClick(View textView) {

						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							textpaint = ds;
							ds.setUnderlineText(true);
							textpaint.setColor(Color.parseColor("#ffffff"));
							textpaint.bgColor = 0;

						}
					};
					ss.setSpan(clickableSpan, start + 3, ss.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					txtNxtDate.setText(ss, BufferType.SPANNABLE);
					txtNxtDate.setMovementMethod(LinkMovementMethod
							.getInstance());
					// COUNT grows on every pick, holiday or not, so its value depends on how many
					// days were tried.
					COUNT++;
				} else {

					COUNT++;

					// Clearing date blocks both order buttons, which show the holiday alert again
					// until another day is picked.
					date = "";

					String text = "This order will be delivered on " + date;
					SpannableString ss = new SpannableString(text);
					int start = text.indexOf("on");

					ClickableSpan clickableSpan = new ClickableSpan() {
						TextPaint textpaint = null;

						@Override
						public void onClick(View textView) {

						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							textpaint = ds;
							ds.setUnderlineText(true);
							textpaint.setColor(Color.parseColor("#ffffff"));
							textpaint.bgColor = 0;
						}
					};
					ss.setSpan(clickableSpan, start + 3, ss.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					txtNxtDate.setText(ss, BufferType.SPANNABLE);
					txtNxtDate.setMovementMethod(LinkMovementMethod
							.getInstance());

					// The holiday name is the text after "@" in the matched entry, so each entry
					// needs an "@"; without one, split("@")[1] throws
					// ArrayIndexOutOfBoundsException.
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							activity);
					View v1 = LayoutInflater.from(activity).inflate(
							R.layout.top_bar, null);
					((RelativeLayout) v1.findViewById(R.id.header_bar))
							.setBackgroundColor(Color.parseColor("#FA2600"));
					((TextView) v1.findViewById(R.id.pop_up_message))
							.setText(Html
									.fromHtml("<html>Sorry, deliveries are suspended on your selected date due to <font color='#FA2600'>"
											+ AppUtils.HOLIDAY_LIST.get(
													indexOfHoliday).split("@")[1]
											+ "</font>. Please select an alternate date for your order delivery.</html>"));
					((TextView) v1.findViewById(R.id.pop_up_title))
							.setText("Public Holiday Alert");
					dialog.setView(v1);
					// "Done" has no action of its own; an AlertDialog button closes the dialog by
					// default.
					dialog.setPositiveButton("Done",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					AlertDialog d = dialog.create();
					d.show();
				}
			}
		});

		// Builds the same label for the initial earliest-day date, with the same 32-character span
		// offset.
		String text = "This order will be delivered on " + date;
		SpannableString ss = new SpannableString(text);
		int start = text.indexOf("on");

		ClickableSpan clickableSpan = new ClickableSpan() {
			TextPaint textpaint = null;

			@Override
			public void onClick(View textView) {

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				textpaint = ds;
				ds.setUnderlineText(true);
				textpaint.setColor(Color.parseColor("#ffffff"));
				textpaint.bgColor = 0;
			}
		};
		ss.setSpan(clickableSpan, start + 3, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtNxtDate.setText(ss, BufferType.SPANNABLE);
		txtNxtDate.setMovementMethod(LinkMovementMethod.getInstance());

		// c1 still sits on the earliest day, so the maximum is 29 days later. For example, an
		// earliest day on the 10th of a 30-day month gives a latest day on the 9th of the next
		// month.
		c1.set(Calendar.DATE, c1.get(Calendar.DATE) + 29);
		calender.setMaxDate(c1.getTimeInMillis());

		// A tap on the cart area goes back to the previous screen through onClick.
		relCart.setOnClickListener(this);

	}

	/**
	 * Matches when an entry starts with the "yyyy-MM-dd" string d, as in an entry of the form
	 * date@name, and the first match wins. With no match it returns false and leaves
	 * indexOfHoliday as it was.
	 */
	private boolean checkHoliday(String d) {

		boolean flag = false;

		for (int i = 0; i < AppUtils.HOLIDAY_LIST.size(); i++) {
			if (AppUtils.HOLIDAY_LIST.get(i).startsWith(d)) {
				flag = true;
				indexOfHoliday = i;
				break;
			}
		}

		return flag;
	}

	/**
	 * Sums order size times unit price over every cart entry. For example, two of an item at 45.25
	 * gives 90.50, returned as the rupee sign followed by " 90.50".
	 */
	private String setPrice() {
		Double val = 0.0;

		for (Integer i : AppUtils.automap.keySet()) {
			Product p = AppUtils.automap.get(i);
			val += (p.getOrdersize() * p.getProductIOrderPrice());
		}

		// "%.2f" follows the default locale, so the decimal separator can differ between devices.
		return "\u20B9 " + String.format("%.2f", val);
	}

	/**
	 * Sets the title to the month and year of the given calendar in "MMMM-yyyy" form; the other
	 * local values do not reach the screen.
	 */
	public void refreshCalendar(View v, Calendar calendar) {

		TextView title = (TextView) v.findViewById(R.id.title);

		Calendar c = Calendar.getInstance(Locale.getDefault());
		String date = Integer.toString(c.get(Calendar.YEAR)) + "-"
				+ Integer.toString(c.get(Calendar.MONTH)) + "-"
				+ Integer.toString(c.get(Calendar.DAY_OF_MONTH));
		if (date.length() == 1) {
			date = "0" + date;
		}

		CharSequence s = DateFormat.format("MM-yyyy", calendar);
		title.setText(DateFormat.format("MMMM-yyyy", calendar));
	}

	/**
	 * Popping the first entry with POP_BACK_STACK_INCLUSIVE removes every entry. On an empty stack
	 * nothing happens.
	 */
	private void clearBackStack() {
		FragmentManager manager = activity.getFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry first = manager
					.getBackStackEntryAt(0);
			manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	private void setValue() {
		txtCount.setVisibility(View.VISIBLE);
		// Shows the number of distinct cart entries, not the sum of their quantities.
		txtCount.setText("" + AppUtils.automap.size());

	}

	/**
	 * Sets the title, turns off the drawer indicator so that the up arrow shows, and copies the
	 * title into MainActivity.mTitle.
	 */
	public void restoreActionBar() {

		ActionBar actionBar;

		actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
		actionBar.setTitle("Delivery Schedule");
		MainActivity.mTitle = "Delivery Schedule";

	}

	/**
	 * Dispatches by comparing the clicked view with each stored view; each button has its own
	 * branch.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btnPlaeOrder)) {

			// An empty cart stops here with a toast, before any login or date check.
			if (AppUtils.automap.size() > 0) {

				// When this returns true, the user must first log in or register; the order then
				// continues in onActivityResult.
				if (AppPreferences.isUserLoggedOut(activity)) {

					// An empty date means the last pick was a holiday. The alert reuses
					// indexOfHoliday from that pick.
					if (date.equals("")) {

						AlertDialog.Builder dialog = new AlertDialog.Builder(
								activity);
						View v1 = LayoutInflater.from(activity).inflate(
								R.layout.top_bar, null);
						((RelativeLayout) v1.findViewById(R.id.header_bar))
								.setBackgroundColor(Color.parseColor("#FA2600"));
						((TextView) v1.findViewById(R.id.pop_up_message))
								.setText(Html
										.fromHtml("<html>Sorry, deliveries are suspended on your selected date due to <font color='#FA2600'>"
												+ AppUtils.HOLIDAY_LIST.get(
														indexOfHoliday).split(
														"@")[1]
												+ "</font>. Please select an alternate date for your order delivery.</html>"));
						((TextView) v1.findViewById(R.id.pop_up_title))
								.setText("Public Holiday Alert");
						dialog.setView(v1);
						dialog.setPositiveButton("Done",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						AlertDialog d = dialog.create();
						d.show();
					} else {

						// Marks cash on delivery as the origin before the login dialog, so a later
						// repeat click hits this button.
						isFromCOD = true;
						openDialog(activity);
					}
				} else {
					// On the logged-in path, the chosen date is copied into AppUtils.date for the
					// rest of the order flow.
					AppUtils.date = date;

					if (AppUtils.checkInternetConnection(activity)) {

						// showdialog shows progress only when COUNT is not 1.
						showdialog();
						// A holiday pick closes any progress dialog before the alert, so the two
						// never overlap.
						if (AppUtils.date.equals("")) {

							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}

							AlertDialog.Builder dialog = new AlertDialog.Builder(
									activity);
							View v1 = LayoutInflater.from(activity).inflate(
									R.layout.top_bar, null);
							((RelativeLayout) v1.findViewById(R.id.header_bar))
									.setBackgroundColor(Color
											.parseColor("#FA2600"));
							((TextView) v1.findViewById(R.id.pop_up_message))
									.setText(Html
											.fromHtml("<html>Sorry, deliveries are suspended on your selected date due to <font color='#FA2600'>"
													+ AppUtils.HOLIDAY_LIST
															.get(indexOfHoliday)
															.split("@")[1]
													+ "</font>. Please select an alternate date for your order delivery.</html>"));
							((TextView) v1.findViewById(R.id.pop_up_title))
									.setText("Public Holiday Alert");
							dialog.setView(v1);
							dialog.setPositiveButton("Done",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							AlertDialog d = dialog.create();
							d.show();
						} else {
							// This block runs only when COUNT is exactly 1, that is after exactly
							// one day change, and it then raises COUNT to 2. Later presses skip
							// it.
							if (COUNT == 1) {
								isFromCOD = true;
								try {
									source.parse(AppUtils.date);
									if (!Methods
											.checkInternetConnection(activity)) {
										Methods.openUtilityDialog(
												activity,
												"No internet connection..!");
									}
								} catch (Exception e) {

								}
								COUNT++;
							}
						}
					} else {
						// With no connection, a no-internet dialog is shown instead.
						AppUtils.noInternetDialog(activity);
					}
				}
			} else {
				Toast.makeText(activity,
						"You must select product(s) to place an order.",
						Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(chkDaily)) {
			// Daily ticks or clears all seven weekdays together through setallchecked.
			chkDaily.toggle();
			if (chkDaily.isChecked()) {
				setallchecked(true);
			} else {
				setallchecked(false);
			}
		} else if (v.equals(chkMon)) {
			// A CheckedTextView does not toggle itself on click, so toggle() runs before its state
			// is read. The index mapping is 1 for Monday through 7 for Sunday.
			chkMon.toggle();

			setdiliverydate(chkMon.isChecked(), 1);
		} else if (v.equals(chkTue)) {
			chkTue.toggle();
			setdiliverydate(chkTue.isChecked(), 2);
		} else if (v.equals(chkWed)) {
			chkWed.toggle();
			setdiliverydate(chkWed.isChecked(), 3);
		} else if (v.equals(chkThu)) {
			chkThu.toggle();
			setdiliverydate(chkThu.isChecked(), 4);
		} else if (v.equals(chkFri)) {
			chkFri.toggle();
			setdiliverydate(chkFri.isChecked(), 5);
		} else if (v.equals(chkSat)) {
			chkSat.toggle();
			setdiliverydate(chkSat.isChecked(), 6);
		} else if (v.equals(chkSun)) {
			chkSun.toggle();
			setdiliverydate(chkSun.isChecked(), 7);
		} else if (v.equals(relCart)) {
			// Returns to the previous screen, which in this flow is the cart.
			getFragmentManager().popBackStack();
		} else if (v.equals(btn_payonline)) {
			// PAY_ONLINE is set before the cart check, so it stays true even when the toast ends
			// the click.
			AppUtils.PAY_ONLINE = true;
			if (AppUtils.automap.size() > 0) {

				if (AppPreferences.isUserLoggedOut(activity)) {

					if (date.equals("")) {

						AlertDialog.Builder dialog = new AlertDialog.Builder(
								activity);
						View v1 = LayoutInflater.from(activity).inflate(
								R.layout.top_bar, null);
						((RelativeLayout) v1.findViewById(R.id.header_bar))
								.setBackgroundColor(Color.parseColor("#FA2600"));
						((TextView) v1.findViewById(R.id.pop_up_message))
								.setText(Html
										.fromHtml("<html>Sorry, deliveries are suspended on your selected date due to <font color='#FA2600'>"
												+ AppUtils.HOLIDAY_LIST.get(
														indexOfHoliday).split(
														"@")[1]
												+ "</font>. Please select an alternate date for your order delivery.</html>"));
						((TextView) v1.findViewById(R.id.pop_up_title))
								.setText("Public Holiday Alert");
						dialog.setView(v1);
						dialog.setPositiveButton("Done",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						AlertDialog d = dialog.create();
						d.show();
					} else {

						// Marks online payment as the origin before the login dialog.
						isFromPayOnline = true;
						openDialog(activity);
					}
				} else {
					// Same logged-in path as cash on delivery. Only the flag set at the COUNT 1
					// step and the earlier PAY_ONLINE value differ.
					AppUtils.date = date;

					if (AppUtils.checkInternetConnection(activity)) {

						showdialog();
						if (AppUtils.date.equals("")) {

							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}

							AlertDialog.Builder dialog = new AlertDialog.Builder(
									activity);
							View v1 = LayoutInflater.from(activity).inflate(
									R.layout.top_bar, null);
							((RelativeLayout) v1.findViewById(R.id.header_bar))
									.setBackgroundColor(Color
											.parseColor("#FA2600"));
							((TextView) v1.findViewById(R.id.pop_up_message))
									.setText(Html
											.fromHtml("<html>Sorry, deliveries are suspended on your selected date due to <font color='#FA2600'>"
													+ AppUtils.HOLIDAY_LIST
															.get(indexOfHoliday)
															.split("@")[1]
													+ "</font>. Please select an alternate date for your order delivery.</html>"));
							((TextView) v1.findViewById(R.id.pop_up_title))
									.setText("Public Holiday Alert");
							dialog.setView(v1);
							dialog.setPositiveButton("Done",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							AlertDialog d = dialog.create();
							d.show();
						} else {

							// Same single-run rule at COUNT 1 as for the cash button.
							if (COUNT == 1) {
								isFromPayOnline = true;
								try {
									source.parse(AppUtils.date);

									if (!Methods
											.checkInternetConnection(activity)) {
										Methods.openUtilityDialog(
												activity,
												"No internet connection..!");
									}

								} catch (Exception e) {

								}
								COUNT++;
							}
						}
					} else {
						AppUtils.noInternetDialog(activity);
					}
				}
			} else {
				Toast.makeText(activity,
						"You must select product(s) to place an order.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Any single-day change unticks Daily. The contains checks keep the index list free of
	 * duplicates. Because pos is an Integer, remove works by value; with an int, a List would
	 * treat it as a position.
	 */
	private void setdiliverydate(boolean ischecked, Integer pos) {

		chkDaily.setChecked(false);
		if (ischecked) {

			if (!AppUtils.autoselectedDaysIndexes.contains(pos)) {
				AppUtils.autoselectedDaysIndexes.add(pos);
			}

		} else {

			if (AppUtils.autoselectedDaysIndexes.contains(pos)) {
				AppUtils.autoselectedDaysIndexes.remove(pos);
			}
		}

		calculateAndDisplayNextOrderDate();

	}

	/**
	 * Daily clears the list before adding 1 to 7, so repeated ticks never duplicate entries.
	 */
	private void setallchecked(Boolean ischecked) {

		chkMon.setChecked(ischecked);
		chkTue.setChecked(ischecked);
		chkWed.setChecked(ischecked);
		chkThu.setChecked(ischecked);
		chkFri.setChecked(ischecked);
		chkSat.setChecked(ischecked);
		chkSun.setChecked(ischecked);

		if (ischecked) {

			// Days are indexed 1 (Monday) to 7 (Sunday)
			AppUtils.autoselectedDaysIndexes.clear();
			AppUtils.autoselectedDaysIndexes.add(1);
			AppUtils.autoselectedDaysIndexes.add(2);
			AppUtils.autoselectedDaysIndexes.add(3);
			AppUtils.autoselectedDaysIndexes.add(4);
			AppUtils.autoselectedDaysIndexes.add(5);
			AppUtils.autoselectedDaysIndexes.add(6);
			AppUtils.autoselectedDaysIndexes.add(7);
			calculateAndDisplayNextOrderDate();

		} else {

			AppUtils.autoselectedDaysIndexes.clear();
			// With no days ticked, the next-date text is emptied without a new calculation.
			txtdate.setText("");
		}

	}

	/**
	 * The result is shown only when Methods.valid accepts it; otherwise the text is cleared.
	 */
	public void calculateAndDisplayNextOrderDate() {
		String nextOrderDateString = calculateNextOrderDate("EEEE, dd MMM yy");
		if (Methods.valid(nextOrderDateString)) {
			txtdate.setText(nextOrderDateString);
		} else {
			txtdate.setText("");
		}
	}

	@SuppressLint("NewApi")
	private String calculateNextOrderDate(String dateFormatString) {

		int todayDayOfWeek = getTodaysDayOfWeek(dateFormatString);

		ArrayList<Integer> forthComingDaysIndexes = new ArrayList<Integer>();

		int x = todayDayOfWeek;
		int i;
		for (i = 0; i < 7; i++) {

			if ((x + 1) <= 7) {
				x = x + 1;
			} else {
				x = 1;
			}
			forthComingDaysIndexes.add(x);
		}

		String nextOrderDateString = "";
		// autodate is cleared first, so with nothing ticked it stays empty instead of keeping an
		// old value.
		AppUtils.autodate = "";
		if (AppUtils.autoselectedDaysIndexes.size() > 0) {

			SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString,
					Locale.getDefault());
			SimpleDateFormat dateFormat1 = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());

			int dayCount = 0;

			// Every ticked index lies between 1 and 7 and each appears once in the list, so the
			// loop breaks within seven steps and dayCount is at most 6.
			for (i = 0; i < 7; i++) {
				int nextForthComingIndex = forthComingDaysIndexes.get(i);
				if (AppUtils.autoselectedDaysIndexes
						.contains(nextForthComingIndex)) {
					break;
				}

				dayCount++;
			}

			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			// The + 1 is needed because the list starts tomorrow, so today is never returned. A
			// dayCount of 6 lands on the same weekday next week.
			calendar.add(Calendar.DAY_OF_YEAR, dayCount + 1);

			Date newDate = calendar.getTime();
			nextOrderDateString = dateFormat.format(newDate);
			// Keeps a second copy in "yyyy-MM-dd'T'HH:mm:ss.SSS" form, which includes the current
			// time of day.
			AppUtils.autodate = dateFormat1.format(newDate);

		}
		return nextOrderDateString;
	}

	@SuppressLint("SimpleDateFormat")
	private int getTodaysDayOfWeek(String dateFormatString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString,
				Locale.getDefault());
		Calendar c = Calendar.getInstance(Locale.getDefault());

		int todayDayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

		if (todayDayOfWeek <= 0) {
			todayDayOfWeek = 7 + todayDayOfWeek;
		}
		return todayDayOfWeek;
	}

	private boolean isRegister = false;

	/**
	 * Both buttons save date into AppUtils.date and open a screen with request code 1. The "Type"
	 * extra tells that screen which mode to use. Cancelling the dialog leaves the origin flags
	 * set.
	 */
	public void openDialog(final Context ctx) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle("Welcome!");
		dialog.setCancelable(true);
		dialog.setMessage("Please login or register to continue.");
		dialog.setPositiveButton("Register\n(New User)",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						AppUtils.date = date;
						Intent i = new Intent(ctx, RegisterActivity.class);
						i.putExtra("Type", "register");
						isRegister = true;
						// Calling the fragment's startActivityForResult sends the result back to
						// this fragment's onActivityResult.
						startActivityForResult(i, 1);
						dialog.dismiss();

					}
				});

		dialog.setNegativeButton("Login\n(Existing User)",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						AppUtils.date = date;
						Intent i = new Intent(ctx, LoginActivity.class);
						i.putExtra("Type", "login");
						startActivityForResult(i, 1);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The login and register screens both use request code 1. Any other result, including a
		// cancel, shows the no-internet dialog only when there is no connection.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			// A non-cancelable progress dialog stays up until the order listener dismisses it.
			AppUtils.date = date;

			pd = new ProgressDialog(activity);
			pd.setCancelable(false);
			pd.setMessage("Please wait...");
			pd.show();
			// PlaceOrderAsyncTask reports back through listener, which closes the progress dialog
			// and shows the outcome.
			new PlaceOrderAsyncTask(activity, listener).execute();
		} else if (!AppUtils.checkInternetConnection(activity)) {
			AppUtils.noInternetDialog(activity);
		}
	}

	private void showdialog() {

		// At COUNT 1 no progress dialog is shown.
		if (COUNT != 1) {
			pd = new ProgressDialog(activity);
			pd.setCancelable(false);
			pd.setMessage("Please wait...");
			pd.show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissing here keeps a progress dialog from outliving the fragment's view.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Builds the success text from setPrice, date and AppUtils.CreditUsedPercentage, so the cart
	 * must still hold the order when it is called.
	 */
	private void MessageAlerts(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		View v1 = LayoutInflater.from(activity).inflate(R.layout.top_bar, null);
		((TextView) v1.findViewById(R.id.pop_up_message)).setText(Html
				.fromHtml("<html>Your order for <font color='#4b9544'>"
						+ setPrice()
						+ "</font> with delivery date <font color='#4b9544'>"
						+ date
						+ " </font>  has been received.Please note that you may use credits in your account for a max. of "
						+ AppUtils.CreditUsedPercentage
						+ "% of this order value.\n</html>"));
		((TextView) v1.findViewById(R.id.pop_up_title))
				.setText("Order Placed Successfully");
		dialog.setView(v1);
		dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The back stack is cleared first, so the thanks screen's transaction becomes its
				// only entry.
				clearBackStack();
				activity.getFragmentManager()
						.beginTransaction()
						.replace(R.id.container, new ThanksFragment(), "Thanks")
						.addToBackStack(getTag()).commit();
				dialog.dismiss();

				dialog.dismiss();
			}
		});

		AlertDialog d = dialog.create();
		d.show();
	}

	/**
	 * Shows the given text, read as HTML, under an "Alert" title.
	 */
	private void MessageAlert(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		View v1 = LayoutInflater.from(activity).inflate(R.layout.top_bar, null);
		((TextView) v1.findViewById(R.id.pop_up_message)).setText(Html
				.fromHtml(message));
		((TextView) v1.findViewById(R.id.pop_up_title)).setText("Alert");
		dialog.setView(v1);
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		AlertDialog d = dialog.create();
		d.show();
	}

	/**
	 * Completion callback for PlaceOrderAsyncTask. A false status shows the returned message as an
	 * alert.
	 */
	FBMeAsyncTask.OnTaskComplete listener = new FBMeAsyncTask.OnTaskComplete() {

		@Override
		public void onTaskCompleted(Boolean staus, String msg) {

			Log.e("Status", String.valueOf(staus + "," + msg));

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (!staus) {
				MessageAlert(msg);
			} else {
				// Online orders go to PayOnlineScreen with the cart total and the date passed as
				// PRICE and PRICE_DATE. Other orders get the success alert.
				if (AppUtils.PAY_ONLINE) {
					clearBackStack();

					Fragment fragment = new PayOnlineScreen();
					Bundle args = new Bundle();
					args.putString("PRICE", setPrice());
					args.putString("PRICE_DATE", date);
					fragment.setArguments(args);

					activity.getFragmentManager()
							.beginTransaction()
							.replace(R.id.container, fragment, "PaymentScreen")
							.addToBackStack(getTag()).commit();

				} else {
					MessageAlerts(msg);
				}
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onTaskFinished(boolean status, String date, String onetime,
			String auto_ship) {
		// A true status means earlier orders exist for that date, so the comparison dialog decides
		// what happens next.
		if (status) {

			showDateDialog(date, onetime, auto_ship);
		} else {

			// Each flag is cleared before performClick, which runs onClick right away, so a flag
			// set again during that click reflects only the new attempt.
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

	private void showDateDialog(String date, String onetime, String auto_ship) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		View v1 = LayoutInflater.from(activity).inflate(R.layout.date_popup,
				null);

		// The date string is read as "yyyy-MM-dd" and shown as, for example, "Mon, 03 Mar". A
		// parse failure leaves the label as the layout defines it.
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date d = format.parse(date);

			SimpleDateFormat dateFormat = new SimpleDateFormat("EEE', 'dd MMM");
			((TextView) v1.findViewById(R.id.date_order)).setText(dateFormat
					.format(d));
		} catch (Exception e) {

		}

		// Only an empty string hides a row; null falls through to setText.
		if (onetime != null && onetime.equals("")) {

			((RelativeLayout) v1.findViewById(R.id.entry_onetime))
					.setVisibility(View.GONE);
			(v1.findViewById(R.id.entry_onetime_line)).setVisibility(View.GONE);
		} else {
			((TextView) v1.findViewById(R.id.one_ord_txt_box)).setText(onetime);
		}
		if (auto_ship != null && auto_ship.equals("")) {

			((RelativeLayout) v1.findViewById(R.id.entry_auto_ship))
					.setVisibility(View.GONE);
			(v1.findViewById(R.id.entry_auto_ship_line))
					.setVisibility(View.GONE);
		} else {
			((TextView) v1.findViewById(R.id.auto_ship_txt_box))
					.setText(auto_ship);
		}
		((TextView) v1.findViewById(R.id.current_ord_txt_box))
				.setText(getCurrentProductsString());

		dialog.setView(v1);

		// "Keep All Orders" clicks the originating button again, clearing its flag first as in
		// onTaskFinished.
		dialog.setPositiveButton("Keep All Orders",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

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

		// "View Cart" returns to the previous screen instead of ordering.
		dialog.setNegativeButton("View Cart",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.getFragmentManager().popBackStack();

					}
				});

		// Not cancelable, so the user must pick one of the two buttons.
		dialog.setCancelable(false);

		AlertDialog d = dialog.create();
		d.show();
	}

	/**
	 * Joins one description per cart entry with " , ", in the map's key order; an empty cart gives
	 * an empty string.
	 */
	private String getCurrentProductsString() {

		StringBuilder builder = new StringBuilder();

		if (AppUtils.automap.size() > 0) {

			int count = 0;
			Set<Integer> set = AppUtils.automap.keySet();
			Iterator<Integer> keyIterator = set.iterator();
			while (keyIterator.hasNext()) {
				int key = keyIterator.next();
				Product value = AppUtils.automap.get(key);

				if (count == 0) {
					builder.append(getOneTimeProductString(value));
				} else {
					builder.append(" , ").append(getOneTimeProductString(value));
				}
				count++;
			}
		}

		return builder.toString();
	}

	private String getOneTimeProductString(Product product) {

		String items = "";

		items = items + product.getProductNameEnglish();
		// Multiplication binds before concatenation, so the number shown is order size times the
		// whole-number unit value. For example, 2 × 500 gives "Milk 1000 " followed by the unit.
		items = items + " " + product.getOrdersize()
				* (int) product.getUnitvalue() + " "
				+ product.getProductUnit();

		return items;
	}

}
