/*
 * Shows the customer's account balances and transaction history, and starts payment of an
 * outstanding balance. setUpView binds the views and fills the list at once from a cached JSON
 * response in AppPreferences. When online it then starts AccountHistoryTask and
 * GetCustomerDetails, whose results return through the two listener callbacks to refill the list
 * and the balance text. A negative current balance in AppPreferences means money is owed. The Pay
 * button opens a confirm dialog that checks the entered amount against that balance and then hands
 * over to PaymentFragmentGateway, passing the amount both in a Bundle and in AppUtils fields.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.AccountHistoryAdapter;
import com.valmero.iorderfresh.asynctask.AccountHistoryTask;
import com.valmero.iorderfresh.asynctask.GetCustomerDetails;
import com.valmero.iorderfresh.dao.AccountHistory;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements AccountHistoryTask.AccountHistoryTaskFinishedListener,GetCustomerDetails.GetCustomerDetailsFinishedListener {

    /**
     * Set in onAttach, which runs before onCreate, and used from then on as the Context for
     * preferences, dialogs and the async tasks.
     */
    private Activity activity;
    private ArrayList<AccountHistory> accounthistoryList;
    private TextView msg_date;
    /**
     * ProgressBar01 stays visible until the history callback settles; ProgressBar is hidden only
     * when the balance callback gets a non-empty amount.
     */
    private ProgressBar ProgressBar01,ProgressBar;
    /**
     * Time captured in setUpView, shown as "Last Updated on …" and passed to the gateway as
     * PRICE_DATE.
     */
    private String formattedDate;
    TextView credit_balance,total_purchases;
    ListView AccountHistoryList;
    RelativeLayout noItemlayout;
    private EditText confirmtext,confirmAmounttext;
    private Button payNow,btnPay;
    /**
     * Re-parsed from the stored current balance on every Pay tap.
     */
    private Double outstandingBal;

    /* ---------------------------------------------------------- */
    // Fragment functions
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Sends one screen-view hit per fragment creation; activity is already set here because
        // onAttach has run.
        Tracker t = ((MySingleton) activity.getApplication())
                .getTracker(MySingleton.TrackerName.APP_TRACKER);
        t.setScreenName("Payment / PaymentHistory");
        t.send(new HitBuilders.AppViewBuilder().build());

        // Created once per instance; setUpView reads its size to choose the task's third argument.
        accounthistoryList = new ArrayList<AccountHistory>();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view1 = inflater.inflate(R.layout.payment, container, false);
        setUpView(view1);
        return view1;
    }

    private TextView stripMessage;

    private void setUpView(View view) {

        AccountHistoryList = (ListView) view.findViewById(R.id.historyList);

        noItemlayout = (RelativeLayout) view.findViewById(R.id.relItem);
        payNow = (Button) view.findViewById(R.id.pay);
        credit_balance = (TextView) view.findViewById(R.id.credit_balance);
        total_purchases =  (TextView) view.findViewById(R.id.total_purchases);

        stripMessage = (TextView) view.findViewById(R.id.msg);
        msg_date = (TextView) view.findViewById(R.id.msg_date);
        ProgressBar01 = (ProgressBar) view.findViewById(R.id.ProgressBar01);
        ProgressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
        ProgressBar01.setVisibility(View.VISIBLE);

        // Zero or above means nothing is owed: "250.0" shows the message, "-1200.5" opens the
        // confirm dialog, and unparsable text falls back to 0.0 and so shows the message.
        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    outstandingBal = Double.parseDouble(AppPreferences.getCurrent(activity));
                } catch (NumberFormatException e) {
                    outstandingBal = 0.0;
                }
                if(outstandingBal >=0){
                    Methods.openUtilityDialog(getActivity(), "You don’t have any outstanding balance to pay.");
                }else {
                    showUpdateDialog();
                }
            }
        });

        // Shows the stored credit before any network result arrives.
        setvalue();


        Calendar c = Calendar.getInstance();
        // 12-hour clock with an AM/PM marker and a short month name.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        formattedDate = df.format(c.getTime());
        // A cached response is parsed and shown immediately, so the screen has data before the
        // network task returns.
        if (AppPreferences.getPaymentJson(activity) != null && !AppPreferences.getPaymentJson(activity).isEmpty()) {
            jsonParser(AppPreferences.getPaymentJson(activity));
            msg_date.setVisibility(View.VISIBLE);
            stripMessage.setVisibility(View.VISIBLE);
        } else {
            msg_date.setVisibility(View.GONE);
            stripMessage.setVisibility(View.GONE);
        }
        if (Methods.checkInternetConnection(activity)) {
            // true is passed only when the list is still empty and no cached response exists; in
            // every other case false is passed.
            if (accounthistoryList.size() <= 0 && AppPreferences.getPaymentJson(activity).isEmpty())
                new AccountHistoryTask(activity, this, true).execute();
            else
                new AccountHistoryTask(activity, this, false).execute();

        } else {
            Methods.openUtilityDialog(activity, "No internet connection..!");
        }

        // The balance fetch is independent of the history fetch, and its result arrives in
        // onHistoryTaskFinished(String).
        if (Methods.checkInternetConnection(activity)) {
            new GetCustomerDetails(activity, this).execute();
        } else {
            Methods.openUtilityDialog(activity, "No internet connection..!");
        }
    }

    /**
     * Full-width dialog with one message and a Done button that only dismisses it.
     */
    private void showMsgDialog(String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView message = (TextView) dialog.findViewById(R.id.msg);
        message.setText(msg);

        Button done = (Button) dialog.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Set after show() so the MATCH_PARENT width copied into lp is applied to the displayed
        // window.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Expects an object with Code, Message, Status and Payload. Rows are added only when Status is
     * true and Code equals "OK" in any case; otherwise the list stays cleared and the views are
     * left as they were. A missing key or bad JSON opens the "Please try again." dialog.
     */
    private void jsonParser(String result) {
        Log.e("Result", result);
        // Cleared first so parsing the same response twice does not duplicate rows.
        accounthistoryList.clear();
        try {

            JSONObject main = new JSONObject(result);
            main.toString();
            Log.w("DANEGR", main.toString());
            String code = main.getString("Code");
            String msg = main.getString("Message");
            boolean status = main.getBoolean("Status");

            if (status == true && code.equalsIgnoreCase("OK")) {
                JSONArray c = main.getJSONArray("Payload");

                // Each payload object is mapped field by field; getString throws on a missing key,
                // which stops the loop and leaves only the rows read so far.
                for (int i = 0; i < c.length(); i++) {

                    JSONObject jsonObject = (JSONObject) c.get(i);

                    AccountHistory accHistory = new AccountHistory();

                    accHistory.setMembershipId(jsonObject.getString("MembershipId"));
                    accHistory.setTransactionId(jsonObject.getString("TransactionId"));
                    accHistory.setTransactionDate(jsonObject.getString("TransactionDate"));
                    accHistory.setTransactonType(jsonObject.getString("TransactonType"));
                    accHistory.setAmount(jsonObject.getString("Amount"));
                    accHistory.setModeOfTransaction(jsonObject.getString("ModeOfTransaction"));
                    accHistory.setPGName(jsonObject.getString("PGName"));
                    accHistory.setPGRefNo(jsonObject.getString("PGRefNo"));
                    accHistory.setPGTransID(jsonObject.getString("PGTransID"));
                    accHistory.setPGTransMsg(jsonObject.getString("PGTransMsg"));
                    accHistory.setChequeNo(jsonObject.getString("ChequeNo"));
                    accHistory.setBank(jsonObject.getString("Bank"));
                    accHistory.setBranch(jsonObject.getString("Branch"));
                    accHistory.setReferralCodeUsed(jsonObject.getString("ReferralCodeUsed"));
                    accHistory.setUsedByMembershipID(jsonObject.getString("UsedByMembershipID"));
                    accHistory.setUsedByName(jsonObject.getString("UsedByName"));
                    accHistory.setDescription(jsonObject.getString("Description"));
                    accHistory.setPdf_invoice(jsonObject.getString("pdfInvoice"));

                    accounthistoryList.add(accHistory);
                    // Runs once per row with the growing list, so the last pass shows every row
                    // and sets the strip message.
                    setAdapter(accounthistoryList, msg);
                }

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            Methods.openUtilityDialog(activity, "Please try again.");
        } catch (Exception e1) {
            e1.printStackTrace();
            Methods.openUtilityDialog(activity, "Please try again.");
        }
    }

    /**
     * Switches from the empty layout to the list, sets the strip text and the update time, then
     * refreshes the credit text.
     */
    private void setAdapter(ArrayList<AccountHistory> historyList, String msg) {
        AccountHistoryList.setVisibility(View.VISIBLE);
        noItemlayout.setVisibility(View.GONE);
        AccountHistoryList.setAdapter(new AccountHistoryAdapter(activity, historyList));
        stripMessage.setVisibility(View.VISIBLE);
        stripMessage.setText(msg);
        msg_date.setText("Last Updated on " + formattedDate);
        setvalue();

    }

    /**
     * Resets the action bar to the "Payment" title with the drawer indicator, and stores the title
     * in MainActivity's static field.
     */
    public void restoreActionBar() {
        ActionBar actionBar = activity.getActionBar();
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
        actionBar.setTitle("Payment");
        MainActivity.mTitle = "Payment";

    }

    public static String THEME = "merchant";
    public static String WEBSITE = "Supplychainana";
    public static String PAYTM_CHANNEL_ID = "WAP";
    public static String INDUSTRY_TYPE_ID = "Retail";

    /**
     * Three outcomes. A non-empty list replaces accounthistoryList and is shown. "No Transaction
     * Found", matched in any case, shows the empty layout with the message. Anything else hides
     * both messages and shows the empty layout while the progress bar stays visible.
     */
    @Override
    public void onHistoryTaskFinished(ArrayList<AccountHistory> historyList, String stripMessage) {

        Log.e("msg", stripMessage);

        if (historyList != null && historyList.size() > 0) {
            accounthistoryList.clear();

            accounthistoryList.addAll(historyList);
            AccountHistoryList.setVisibility(View.VISIBLE);
            noItemlayout.setVisibility(View.GONE);
            // The adapter wraps the callback's list, not the field copy made above.
            AccountHistoryList.setAdapter(new AccountHistoryAdapter(activity, historyList));
            this.stripMessage.setVisibility(View.VISIBLE);
            this.stripMessage.setText(stripMessage);
            msg_date.setText("Last Updated on " + formattedDate);

            ProgressBar01.setVisibility(View.GONE);

            setvalue();
        } else if (stripMessage.equalsIgnoreCase("No Transaction Found")) {
            this.stripMessage.setVisibility(View.VISIBLE);
            msg_date.setVisibility(View.VISIBLE);

            this.stripMessage.setText(stripMessage);
            msg_date.setText("Last Updated on " + formattedDate);

            noItemlayout.setVisibility(View.VISIBLE);
            AccountHistoryList.setVisibility(View.GONE);
            ProgressBar01.setVisibility(View.GONE);
        }else {
            this.stripMessage.setVisibility(View.GONE);
            msg_date.setVisibility(View.GONE);

            noItemlayout.setVisibility(View.VISIBLE);
            AccountHistoryList.setVisibility(View.GONE);
            ProgressBar01.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Credit is shown only when AppUtils.isChecked is false and the stored value is non-empty,
     * e.g. "500" becomes "₹ 500"; otherwise the text is blanked. The current balance is only
     * logged here.
     */
    private void setvalue() {
        if (AppUtils.isChecked == false && !AppPreferences.getCredit(activity).equals(""))

        {
            credit_balance.setText("₹ " + AppPreferences.getCredit(activity));
        } else {
            credit_balance.setText("");
        }


        Log.e("Bal", AppPreferences.getCurrent(activity));



    }


    /**
     * Builds the confirm-amount dialog. The amount is prefilled from the stored current balance:
     * "-1200.5" parses to -1200.5 and becomes "1200.5", zero or above gives "0", and an empty
     * value, isChecked true or a parse failure leaves it blank.
     */
    private void showUpdateDialog() {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(activity);
        View v1 = LayoutInflater.from(activity).inflate(R.layout.confirm_amount, null);

        confirmtext = (EditText) v1.findViewById(R.id.confirm_amount_text);
        Button makePayment = (Button) v1.findViewById(R.id.make_pay);

        TextView alertTitle = (TextView) v1.findViewById(R.id.pop_up_title);
        alertTitle.setText("Confirm Amount");

        if (AppUtils.isChecked == false && !AppPreferences.getCurrent(activity).equals(""))

        {
            try {
                Double val = Double.parseDouble(AppPreferences.getCurrent(activity));
                if (val >= 0) {
                    confirmtext.setText("0");
                } else {
                    // drop the leading minus sign of the outstanding balance
                    String value = val + "";
                    // Double's own text form is used, so -1.0E7 becomes "1.0E7", which
                    // Double.valueOf still parses later.
                    String tempValue = value.substring(1);
                    confirmtext.setText(tempValue);
                }
            } catch (Exception e) {

                confirmtext.setText("");
            }

        } else {
            confirmtext.setText("");
        }
        dialog.setView(v1);
        // Created before the listener is set so the click handler can dismiss this exact dialog.
        final android.app.AlertDialog d = dialog.create();


        makePayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                String amt = confirmtext.getText().toString();

                try {
                    if (AppPreferences.getCurrent(activity) != null && !AppPreferences.getCurrent(activity).isEmpty()) {


                        // The limit is the stored balance text without its first character:
                        // "-1200.5" gives 1200.5, so 1500 opens the warning and leaves this dialog
                        // open, while 1000 proceeds. Non-numeric input throws and is caught below,
                        // so nothing happens.
                        if (Double.valueOf(confirmtext.getText().toString()) > Double.valueOf(AppPreferences.getCurrent(activity).substring(1))) {

                            showMsgDialog("The amount you are trying to pay is more than your pending balance. Please pay amount equal to or less than your pending balance.");

                        } else {

                            Fragment fragment = new PaymentFragmentGateway();


                            // The gateway receives the amount through these static AppUtils fields
                            // as well as in the Bundle below, with SlotId 0 and IsFirstTime false.
                            AppUtils.collectableAmount = Double.valueOf(amt);
                            AppUtils.orderAmount = Double.valueOf(amt);
                            AppUtils.isPayment = true;

                            Bundle bundle = new Bundle();
                            bundle.putString("PRICE", amt);
                            bundle.putString("PRICE_DATE", formattedDate);
                            bundle.putInt("SlotId", 0);
                            bundle.putBoolean("IsFirstTime", false);

                            fragment.setArguments(bundle);
                            // Added to the back stack under this fragment's tag, so Back returns
                            // to this screen.
                            activity.getFragmentManager().beginTransaction().replace(R.id.container, fragment, "PaymentGateway").addToBackStack(getTag()).commit();

                            d.dismiss();

                        }

                    }

                } catch (Exception e) {

                }


            }
        });
        d.show();

    }

    /**
     * Returns null for a null bundle; otherwise one entry per key, e.g. {PRICE: "1000"} gives
     * "Bundle{ PRICE => 1000; }Bundle", in keySet order.
     */
    public static String bundle2string(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String string = "Bundle{";
        for (String key : bundle.keySet()) {
            string += " " + key + " => " + bundle.get(key) + ";";
        }
        string += " }Bundle";
        return string;
    }

    @Override
    public void onHistoryTaskFinished(String amount) {
        if (!amount.equals("")) {
            ProgressBar.setVisibility(View.GONE);
            try {
                Double val = Double.parseDouble(AppPreferences.getCurrent(activity));
                // BigDecimal.valueOf rounds the shortest decimal text of the double, so 0.15 shows
                // as 0.2. -1234.56 shows as "- ₹ 1234.6" in red. Zero
                // or above is green.
                Double Amount = BigDecimal.valueOf(val).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (val >= 0) {
                    total_purchases.setTextColor(Color.parseColor("#347301"));
                    total_purchases.setText("₹ " + Amount);
                } else {
                    total_purchases.setTextColor(Color.parseColor("#D70A0A"));
                    total_purchases.setText("- ₹ " + String.valueOf(Amount).substring(1));
                }
            } catch (Exception e) {
                total_purchases.setText("");
            }

        } else {
            total_purchases.setText("");
        }

    }

    /**
     * Reruns both fetches without the first-load flag; any exception thrown while starting them is
     * ignored.
     */
    private void refreshData() {
        try {
            new GetCustomerDetails(activity, this).execute();
            new AccountHistoryTask(activity, this, false).execute();

        } catch (Exception e) {

        }
    }

    /**
     * The paid amount is printed through double concatenation, so 1000 appears as "₹ 1000.0".
     * Pressing Ok reloads balance and history before dismissing.
     */
    private void showPaymentSuccessDialog(double val) {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(activity);
        View v1 = LayoutInflater.from(activity).inflate(R.layout.top_bar, null);
        RelativeLayout layout = (RelativeLayout) v1.findViewById(R.id.header_bar);
        layout.setBackgroundColor(activity.getResources().getColor(R.color.share_bar));
        TextView message = (TextView) v1.findViewById(R.id.pop_up_message);
        message.setText(Html.fromHtml("<html>" + " You have successfully paid <font color='#287dba'>₹ " + val + "</font>," + " the amount paid is credited to your iOrderFresh account. All payments are subject to realisation. T&C apply.</html>"));
        TextView alertTitle = (TextView) v1.findViewById(R.id.pop_up_title);
        alertTitle.setText("Payment Successful");

        dialog.setView(v1);
        dialog.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                refreshData();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same layout as the success dialog with a red header; Ok only dismisses and does not reload
     * data.
     */
    private void showPaymentFailedDialog(double val) {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(activity);
        View v1 = LayoutInflater.from(activity).inflate(R.layout.top_bar, null);
        RelativeLayout layout = (RelativeLayout) v1.findViewById(R.id.header_bar);
        layout.setBackgroundColor(Color.parseColor("#FA2600"));
        TextView message = (TextView) v1.findViewById(R.id.pop_up_message);
        message.setText(Html.fromHtml("<html>" + "You have attempted to make a payment of <font color='#287dba'>₹ " + val + "</font> ," + " but the same has been declined. For more information please contact your bank.</html>"));
        TextView alertTitle = (TextView) v1.findViewById(R.id.pop_up_title);
        alertTitle.setText("Payment Declined");

        dialog.setView(v1);
        dialog.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
