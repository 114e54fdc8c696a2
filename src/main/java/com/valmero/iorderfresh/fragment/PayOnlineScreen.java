/*
 * Shows the payment summary of an order and lets the user apply or remove a promo code, then pay
 * online or confirm cash on delivery. onCreateView reads slot, first-time flag, price date and
 * price from the arguments, falling back to AppUtils statics. setUpView then fills every amount
 * from AppUtils, and checkPromo fetches the active offers. Promo apply and remove run as async
 * tasks whose callbacks rewrite the promo panel and the amount to pay from AppUtils. The promocode
 * field holds the last code submitted, and both payment buttons stop while the entry box holds
 * other non-empty text. Paying online hands the arguments to PaymentFragmentGateway; cash on
 * delivery runs UpdateOrderStatusTask, whose callback shows a dialog that clears the back stack
 * and opens ThanksFragment.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.MySingleton.TrackerName;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.PromoAdapter;
import com.valmero.iorderfresh.asynctask.ApplyPromoCodeTask;
import com.valmero.iorderfresh.asynctask.ApplyPromoCodeTask.ApplyPromoCodeListener;
import com.valmero.iorderfresh.asynctask.GetPromoTask;
import com.valmero.iorderfresh.asynctask.GetPromoTask.GetPromoTaskTaskFinishedListener;
import com.valmero.iorderfresh.asynctask.RemovePromoCodeTask;
import com.valmero.iorderfresh.asynctask.RemovePromoCodeTask.RemovePromoCodeListener;
import com.valmero.iorderfresh.asynctask.UpdateOrderStatusTask;
import com.valmero.iorderfresh.asynctask.UpdateOrderStatusTask.UpdateOrderListener;
import com.valmero.iorderfresh.dao.Promo;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each async task started here calls back into one of the listener methods below, and those
 * callbacks work on the views bound in setUpView.
 */
public class PayOnlineScreen extends Fragment implements OnClickListener,UpdateOrderListener,GetPromoTaskTaskFinishedListener,ApplyPromoCodeListener,RemovePromoCodeListener {

	private Activity activity;
	private Button pay_online_button, pay_cod_button, btn_Place_Order,
			btn_promo;
	/**
	 * Arguments bundle as received; it is handed on unchanged to PaymentFragmentGateway when
	 * paying online.
	 */
	Bundle b;
	public static final String THEME = "merchant";

	WebView txt_credit, txt_handling_package;
	private TextView skip, order_value, credit_used, amount_to_pay,
			current_cash_value, delivery_charge_value, handling_package_value,
			txt_viewpromo, txt_promo, txt_remove_promo;
	private int slotId;
	/**
	 * In onTaskFinished, when the order status is not NotConfirmed, this picks between the
	 * payment-success dialog and the edit-confirmation dialog.
	 */
	private boolean isFirstTime;
	private String date, price;
	private LinearLayout lin_promo, lin_promo_msg;
	private RelativeLayout lin4, lin5, rel_promo;
	private EditText edt_promo;
	private PromoAdapter adapter;
	/**
	 * Set only when GetPromoTask reports a non-empty list; the view-offers link does nothing while
	 * it is null.
	 */
	private ArrayList<Promo> offerList;
	private  ImageView promo_status;

