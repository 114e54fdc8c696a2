/*
 * Runs the payment-options screen of the ordering flow: it shows the order totals, asks the server
 * which gateways to offer, and runs either a Paytm or a PayUmoney payment. A tap on the Paytm row
 * goes doPayment → GeneratePaytmHashTask → gListener → onStartTransaction → SDK callback →
 * VerifyPaytmHashTask → vListener. A tap on the PayUmoney row goes launchPayu → GenerateHashTask →
 * payListenr → SDK flow → onActivityResult. Both paths end in the same success or declined
 * dialogs. The steps share the field val and static AppUtils state such as collectableAmount,
 * isFirstTime, isPayment, slottime and price_date.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.GenerateHashTask;
import com.valmero.iorderfresh.asynctask.GeneratePaytmHashTask;
import com.valmero.iorderfresh.asynctask.GetPaymentGateway;
import com.valmero.iorderfresh.asynctask.VerifyPaytmHashTask;
import com.valmero.iorderfresh.dao.HashKey;
import com.valmero.iorderfresh.dao.PaymentGateway;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The fragment is also the click listener for the gateway rows and the receiver of the gateway
 * list fetched in getData.
 */
public class PaymentFragmentGateway extends Fragment implements View.OnClickListener, GetPaymentGateway.GetPaymentGatewayListener {
	private View view;
	/**
	 * Set in onAttach, which runs before onCreate, so every later callback can use it for dialogs,
	 * preferences and fragment transactions.
	 */
	private Activity activity;

	private LinearLayout rowContainerLinearLayout;
	private TextView order_value;
	private TextView credit_used;
	private TextView current_cash_value;
	private TextView amount_to_pay;
	private TextView pay_txt,cod_txt,mobi_txt,online_txt;
	private TextView txt_status,payumoney_txt;

	private String slotTime, date, price;
	/**
	 * Arguments read once in onCreateView; if none were supplied, each lookup below throws and the
	 * empty catch leaves the matching field null.
	 */
	Bundle args;

	private LinearLayout lin_paytm,lin_gate1,lin_gate2,lin_gate3,lin_mobi,lin_payu;
	/**
	 * Amount charged and shown in the dialogs, parsed in setUpView from
	 * AppUtils.collectableAmount, or from price when that reads as empty or "null".
	 */
	private double val;
	private int paymentstatus;
	private int merchantIndex=1;

	String merchantTestKeys[] = {"YOUR_TEST_KEY", "YOUR_TEST_KEY"}; //test key
	String merchantTestSalts[] = {"YOUR_TEST_SALT", "YOUR_TEST_SALT"}; //test salt
	String merchantProductionKeys[] = {"YOUR_PRODUCTION_KEY_1", "YOUR_PRODUCTION_KEY_2"}; //live key
	String merchantProductionSalts[] = {"YOUR_PRODUCTION_SALT_1", "YOUR_PRODUCTION_SALT_2"}; //live salt

	String offerKeys[] = {"YOUR_OFFER_KEY_1", "YOUR_OFFER_KEY_2", "YOUR_OFFER_KEY_3"}; //for offers

	/**
	 * Second PayUmoney step: the hash comes back from GenerateHashTask, is stored on the same
	 * PaymentParam the task was given, and only then is the SDK payment flow launched.
	 */
	GenerateHashTask.GenerateHashFinishedListener payListenr = new GenerateHashTask.GenerateHashFinishedListener() {
		@Override
		public void onGenerateHashFinished(String hashText, PayUmoneySdkInitializer.PaymentParam paymentParam) {
			paymentParam.setMerchantHash(hashText);

			// invoke the flow
			PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, activity, R.style.AppTheme_default, true);
		}
	};


	/**
	 * Second Paytm step: the server's JSON reply is accepted only when payt_STATUS is 1. The
	 * CHECKSUMHASH it carries is then passed with the original parameter map to
	 * onStartTransaction.
	 */
	GeneratePaytmHashTask.GenerateHashFinishedListener gListener = new GeneratePaytmHashTask.GenerateHashFinishedListener() {
		@Override
		public void onGenerateHashFinished(String jsonString, HashMap<String, String> paramMap) {
			String hash = "";

			// An empty or null reply, a non-1 status and a parse error all end in the same "Hash
			// not calculated" toast, so no transaction starts.
			if(jsonString != null && jsonString.length() > 0) {
				try {
					JSONObject jObject = new JSONObject(jsonString);
					int status = jObject.getInt("payt_STATUS");
					if(status == 1) {
						hash = jObject.getString("CHECKSUMHASH");
						onStartTransaction(hash, paramMap);
					}
					else {
						Toast.makeText(activity, "Hash not calculated", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "Hash not calculated", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Toast.makeText(activity, "Hash not calculated", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Last Paytm step, after the server has checked the transaction response. Status 1 opens the
	 * first-order success dialog or MessageSecondAlerts, depending on AppUtils.isFirstTime. Any
	 * other status shows the server's MSG text as the declined message.
	 */
	VerifyPaytmHashTask.GenerateHashFinishedListener vListener = new VerifyPaytmHashTask.GenerateHashFinishedListener() {
		@Override
		public void onGenerateHashFinished(String jsonString, HashMap<String, String> paramMap) {
			if(jsonString != null && jsonString.length() > 0) {
				try {
					JSONObject jObject = new JSONObject(jsonString);
					String msg= jObject.getString("MSG");
					int status = jObject.getInt("payt_STATUS");
					if(status == 1) {
						if(AppUtils.isFirstTime){
							showPaymentSuccessDialog(val);
						}else{
							MessageSecondAlerts(val);
						}
					}else {
						showPaymentFailedDialog(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showPaymentFailedDialog(val);
				}
			}
			else {
				showPaymentFailedDialog(val);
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
		// Sends one screen-view hit; the tracker is reached through the Application cast to
		// MySingleton, so it needs the activity set in onAttach.
		Tracker t = ((MySingleton) activity.getApplication()).getTracker(MySingleton.TrackerName.APP_TRACKER);
		t.setScreenName("Payment Options");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pay_bank_card, container, false);

		args = getArguments();

		// String.valueOf on a null String returns the text "null", so the comparison with "null"
		// is what catches a missing Slottime. A missing value falls back to the last slot kept in
		// AppUtils, and a present one replaces it there for later screens.
		try {
			if ((String.valueOf(args.getString("Slottime"))) != null && !String.valueOf(args.getString("Slottime")).isEmpty() && !String.valueOf(args.getString("Slottime")).equals("null")) {
				slotTime = args.getString("Slottime");
				AppUtils.slottime=slotTime;
			} else {
				slotTime = AppUtils.slottime;
			}
		} catch (Exception e) {
		}

		try {

			// Same missing-value test as above; unlike the slot time, a supplied PRICE_DATE is not
			// written back to AppUtils here.
			if ((String.valueOf(args.getString("PRICE_DATE"))) != null && !String.valueOf(args.getString("PRICE_DATE")).isEmpty() && !String.valueOf(args.getString("PRICE_DATE")).equals("null")) {
				date = args.getString("PRICE_DATE");
			} else {
				date = AppUtils.price_date;
			}

		} catch (Exception e) {
		}
		try {
			// price is only used by setUpView as the fallback amount when collectableAmount reads
			// as empty or "null".
			if ((String.valueOf(args.getString("PRICE"))) != null && !String.valueOf(args.getString("PRICE")).isEmpty() && !String.valueOf(args.getString("PRICE")).equals("null")) {
				price = args.getString("PRICE");
			} else {
				price = AppUtils.edit_price;
			}
		} catch (Exception e) {
		}


		// The gateway request starts before the views are bound; GetPaymentGatewayFinished writes
		// to the rows that setUpView binds, so it relies on arriving after this method returns.
		getData();
		setUpView(view);
		return view;
	}

	/**
	 * The gateway list is fetched only when a connection is found; offline, no request is made and
	 * the rows keep their layout defaults.
	 */
	private void getData() {
		if (Methods.checkInternetConnection(activity)) {
			new GetPaymentGateway(activity, this).execute();
		}
	}

	/**
	 * Switches the action bar to an up arrow with the "Payment Options" title and records that
	 * title in MainActivity.mTitle.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
		actionBar.setTitle("Payment Options");
		MainActivity.mTitle = "Payment Options";
	}

	private void setUpView(View view) {

		rowContainerLinearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_row_container);
		// The row container starts hidden and nothing in this fragment shows it again.
		rowContainerLinearLayout.setVisibility(View.GONE);
		online_txt = (TextView) view.findViewById(R.id.online_txt);
		cod_txt = (TextView) view.findViewById(R.id.cod_txt);
		order_value = (TextView) view.findViewById(R.id.order_value);
		credit_used = (TextView) view.findViewById(R.id.credit_used);
		current_cash_value = (TextView) view.findViewById(R.id.current_cash_value);
		amount_to_pay = (TextView) view.findViewById(R.id.amount_to_pay);
		pay_txt = (TextView) view.findViewById(R.id.pay_txt);
		mobi_txt = (TextView) view.findViewById(R.id.mobi_txt);
		payumoney_txt = (TextView) view.findViewById(R.id.payumoney_txt);
		txt_status =(TextView) view.findViewById(R.id.txt_status);
		lin_paytm = (LinearLayout) view.findViewById(R.id.lin_paytm);
		lin_mobi = (LinearLayout) view.findViewById(R.id.lin_mobi);
		lin_payu = (LinearLayout) view.findViewById(R.id.lin_payu);

		lin_paytm.setOnClickListener(this);
		lin_mobi.setOnClickListener(this);
		lin_payu.setOnClickListener(this);
		order_value.setText("₹ " + AppUtils.orderValue);
		// A negative amount is shown in red as "- ₹" plus the digits: -50.0 becomes the text
		// "-50.0", the minus sign is replaced by the rupee sign to give "₹50.0", and the label
		// reads "- ₹50.0".
		if (AppUtils.creditUsedAmount >= 0) {
			credit_used.setTextColor(Color.parseColor("#347301"));
			credit_used.setText("₹ " + AppUtils.creditUsedAmount);
		}
		else {
			credit_used.setTextColor(Color.parseColor("#ff0000"));
			String amount = "" + AppUtils.creditUsedAmount;
			credit_used.setText("- " + amount.replace('-', '₹'));
		}

		if (AppUtils.cashBalanceAmount >= 0) {
			current_cash_value.setTextColor(Color.parseColor("#347301"));
			current_cash_value.setText("₹ " + AppUtils.cashBalanceAmount);
		}
		else {
			current_cash_value.setTextColor(Color.parseColor("#ff0000"));
			String amount = "" + AppUtils.cashBalanceAmount;
			current_cash_value.setText("- " + amount.replace('-', '₹'));
		}

		// The amount is truncated to an int before the test, so any amount below 1, for example
		// 0.75, counts as zero and shows the cash-on-delivery text instead of the online text.
		if(Double.valueOf(AppUtils.collectableAmount).intValue()==0){
			cod_txt.setVisibility(View.VISIBLE);
			online_txt.setVisibility(View.GONE);
		}else{
			cod_txt.setVisibility(View.GONE);
			online_txt.setVisibility(View.VISIBLE);
		}

		String startText = "Amount to Pay";
		String amount = "₹"+AppUtils.collectableAmount;
		// The label is left-padded to 20 characters before the amount: "Amount to Pay" (13
		// characters) gets 7 spaces, one more space follows, then for example "₹120.0". The black
		// bold span runs from where the amount starts to the end of the string.
		String finalString = String.format("%-20s %s", startText, amount) ;
		SpannableString builder = new SpannableString(finalString);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), finalString.indexOf(amount), finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new StyleSpan(Typeface.BOLD), finalString.indexOf(amount), finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		String value = String.valueOf(AppUtils.collectableAmount);
		// The String.valueOf result is never null, so only the empty and "null" checks decide
		// whether price is used instead.
		if (value != null && !value.isEmpty() && !value.equals("null")) {
			val = Double.valueOf(value);
		} else {
			val = Double.valueOf(price);
		}
		amount_to_pay.setText(builder);
	}

	@Override
	public void onClick(View v) {
		// Only the Paytm and PayUmoney rows start a payment; a tap on any other registered view,
		// including the wallet row, does nothing.
		switch (v.getId()) {
			case R.id.lin_paytm:
				doPayment();
				break;
			case R.id.lin_payu:
				launchPayu();
				break;
		}
	}

	private void launchPayu(){

		// The id joins order id, user id and current time in milliseconds: order 42 and user 7
		// give "42_7_" followed by the millisecond count. The timestamp keeps a retried payment
		// for the same order from reusing an id.
		String transactionId = String.valueOf(AppUtils.orderId+"_"+ AppPreferences.getAppUserid(activity))+"_"+ System.currentTimeMillis();
		PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
		// The phone from preferences is sent only when it is exactly 10 characters; any other
		// length is replaced by a fixed ten-digit number.
		builder.setAmount(val)                          // Payment amount
				.setTxnId(transactionId)                    // Transaction ID
				.setPhone((AppPreferences.getphone(activity).length()==10)? AppPreferences.getphone(activity) :"9999999999")                  // User Phone number
				.setProductName("pname")                   // Product Name or description
				.setFirstName(AppPreferences.getfName(activity))                              // User First name
				.setEmail(AppPreferences.getemail(activity))                 // User Email ID
				.setsUrl("https://cp.shop.example/AdminAccount/PayUSuccessAndroid.aspx")                   // Success URL (surl)
				.setfUrl("https://cp.shop.example/AdminAccount/PayUFailureAndroid.aspx")                     //Failure URL (furl)
				.setUdf1("")
				.setUdf2("")
				.setUdf3("")
				.setUdf4("")
				.setUdf5("")
				.setUdf6("")
				.setUdf7("")
				.setUdf8("")
				.setUdf9("")
				.setUdf10("")
				.setIsDebug(false)                              // Integration environment - true (Debug)/ false(Production)
				.setKey("YOUR_MERCHANT_KEY")                        // Merchant Key
				.setMerchantId("YOUR_MERCHANT_ID");

		PayUmoneySdkInitializer.PaymentParam paymentParam = builder.build();

		// Carries the same amount, transaction id, email, product name and first name that were
		// given to the builder, so the hash task gets the values of this payment. The amount is
		// written as ""+val, so 120.5 is sent as "120.5".
		HashKey hashKey =new HashKey();
		hashKey.setAmount(""+val);
		hashKey.setTxnid(transactionId);
		hashKey.setEmail(AppPreferences.getemail(activity));
		hashKey.setProductinfo("pname");
		hashKey.setFname(AppPreferences.getfName(activity));

		// Without a connection no hash is requested and the PayUmoney flow never starts.
		if(AppUtils.checkInternetConnection(activity))
		{
			new GenerateHashTask(activity, payListenr, hashKey,paymentParam).execute();
		}else{
			AppUtils.noInternetDialog(activity);
		}
	}

	/**
	 * Starts a wallet payment with an implicit intent limited to this app's package, using the
	 * same order-id format as the other gateways. If no activity in the package accepts it, the
	 * exception is printed and nothing else happens.
	 */
	private void mobikwikPayment(){

		Intent walletIntent = new Intent("MobikwikSDK");
		walletIntent.setPackage(activity.getPackageName());
		walletIntent.setType("text/plain");
		walletIntent.putExtra("orderid", String.valueOf(AppUtils.orderId+"_"+ AppPreferences.getAppUserid(activity))+"_"+ System.currentTimeMillis());
		walletIntent.putExtra("debitWallet", "true");
		walletIntent.putExtra("amount", String.valueOf(AppUtils.collectableAmount));
		walletIntent.putExtra("cell", AppPreferences.getphone(activity));
		walletIntent.putExtra("email", AppPreferences.getemail(activity));

		try {
			startActivity(walletIntent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void GetPaymentGatewayFinished(ArrayList<PaymentGateway> payment_gateway) {

		// Each entry with a non-empty name fills the row for its id: 1 is Paytm and 3 is
		// PayUmoney, both made visible, and 2 is the wallet, whose label is filled but whose row
		// is set hidden. The label is the name followed by the detail in small grey text, and
		// unknown ids are ignored.
		if(payment_gateway.size() > 0 ){
			try {
				for(int i=0;i<payment_gateway.size();i++){
					if(payment_gateway.get(i).getPgname() != null && !payment_gateway.get(i).getPgname().isEmpty()) {
						if(payment_gateway.get(i).getPgid()==1) {
							lin_paytm.setVisibility(View.VISIBLE);
							pay_txt.setText(Html.fromHtml(payment_gateway.get(i).getPgname() + "<br/><small><font color='#dcdcdc'>(" + payment_gateway.get(i).getPgdetail() + ")</font></small>"));
						}

						if(payment_gateway.get(i).getPgid()==2) {
							lin_mobi.setVisibility(View.GONE);
							mobi_txt.setText(Html.fromHtml(payment_gateway.get(i).getPgname() + "<br/><small><font color='#dcdcdc'>(" + payment_gateway.get(i).getPgdetail() + ")</font></small>"));
						}

						if(payment_gateway.get(i).getPgid()==3) {
							lin_payu.setVisibility(View.VISIBLE);
							payumoney_txt.setText(Html.fromHtml(payment_gateway.get(i).getPgname() + "<br/><small><font color='#dcdcdc'>(" + payment_gateway.get(i).getPgdetail() + ")</font></small>"));
						}
					}
				}
			}catch (Exception e){
				// An exception stops the loop, but rows already updated keep their state.
				e.printStackTrace();
			}
		}
		else{
			// An empty list leaves every row in its layout state and only sets this status text.
			txt_status.setText("No Payment Gateway Available");
		}
	}

	// called once the checksum hash has been received
	// starts the actual transaction
	public void onStartTransaction(final String hash, HashMap<String, String> paramMap) {

		// Uses the production service, so every Paytm payment from this screen is live.
		PaytmPGService Service = PaytmPGService.getProductionService();

		// The checksum is added to the same map that was hashed, so the order sent to Paytm holds
		// both the parameters and their checksum.
		paramMap.put("CHECKSUMHASH", hash);

		PaytmOrder Order = new PaytmOrder(paramMap);

		Service.initialize(Order, null);

		// Every SDK result ends in a dialog or toast here. Only onTransactionResponse goes on to
		// server verification; UI errors and cancellation show the amount-based declined dialog.
		Service.startPaymentTransaction(activity, true, true, new PaytmPaymentTransactionCallback() {

			@Override
			public void someUIErrorOccurred(String inErrorMessage) {
				showPaymentFailedDialog(val);
			}
			@Override
			public void onTransactionResponse(Bundle inResponse) {
				// A new map shadows the parameter map and copies the response fields by name;
				// Bundle.getString returns null for a missing key, so absent fields are sent as
				// null values.
				HashMap<String, String> paramMap = new HashMap<String,String>();
				paramMap.put("STATUS" , inResponse.getString("STATUS"));
				paramMap.put("CHECKSUMHASH", inResponse.getString("CHECKSUMHASH"));
				paramMap.put("BANKNAME", inResponse.getString("BANKNAME"));
				paramMap.put("ORDERID", inResponse.getString("ORDERID"));
				paramMap.put("TXNAMOUNT", inResponse.getString("TXNAMOUNT"));
				paramMap.put("TXNDATE", inResponse.getString("TXNDATE"));
				paramMap.put("MID", inResponse.getString("MID"));
				paramMap.put("TXNID", inResponse.getString("TXNID"));
				paramMap.put("RESPCODE", inResponse.getString("RESPCODE"));
				paramMap.put("PAYMENTMODE", inResponse.getString("PAYMENTMODE"));
				paramMap.put("BANKTXNID", inResponse.getString("BANKTXNID"));
				paramMap.put("CURRENCY", inResponse.getString("CURRENCY"));
				paramMap.put("GATEWAYNAME", inResponse.getString("GATEWAYNAME"));
				paramMap.put("RESPMSG", inResponse.getString("RESPMSG"));

				new VerifyPaytmHashTask(activity, vListener, paramMap).execute();
			}
			@Override
			public void networkNotAvailable() {
				AppUtils.noInternetDialog(activity);
			}
			@Override
			public void clientAuthenticationFailed(String inErrorMessage) {
				AppUtils.openUtilityDialog(activity,inErrorMessage);
			}
			@Override
			public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
				AppUtils.openUtilityDialog(activity,inErrorMessage);
			}
			@Override
			public void onBackPressedCancelTransaction() {
				Toast.makeText(activity, "Payment Transaction is cancelled", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
				showPaymentFailedDialog(val);
			}
		});
	}

	protected void doPayment() {
		// The amount comes from AppUtils.collectableAmount as a string, not from the parsed val
		// used by PayUmoney.
		String amount = String.valueOf(AppUtils.collectableAmount);
		// Same order-id format as launchPayu; the callback URL below ends with this same id.
		String orderId = String.valueOf(AppUtils.orderId+"_"+ AppPreferences.getAppUserid(activity))+"_"+ System.currentTimeMillis();

		HashMap<String, String> paramMap = new HashMap<String, String>();

		paramMap.put( "ORDER_ID" , orderId);
		paramMap.put( "MID" , "YOUR_PAYTM_MID");
		paramMap.put( "CUST_ID" , String.valueOf(AppPreferences.getAppUserid(activity)));
		paramMap.put( "CHANNEL_ID" , "WAP");
		paramMap.put( "INDUSTRY_TYPE_ID" , "Retail110");
		paramMap.put( "WEBSITE" , "supplych");
		paramMap.put( "TXN_AMOUNT" , amount);
		paramMap.put( "EMAIL" ,AppPreferences.getemail(activity));
		paramMap.put( "MOBILE_NO" ,AppPreferences.getphone(activity));
		paramMap.put("CALLBACK_URL" ,"https://securegw.paytm.in/theia/paytmCallback?ORDER_ID="+orderId);

		// The map is hashed on the server before any transaction starts; offline, only the
		// no-internet dialog is shown.
		if(AppUtils.checkInternetConnection(activity)) {
			new GeneratePaytmHashTask(activity, gListener, paramMap).execute();
		}else{
			AppUtils.noInternetDialog(activity);
		}

	}

	/**
	 * Success dialog used when AppUtils.isFirstTime is false. With isPayment set, it reports a
	 * balance top-up; otherwise it reports an edited order with its date, slot and new total.
	 */
	private void MessageSecondAlerts(final double val) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		View v1 = LayoutInflater.from(activity).inflate(R.layout.top_bar, null);
		RelativeLayout header_bar = (RelativeLayout) v1.findViewById(R.id.header_bar);
		header_bar.setBackgroundColor(activity.getResources().getColor(R.color.share_bar));
		try {
			// Turns the stored "yyyy-MM-dd'T'HH:mm:ss" value into "MM/dd/yyyy" and saves it back
			// both to the field and to AppUtils.price_date. If parsing fails, for example on a
			// second call when the date is already in the new format, the empty catch keeps the
			// current value.
			DateFormat inputFormatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date1 = inputFormatter1.parse(date);
			DateFormat outputFormatter1 = new SimpleDateFormat("MM/dd/yyyy");
			date = outputFormatter1.format(date1);
		} catch (Exception e) {
		}
		AppUtils.price_date = date;
		if(AppUtils.isPayment){
			((TextView) v1.findViewById(R.id.pop_up_message)).setText(Html.fromHtml("<html> You have successfully paid <font color='#287dba'>₹ " + val + "</font>, the amount paid is credited to your ShopNow account. All payments are subject to realisation. T&C apply.</html>"));
			((TextView) v1.findViewById(R.id.pop_up_title)).setText("Payment Successful");
		}else{
			((TextView) v1.findViewById(R.id.pop_up_message)).setText(Html.fromHtml("<html>You have successfully edited your order for <font color='#287dba'>" + date + " (" + AppUtils.slottime + ") </font> .Your revised total order value is <font color='#287dba'>₹ " + val + " </font>. \n</html>"));
			((TextView) v1.findViewById(R.id.pop_up_title)).setText("Order Placed Successfully");
		}
		dialog.setView(v1);
		// Not cancelable, so the back-stack reset and navigation below run only through the Done
		// button.
		dialog.setCancelable(false);
		dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The whole back stack is popped first, so the new screen becomes the only entry
				// and back does not return to checkout. isPayment is reset after the choice, so
				// the next flow starts as an order.
				clearBackStack();
				if(AppUtils.isPayment){
					activity.getFragmentManager().beginTransaction()
							.replace(R.id.container, new PaymentScreen(), "Payment")
							.addToBackStack("Payment")
							.commit();
				}else{
					activity.getFragmentManager().beginTransaction()
							.replace(R.id.container, new ThanksFragment(), "Thanks")
							.addToBackStack("Thanks")
							.commit();
				}
				AppUtils.isPayment=false;
				dialog.dismiss();
			}
		});
		AlertDialog d = dialog.create();
		d.show();
	}

	/**
	 * Amount-based declined dialog; the value is printed with two decimals, so 120.5 shows as "₹
	 * 120.50". It can be dismissed and leaves the user on this screen to try again.
	 */
	private void showPaymentFailedDialog(double val) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		View v1 = LayoutInflater.from(activity).inflate(R.layout.top_bar, null);
		RelativeLayout header_bar = (RelativeLayout) v1.findViewById(R.id.header_bar);
		header_bar.setBackgroundColor(Color.parseColor("#FA2600"));
		((TextView) v1.findViewById(R.id.pop_up_message)).setText(Html.fromHtml("<html>You have attempted to make a payment of <font color='#287dba'>₹ " + String.format("%.2f", val) + "</font> , but the same has been declined. For more information please contact your bank.</html>"));
		((TextView) v1.findViewById(R.id.pop_up_title)).setText("Payment Declined");
		dialog.setView(v1);
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Declined dialog that shows text from the server, as plain text rather than HTML.
	 */
	private void showPaymentFailedDialog(String val) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		View v1 = LayoutInflater.from(activity).inflate(R.layout.top_bar, null);
		RelativeLayout header_bar = (RelativeLayout) v1.findViewById(R.id.header_bar);
		header_bar.setBackgroundColor(Color.parseColor("#FA2600"));
		((TextView) v1.findViewById(R.id.pop_up_message)).setText(val);
		((TextView) v1.findViewById(R.id.pop_up_title)).setText("Payment Declined");
		dialog.setView(v1);
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Success dialog used when AppUtils.isFirstTime is true. Both messages take their amount from
	 * AppUtils.collectableAmount, and the order message adds the date as "MM/dd/yyyy", the slot
	 * and the credit percentage limit. If building the text throws, the empty catch leaves the
	 * message empty but the dialog still shows.
	 */
	private void showPaymentSuccessDialog(double val) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		View v1 = LayoutInflater.from(activity).inflate(R.layout.top_bar, null);
		// Reformatted locally only; unlike MessageSecondAlerts, neither AppUtils.price_date nor
		// the date field is changed.
		String date = AppUtils.price_date;

		try {
			DateFormat inputFormatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date1 = inputFormatter1.parse(date);
			DateFormat outputFormatter1 = new SimpleDateFormat("MM/dd/yyyy");
			date = outputFormatter1.format(date1);
		} catch (Exception e) {
		}
		try {
			if(AppUtils.isPayment) {
				((TextView) v1.findViewById(R.id.pop_up_message)).setText(Html.fromHtml("<html> You have successfully paid <font color='#287dba'>₹ " + AppUtils.collectableAmount + "</font>, the amount paid is credited to your ShopNow account. All payments are subject to realisation. T&C apply.</html>"));
				((TextView) v1.findViewById(R.id.pop_up_title)).setText("Payment Successful");
			}else {
				((TextView) v1.findViewById(R.id.pop_up_message)).setText(Html.fromHtml("<html>Your order for <font color='#4b9544'>₹ " + String.format("%.2f", Double.valueOf(AppUtils.collectableAmount)) + "</font> with delivery date <font color='#4b9544'>" + date + " (" + AppUtils.slottime + ") </font>  has been received.Please note that you may use credits in your account for a max. of " + AppUtils.Percentage + "% of this order value.\n</html>"));
				((TextView) v1.findViewById(R.id.pop_up_title)).setText("Order Placed Successfully");
			}
		} catch (Exception e) {
		}
		dialog.setView(v1);
		dialog.setCancelable(false);
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearBackStack();
				if(AppUtils.isPayment){
					activity.getFragmentManager().beginTransaction()
							.replace(R.id.container, new PaymentScreen(), "Payment")
							.addToBackStack("Payment")
							.commit();
				}else{
					activity.getFragmentManager().beginTransaction()
							.replace(R.id.container, new ThanksFragment(), "Thanks")
							.addToBackStack("Thanks")
							.commit();
				}
				AppUtils.isPayment=false;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Pops back to before the first entry, inclusively, which empties the stack; with no entries
	 * there is nothing to pop.
	 */
	private void clearBackStack() {

		FragmentManager manager = activity.getFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
			manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("MainActivity", "request code " + requestCode + " resultcode " + resultCode);
		// Acts only on the PayUmoney request code with RESULT_OK and non-null data; every other
		// result, including a cancelled flow, is only logged.
		if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {
			TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

			// A response without a PayU payload is ignored. A SUCCESSFUL status picks the dialog
			// by AppUtils.isFirstTime, as vListener does, and any other status shows the
			// amount-based declined dialog.
			if ( transactionResponse != null && transactionResponse.getPayuResponse() != null ) {
				if( transactionResponse.getTransactionStatus().equals( TransactionResponse.TransactionStatus.SUCCESSFUL ) ){
					//Success Transaction
					if(AppUtils.isFirstTime){
						showPaymentSuccessDialog(val);
					}else{
						MessageSecondAlerts(val);
					}
				} else {
					//Failure Transaction
					showPaymentFailedDialog(val);
				}
			}
		}
	}
}