	/**
	 * The platform calls onAttach before onCreate, so the activity is stored by the time onCreate
	 * fetches the tracker from its application.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
    private String promocode ;

	/**
	 * Sends one screen-view hit named Pay Online through the application's app tracker each time
	 * the fragment is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MySingleton application = (MySingleton) activity.getApplication();
		Tracker mTracker = application.getTracker(TrackerName.APP_TRACKER);
		mTracker.setScreenName("Pay Online");
		mTracker.send(new HitBuilders.AppViewBuilder().build());

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pay_online_screen, container,
				false);
		// Each value below comes from the arguments, with a fallback to a static in AppUtils.
		// Every read is wrapped so that an exception, such as a null bundle, is swallowed and
		// leaves the field at its default.
		b = getArguments();
		try {
			if (String.valueOf(b.getInt("SlotId")) == null
					|| String.valueOf(b.getInt("SlotId")).isEmpty()
					|| String.valueOf(b.getInt("SlotId")).equals(
							"null")) {
				slotId = AppUtils.slotId;
			} else {
				slotId = b.getInt("SlotId");
			}
		} catch (Exception e) {
		}
		try {
			// Here the key's presence decides: without IsFirstTime the flag is copied from
			// AppUtils.isFirstTime.
			if (!b.containsKey("IsFirstTime")) {
				isFirstTime = AppUtils.isFirstTime;

			} else {
				isFirstTime = b.getBoolean("IsFirstTime");
			}
		} catch (Exception e) {
		}
		try {
			// String.valueOf on a null String returns the text null, so a missing PRICE_DATE key
			// takes the AppUtils.price_date branch.
			if (String.valueOf(b.getString("PRICE_DATE")) == null
					|| String.valueOf(b.getString("PRICE_DATE"))
							.isEmpty()
					|| String.valueOf(b.getString("PRICE_DATE"))
							.equals("null")) {

				date = AppUtils.price_date;
			} else {
				date = b.getString("PRICE_DATE");
			}
			// ThanksFragment shows AppUtils.date, which only the delivery schedule sets: an order
			// confirmed from My Orders brings its date here.
			AppUtils.date = date;
		} catch (Exception e) {
		}
		try {
			// Same rule as the date: a missing PRICE key reads as the text null and falls back to
			// AppUtils.edit_price.
			if (String.valueOf(b.getString("PRICE")) == null
					|| String.valueOf(b.getString("PRICE")).isEmpty()
					|| String.valueOf(b.getString("PRICE")).equals(
							"null")) {
				price = AppUtils.edit_price;
			} else {
				price = b.getString("PRICE");
			}
		} catch (Exception e) {
		}
		// Views must be bound before checkPromo runs, because the promo task's callback hides the
		// promo containers.
		setUpView(view);
		checkPromo();
		return view;
	}

	/**
	 * Fetches the active offers only when online. Otherwise it shows a dialog, and offerList stays
	 * null, so the offers link stays inert.
	 */
	private void checkPromo() {
		if (Methods.checkInternetConnection(activity)) {
			new GetPromoTask(activity,this).execute();
		}else{
			Methods.openUtilityDialog(activity, "No internet connection..!");
		}
	}

	/**
	 * Switches the action bar to the Payment Summary title with an up arrow instead of the drawer
	 * indicator, and records that title in MainActivity.mTitle.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
		actionBar.setTitle("Payment Summary");
		MainActivity.mTitle = "Payment Summary";
	}

	/**
	 * Binds the views, wires the clickable ones to onClick, and fills the summary from AppUtils
	 * statics. Each amount is rounded half-up to one decimal through BigDecimal.
	 */
	private void setUpView(View view) {

		pay_cod_button = (Button) view.findViewById(R.id.confirm_button);
		pay_online_button = (Button) view.findViewById(R.id.pay_online_button);
		btn_Place_Order = (Button) view.findViewById(R.id.btn_Place_Order);
		edt_promo = (EditText) view.findViewById(R.id.edt_promo);
		lin_promo = (LinearLayout) view.findViewById(R.id.promo);
		lin_promo_msg = (LinearLayout) view.findViewById(R.id.lin_promo_msg);
		lin4 = (RelativeLayout) view.findViewById(R.id.lin4);
		lin5 = (RelativeLayout) view.findViewById(R.id.lin5);
		rel_promo = (RelativeLayout) view.findViewById(R.id.rel_promo);
		promo_status=(ImageView)view.findViewById(R.id.promo_status);
		skip = (TextView) view.findViewById(R.id.skip);
		order_value = (TextView) view.findViewById(R.id.order_value);
		credit_used = (TextView) view.findViewById(R.id.credit_used);
		current_cash_value = (TextView) view
				.findViewById(R.id.current_cash_value);
		amount_to_pay = (TextView) view.findViewById(R.id.amount_to_pay);
		delivery_charge_value = (TextView) view
				.findViewById(R.id.delivery_charge_value);
		handling_package_value = (TextView) view
				.findViewById(R.id.handling_package_value);
		txt_credit = (WebView) view.findViewById(R.id.txt_credit);

		txt_handling_package = (WebView) view
				.findViewById(R.id.txt_handling_package);

		txt_viewpromo = (TextView) view.findViewById(R.id.txt_viewpromo);
		// Both link-style labels are underlined over their whole text.
		txt_viewpromo.setText(setSpantext(txt_viewpromo.getText().toString()));
		txt_promo = (TextView) view.findViewById(R.id.txt_promo);
		btn_promo = (Button) view.findViewById(R.id.btn_promo);
		txt_remove_promo = (TextView) view.findViewById(R.id.txt_remove_promo);
		txt_remove_promo
				.setText(setSpantext(txt_remove_promo.getText().toString()));

		pay_online_button.setOnClickListener(this);
		pay_cod_button.setOnClickListener(this);
		btn_Place_Order.setOnClickListener(this);
		btn_promo.setOnClickListener(this);
		txt_viewpromo.setOnClickListener(this);
		txt_remove_promo.setOnClickListener(this);

		// creditmsg is HTML; LinkMovementMethod makes any links in it tappable.
		skip.setText(Html.fromHtml(AppUtils.creditmsg));
		skip.setMovementMethod(LinkMovementMethod.getInstance());

		// Example: an order amount of 149.95 rounds to 150.0 and shows as ₹ 150.0.
		Double orderAmount = BigDecimal.valueOf(AppUtils.orderAmount).setScale(1,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		order_value.setText("₹ " + orderAmount);
		Double creditUsedAmount = BigDecimal.valueOf(AppUtils.creditUsedAmount)
				.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		// Three cases by sign. Positive shows a minus and a green amount, and zero shows plain
		// black. Negative swaps the leading minus for the rupee sign, so -12.5 shows as - ₹12.5.
		if (AppUtils.creditUsedAmount > 0) {
			credit_used.setText(Html.fromHtml("- "
					+ "<font color = #347301>" + "₹ " + creditUsedAmount
					+ "</font>"));
		}else if (AppUtils.creditUsedAmount == 0) {
			credit_used.setText(Html.fromHtml("<font color = #000000>" + "₹ " + creditUsedAmount
					+ "</font>"));
		} else {
			credit_used.setTextColor(Color.parseColor("#ff0000"));
			String amount = creditUsedAmount + "";
			credit_used.setText(Html.fromHtml("- "
					+ "<font color = #347301>" + amount.replace('-', '₹')
					+ "</font>"));
		}
		Double cashBalanceAmount = BigDecimal.valueOf(AppUtils.cashBalanceAmount)
				.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

		// Same sign split, but a negative balance drops its first character and shows with a plus
		// in red: -40.0 becomes + ₹ 40.0.
		if (AppUtils.cashBalanceAmount > 0) {
			current_cash_value.setText(Html.fromHtml("- "
					+ "<font color = #347301>" + "₹ " + cashBalanceAmount
					+ "</font>"));
		} else if (AppUtils.cashBalanceAmount == 0) {
			current_cash_value.setText(Html.fromHtml("<font color = #000000>" + "₹ " + cashBalanceAmount
					+ "</font>"));
		} else {
			String amount = cashBalanceAmount + "";
			current_cash_value
					.setText(Html.fromHtml("+ "
							+ "<font color = #ff0000>" + "₹ "
							+ amount.substring(1) + "</font>"));
		}
		
        // intValue truncates, so any collectable amount whose whole part is 0, such as 0.6, hides
        // the online payment button. Cash on delivery is shown in both cases, and Place Order in
        // neither.
        if (Double.valueOf(AppUtils.collectableAmount).intValue() == 0) {
        	btn_Place_Order.setVisibility(View.GONE);
        	pay_cod_button.setVisibility(View.VISIBLE);
   		    pay_online_button.setVisibility(View.GONE);
		} else {
			btn_Place_Order.setVisibility(View.GONE);
        	pay_cod_button.setVisibility(View.VISIBLE);
   		    pay_online_button.setVisibility(View.VISIBLE);
		}
      
		// The label receives only the rupee amount, rounded like the other figures, e.g. 99.04
		// shows as ₹ 99.0.
		Double collectableAmount = BigDecimal.valueOf(
				AppUtils.collectableAmount).setScale(1,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		String startText = "Amount to Pay";
		String amount = "₹ " + collectableAmount;

		String finalString = String.format("%-20s %s", startText, amount);
		SpannableString builder = new SpannableString(finalString);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),
				finalString.indexOf(amount), finalString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new StyleSpan(Typeface.BOLD),
				finalString.indexOf(amount), finalString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amount_to_pay.setText(amount);

		Double deliverycharges = BigDecimal.valueOf(AppUtils.deliverycharges)
				.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		// The delivery row appears only for a nonzero charge; the handling row below follows the
		// same rule.
		if (AppUtils.deliverycharges != 0) {
			lin4.setVisibility(View.VISIBLE);
			delivery_charge_value.setText(Html.fromHtml("+ "
					+ "<font color = #ff0000>" + "₹ " + deliverycharges
					+ "</font>"));
		} else {
			lin4.setVisibility(View.GONE);
		}
		Double handlingcharges = BigDecimal.valueOf(AppUtils.handlingcharges)
				.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		if (AppUtils.handlingcharges != 0) {
			lin5.setVisibility(View.VISIBLE);
			handling_package_value.setText(Html.fromHtml("+ "
					+ "<font color = #ff0000>" + "₹ " + handlingcharges
					+ "</font>"));
		} else {
			lin5.setVisibility(View.GONE);
		}

		// The credit message is rendered as HTML in a WebView when present; the handling note is
		// loaded only when a handling charge exists.
		if (AppUtils.creditmsg != null && !AppUtils.creditmsg.isEmpty()) {
			txt_credit
					.loadData(AppUtils.creditmsg, "text/html", "UTF-8");
		}
		if (AppUtils.handlingcharges != 0) {
			txt_handling_package.loadData(AppUtils.handlingmsg, "text/html",
					"UTF-8");
		}
		// A non-empty stored promo message means a code was already applied. The saved result then
		// replaces the entry field, on a green or red background according to
		// AppUtils.isPromoValid.
		if (AppUtils.promomsg != null && !AppUtils.promomsg.isEmpty()) {
			lin_promo_msg.setVisibility(View.VISIBLE);
			lin_promo.setVisibility(View.INVISIBLE);
			txt_promo.setText(Html.fromHtml(AppUtils.promomsg));
			txt_viewpromo.setVisibility(View.INVISIBLE);
			txt_remove_promo.setVisibility(View.VISIBLE);
			if(AppUtils.isPromoValid){
				promo_status.setImageResource(R.drawable.correct);
			    lin_promo_msg.setBackgroundResource(R.drawable.dotted_view_green);
			}else{
				promo_status.setImageResource(R.drawable.error);
				 lin_promo_msg.setBackgroundResource(R.drawable.dotted_view_red);
			}	
		}
	}

	/**
	 * Wraps the text in a SpannableString underlined from its first to its last character.
	 */
	private SpannableString setSpantext(String s) {
		SpannableString content = new SpannableString(s);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		return content;
	}

	/**
	 * Routes taps by view id. Every task started here runs only after a connectivity check, and a
	 * dialog is shown instead when offline.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_online_button:
			AppUtils.hideKeyBoard(activity, pay_online_button);
			// If the promo field holds text, the user may go on only after that code has been applied.
			// That happens when the apply button is tapped or an offer is picked, and removal does
			// not reset it.
			if (edt_promo.getText().toString() != null && !edt_promo.getText().toString().isEmpty()) {
				if(edt_promo.getText().toString().equals(promocode)){
					// Passes the same arguments on and keeps this screen on the back stack under
					// its own tag, so back returns here.
					Fragment payment_fragment_gateway = new PaymentFragmentGateway();
			   		payment_fragment_gateway.setArguments(b);
			   		activity.getFragmentManager()
		            		.beginTransaction()
		                    .replace(R.id.container,payment_fragment_gateway,"PaymentGateway" )
		                    .addToBackStack(getTag())
		                    .commit();
				}else{
					Toast.makeText(getActivity(), "Apply Promo Code", Toast.LENGTH_LONG ).show();
				}
			} else {
				Fragment payment_fragment_gateway = new PaymentFragmentGateway();
		   		payment_fragment_gateway.setArguments(b);
		   		activity.getFragmentManager()
	            		.beginTransaction()
	                    .replace(R.id.container,payment_fragment_gateway,"PaymentGateway" )
	                    .addToBackStack(getTag())
	                    .commit();
			}

			break;
			
		// Place Order starts the status update directly, with no promo check.
		case R.id.btn_Place_Order:
			AppUtils.hideKeyBoard(activity, btn_Place_Order);
			if (Methods.checkInternetConnection(activity)) {
               new UpdateOrderStatusTask(activity,this).execute();
			} else {
				 Methods.openUtilityDialog(activity, "No internet connection..!");
			}
			break;
			
		case R.id.confirm_button:
			AppUtils.hideKeyBoard(activity, pay_cod_button);
		  // Connectivity is checked before the promo rule, so an offline tap gets the dialog even
		  // with an unapplied code.
		  if (Methods.checkInternetConnection(activity)) {
		   if (edt_promo.getText().toString() != null && !edt_promo.getText().toString().isEmpty()) {
			    if(edt_promo.getText().toString().equals(promocode)){
				     new UpdateOrderStatusTask(activity,this).execute();
				}else{
					Toast.makeText(getActivity(), "Apply Promo Code", Toast.LENGTH_LONG ).show();
				}   
			} else {
				new UpdateOrderStatusTask(activity,this).execute();
			}
		  }else{
			  Methods.openUtilityDialog(activity, "No internet connection..!");
		  }
			break;

		case R.id.txt_remove_promo:
			if (Methods.checkInternetConnection(activity)) {
			    // Removal sends the code stored in AppUtils.promocode, not the field, together
			    // with the order amount. The entry box is cleared at once, before the task reports
			    // back, and stays cleared if removal fails.
			    new RemovePromoCodeTask(activity, AppUtils.promocode, AppUtils.orderAmount,this).execute();
			    edt_promo.getText().clear();
			} else {
				Methods.openUtilityDialog(activity, "No internet connection..!");
			}
			break;
			
		case R.id.btn_promo:
			AppUtils.hideKeyBoard(activity, btn_promo);
		    // promocode is recorded before the empty check, so tapping apply on an empty box
		    // stores an empty string and shows the toast without any request.
		    promocode = edt_promo.getText().toString();
			if (edt_promo.getText().toString() != null && !edt_promo.getText().toString().isEmpty()) {
				if (Methods.checkInternetConnection(activity)) {
					new ApplyPromoCodeTask(activity, edt_promo.getText().toString(), AppUtils.orderAmount,this).execute();
				} else {
					Methods.openUtilityDialog(activity, "No internet connection..!");
				}
			} else {
				Toast.makeText(activity, "Promo code does not exist", Toast.LENGTH_LONG ).show();
			}
			break;

		case R.id.txt_viewpromo:
			// Null until the offer fetch has returned at least one offer, so the tap is ignored
			// before then.
			if (offerList != null) {
				openPromoDialog(offerList);
			}
			break;
		}
	}

	/**
	 * Shows the offers in a full-width, non-cancelable dialog. It closes only through the close
	 * icon or when an offer is picked; picking fills the entry box, records the code as promocode
	 * and applies it at once.
	 */
	private void openPromoDialog(final ArrayList<Promo> offerList) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.promo_dialog);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		final TextView txt_promo = (TextView) dialog.findViewById(R.id.txt_promo);
		// The header count comes from the list size, e.g. three offers give 3 Active Offer
		// Available.
		txt_promo.setText(offerList.size() + " Active Offer Available");
		TextView no_record_summary = (TextView) dialog.findViewById(R.id.no_record_summary);
		ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
		ListView promo_list = (ListView) dialog.findViewById(R.id.promo_list);
		// An empty list shows the no-record text in place of the list.
		if (offerList.size() > 0) {
			no_record_summary.setVisibility(View.GONE);
			promo_list.setVisibility(View.VISIBLE);
			adapter = new PromoAdapter(activity, offerList);
			promo_list.setAdapter(adapter);
		} else {
			no_record_summary.setVisibility(View.VISIBLE);
			promo_list.setVisibility(View.GONE);
		}
		promo_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String code = offerList.get(position).getPromoCode();
						edt_promo.setText(code);
						promocode = edt_promo.getText().toString();
						// The result arrives in this fragment's onPromoCodeTaskComplete, like an
						// apply from the button.
						new ApplyPromoCodeTask(activity, edt_promo.getText().toString(), AppUtils.orderAmount,PayOnlineScreen.this).execute();
						dialog.dismiss();
					}
				});
		img_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The size is applied after show from attributes copied off the dialog's window, so only
		// width and height change.
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Method to copy promocode to clipboard
	 */
	private void copyToClipBoard(String promoCode) {
		ClipboardManager clipboard = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("promo_code", promoCode.trim()));

		Toast.makeText(activity, promoCode.trim() + " is copied to clipboard",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Template to display message after successful payment
	 */
	private void showPaymentSuccessDialog(double val) {
		android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(
				activity).create();
		dialog.setCancelable(false);
		View v1 = LayoutInflater.from(activity).inflate(
				R.layout.layout_dialog, null);
		// Reads AppUtils.price_date, not the date field, and converts it from
		// yyyy-MM-dd'T'HH:mm:ss to MM/dd/yyyy; if parsing fails, the raw string is shown.
		String date = AppUtils.price_date;
		try {
			DateFormat inputFormatter1 = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			Date date1 = inputFormatter1.parse(date);
			DateFormat outputFormatter1 = new SimpleDateFormat("MM/dd/yyyy");
			date = outputFormatter1.format(date1);
		} catch (Exception e) {
		}

		// The amount is printed with two decimals, e.g. 150.0 as 150.00. If building the message
		// throws, the layout's default text stays.
		try {
			((TextView) v1.findViewById(R.id.layout_dialog_message))
					.setText(Html
							.fromHtml("<html>"
									+ "Your order for <font color='#4b9544'>"
									+ "₹ "
									+ String.format("%.2f",
											Double.valueOf(AppUtils.orderAmount))
									+ "</font> with delivery date <font color='#4b9544'>"
									+ date
									+ " ("
									+ AppUtils.slottime
									+ ") </font>"
									+ "  has been received.Please note that you may use credits in your account for a max. of "
									+ AppUtils.Percentage + "% of this order value.\n" + "</html>"));
		} catch (Exception e) {
		}
		((TextView) v1.findViewById(R.id.layout_dialog_title))
				.setText("Payment Successful");
		((Button) v1.findViewById(R.id.layout_dialog_btn))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Popping first and then adding Thanks leaves Thanks as the only
						// back-stack entry, so back does not lead into the payment flow again.
						clearBackStack();
						activity
								.getFragmentManager()
								.beginTransaction()
								.replace(R.id.container,
										new ThanksFragment(), "Thanks")
								.addToBackStack("Thanks").commit();
						dialog.dismiss();
					}
				});
		dialog.setView(v1);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shown after a repeat confirmation that is not a first-time order. It reports the delivery
	 * date, slot and revised total, and its button leads to ThanksFragment the same way as the
	 * success dialog, but this dialog stays cancelable.
	 */
	private void MessageSecondAlerts(double val) {
		AlertDialog d = new AlertDialog.Builder(activity).create();
		View v1 = LayoutInflater.from(activity).inflate(
				R.layout.layout_order_dialog_success, null);
		String date = AppUtils.price_date;
		try {
			DateFormat inputFormatter1 = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			Date date1 = inputFormatter1.parse(date);
			DateFormat outputFormatter1 = new SimpleDateFormat("MM/dd/yyyy");
			date = outputFormatter1.format(date1);
		} catch (Exception e) {
		}

		((TextView) v1.findViewById(R.id.txt_message))
				.setText(Html
						.fromHtml("<html>"
								+ "You have successfully edited your order for <font color='#287dba'>"
								+ date
								+ " ("
								+ AppUtils.slottime
								+ ") </font> "
								+ ".Your revised total order value is <font color='#287dba'>"
								+ "₹ "
								+ String.format("%.2f", Double.valueOf(AppUtils.orderAmount))
								+ " </font>. " + "\n" + "</html>"));
		Button btn_action = (Button) v1.findViewById(R.id.btn_action);
		btn_action.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearBackStack();
				activity
						.getFragmentManager()
						.beginTransaction()
						.replace(R.id.container, new ThanksFragment(),
								"Thanks").addToBackStack("Thanks")
						.commit();
				d.dismiss();
			}
		});
		d.setView(v1);
		d.show();
	}

	@Override
	public void onTaskFinished(boolean result, String Message) {
		if (result) {
			if (AppUtils.oneTime_Status.equals("NotConfirmed")) {
				showPaymentSuccessDialog(Double.valueOf(String
						.valueOf(AppUtils.collectableAmount)));
			} else {
				if (isFirstTime) {
					showPaymentSuccessDialog(Double.valueOf(String
							.valueOf(AppUtils.collectableAmount)));
				} else {
					MessageSecondAlerts(Double.valueOf(String
							.valueOf(AppUtils.collectableAmount)));
				}
			}
		}
	}
	
	/**
	 * Pops back to and including the oldest entry, which removes every entry; with an empty stack
	 * it does nothing.
	 */
	private void clearBackStack() {
		final FragmentManager manager = activity.getFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			final FragmentManager.BackStackEntry first = manager
					.getBackStackEntryAt(0);
			manager.popBackStack(first.getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void onGetPromoTaskTaskFinished(ArrayList<Promo> offerList, boolean stripMessage) {
		if (stripMessage) {
			if (offerList.size() > 0) {
				this.offerList = offerList;
			}else{
				lin_promo.setVisibility(View.GONE);
				lin_promo_msg.setVisibility(View.GONE);
				rel_promo.setVisibility(View.GONE);
				
			}
		}else{
			lin_promo.setVisibility(View.GONE);
			lin_promo_msg.setVisibility(View.GONE);
			rel_promo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPromoCodeTaskComplete() {
		lin_promo_msg.setVisibility(View.VISIBLE);
		lin_promo.setVisibility(View.INVISIBLE);
		txt_viewpromo.setVisibility(View.INVISIBLE);
		txt_remove_promo.setVisibility(View.VISIBLE);
		if (AppUtils.promoValid) {
			txt_promo.setText(Html.fromHtml(AppUtils.promomsg));
			lin_promo_msg.setBackgroundResource(R.drawable.dotted_view_green);
			promo_status.setImageResource(R.drawable.correct);
			AppUtils.isPromoValid = true;
		} else {
			txt_promo.setText(Html.fromHtml(AppUtils.promomsg));
			lin_promo_msg.setBackgroundResource(R.drawable.dotted_view_red);
			promo_status.setImageResource(R.drawable.error);
			AppUtils.isPromoValid = false; 
		}

		// The amount to pay is re-read from AppUtils.collectableAmount and rounded as in
		// setUpView.
		Double collectableAmount = BigDecimal.valueOf(
				AppUtils.collectableAmount).setScale(1,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		String startText = "";
		String amount = "₹ " + collectableAmount;

		String finalString = String.format("%-20s %s", startText, amount);
		SpannableString builder = new SpannableString(finalString);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),
				finalString.indexOf(amount), finalString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new StyleSpan(Typeface.BOLD),
				finalString.indexOf(amount), finalString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amount_to_pay.setText(amount);
	}

	@Override
	public void onRemovePromoCodeTaskComplete(boolean status) {
		if (status) {
			lin_promo_msg.setVisibility(View.INVISIBLE);
			lin_promo.setVisibility(View.VISIBLE);
			txt_viewpromo.setVisibility(View.VISIBLE);
			txt_remove_promo.setVisibility(View.INVISIBLE);

			Double collectableAmount = BigDecimal.valueOf(
					AppUtils.collectableAmount).setScale(1,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			String startText = "";
			String amount = "₹ " + collectableAmount;

			String finalString = String.format("%-20s %s", startText, amount);
			SpannableString builder = new SpannableString(finalString);
			builder.setSpan(
					new ForegroundColorSpan(Color.parseColor("#000000")),
					finalString.indexOf(amount), finalString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new StyleSpan(Typeface.BOLD),
					finalString.indexOf(amount), finalString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			amount_to_pay.setText(amount);
		}
	}
}
