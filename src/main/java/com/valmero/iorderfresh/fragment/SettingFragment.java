/*
 * Runs the settings screen, which offers a password reset for the signed-in email, a confirmed
 * sign-out, a notification switch and a help reset. The Activity saved in onAttach is the context
 * that every later step uses. The Google API client is built in onCreate, connected in onStart and
 * disconnected in onStop, and logout clears its default account while it is connected. Tapping the
 * change row runs ForgotTask, which posts the stored email and, on an "OK" reply, saves the OTP,
 * phone and membership id before opening FOtpActivity.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.valmero.iorderfresh.FOtpActivity;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.SplashActivity;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.MomentUtil;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout relChangePass;
    private RelativeLayout relSignOut;
    private RelativeLayout relHelp;
    private Switch switches;
    /**
     * Host activity saved in onAttach; preferences, dialogs, the action bar and the Google client
     * all use it, so it must be set before onCreate and onCreateView run.
     */
    private Activity activity;

    /**
     * Shared by ForgotTask: created in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog pDialog;
    private GoogleApiClient mGoogleApiClient;
    AlertDialog dialog;
    EditText userInputOTP;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the attached activity, which the Fragment lifecycle provides before onCreate.
        // It requests the Plus API with the MomentUtil.ACTIONS activity types and the login scope,
        // and connects only later, in onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Plus.API, Plus.PlusOptions.builder().addActivityTypes(MomentUtil.ACTIONS).build())
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.settings, container, false);
        // The action bar is set up before the views are wired, and both need the activity captured
        // in onAttach.
        restoreActionBar();
        setupView(view);
        return view;
    }

    private void setupView(View view) {

        relChangePass = (RelativeLayout) view.findViewById(R.id.rel_Change);
        relSignOut = (RelativeLayout) view.findViewById(R.id.rel_SignOut);
        relHelp = (RelativeLayout) view.findViewById(R.id.rel_Enable);
        switches = (Switch) view.findViewById(R.id.switches);

        relChangePass.setOnClickListener(this);
        relSignOut.setOnClickListener(this);
        relHelp.setOnClickListener(this);

        // The listener is registered before setChecked, so restoring the stored value also fires
        // it, which writes that same value back to the preferences.
        switches.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setNoti(activity, isChecked);
            }
        });
        switches.setChecked(AppPreferences.isNoti(activity));
    }

    /**
     * Makes "Settings" the title in both the action bar and the static MainActivity.mTitle, and
     * shows home/up with the drawer indicator enabled; it needs
     * NavigationDrawerFragment.mDrawerToggle to be initialised already.
     */
    public void restoreActionBar() {
        ActionBar actionBar = activity.getActionBar();
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
        actionBar.setTitle("Settings");
        MainActivity.mTitle = "Settings";
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by comparing the clicked view with the row views saved in setupView.
        if (v.equals(relChangePass)) {
            if (AppUtils.checkInternetConnection(activity)) {
                // Arguments are read by position in doInBackground: index 0 is the stored email
                // and index 1 is the mobile number, sent here as an empty string.
                new ForgotTask().execute(AppPreferences.getemail(activity), "");
            } else {
                AppUtils.noInternetDialog(activity);
            }
        } else if (v.equals(relSignOut)) {
            openDialog(activity);
        } else if (v.equals(switches)) {
            switches.toggle();
        } else if (v.equals(relHelp)) {
            AppUtils.resetHelp(activity);
        }
    }

    /**
     * Resets every stored user field to empty, zero or false, marks the user as logged out,
     * empties the cart table and the static selections in AppUtils, and ends the Facebook and
     * Google sessions. It then opens SplashActivity and finishes the host activity, so Back cannot
     * return to the signed-in screen.
     */
    private void logout() {


        //Deleting saved orderOne-Time basket
        AppPreferences.clearEditingOneTimeOrder(activity);

        AppPreferences.setphone(activity, "");
        AppPreferences.seturl(activity, "");
        AppPreferences.setAppuserId(activity, 0);
        AppPreferences.setcity(activity, "");
        AppPreferences.setcityid(activity, "");
        AppPreferences.setloc(activity, "");
        AppPreferences.setlocid(activity, "");
        AppPreferences.setCredit(activity, "");
        AppPreferences.setemail(activity, "");
        AppPreferences.setfName(activity, "");
        AppPreferences.setActive(activity, false);
        AppPreferences.setuserid(activity, "");
        AppPreferences.setUserLoggedOut(activity, true);
        AppPreferences.setadd1(activity, "");
        AppPreferences.setadd2(activity, "");
        AppPreferences.setadd3(activity, "");
        AppPreferences.setLogintype(activity, "");
        AppPreferences.setNextDate(activity, "");
        AppPreferences.setFbId(activity, "");
        AppPreferences.setCurrent(activity, "");
        AppPreferences.setOrderPlaced(activity, false);
        AppPreferences.ClearIsFromMyAutoShipBasket(activity);
        AppUtils.automap.clear();
        // DbManager is opened before deleteFromCart and closed right after it, so the delete
        // always runs inside an open database.
        DbManager.getInstance().openDatabase();
        DbManager.getInstance().deleteFromCart();
        DbManager.getInstance().closeDatabase();
        AppUtils.autoselectedDaysIndexes.clear();
        AppUtils.autoselectedDaysIndexesbasket.clear();
        AppUtils.autodate = "";
        AppUtils.date = "";
        // Unlike the other static fields, this flag is set back to true instead of being cleared.
        AppUtils.isChecked = true;
        AppPreferences.setJson(activity, "");
        AppPreferences.setInvoiceJson(activity, "");
        AppPreferences.setPaymentJson(activity, "");
        AppPreferences.setCreditJson(activity, "");

        // The Facebook session is closed and its token cleared only when AppUtils reports an
        // active session.
        if (AppUtils.isSessionActive()) {
            Session session = Session.getActiveSession();
            session.closeAndClearTokenInformation();
        }
        // Clearing the default account needs a connected client; the client then reconnects so it
        // stays connected until onStop disconnects it.
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }

        // The splash screen is started before the host activity finishes.
        startActivity(new Intent(activity, SplashActivity.class));
        activity.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the disconnect in onStop, so the client is connected only while the fragment
        // is started.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Sends the forgot-password request off the main thread; a blocking progress dialog covers the
     * call, and the reply is handled on the main thread.
     */
    private class ForgotTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stored in the field, not a local variable, so onPostExecute can dismiss it; it is
            // not cancelable, so the user waits for the reply.
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please Wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... Params) {

            // Stays empty if any exception is thrown. The empty string, like "Did not work!", then
            // fails JSON parsing in onPostExecute and the user sees "Please try again.".
            String result = "";
            String Email = Params[0];
            String MobileNo = Params[1];

            InputStream inputStream = null;
            try {

                HttpClient httpclient = new MyHttpClient().getInstance();
                HttpPost httpPost = new HttpPost("https://api.grocery-app.example/IOFCustomers.svc/ForgotPassword");

                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("Email", Email);
                jsonObject.accumulate("MobileNumber", MobileNo);

                // convert JSONObject to JSON to String
                String json = jsonObject.toString();

                // set json to StringEntity
                StringEntity se = new StringEntity(json);

                // The JSON body is attached and the JSON headers below are set before execute
                // sends the request.
                httpPost.setEntity(se);

                // Set some headers to inform server about the type of the
                // content

                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse httpResponse = httpclient.execute(httpPost);
                inputStream = httpResponse.getEntity().getContent();
                if (inputStream != null) {
                    // The reader closes the stream after reading it.
                    result = SettingFragment.convertInputStreamToString(inputStream);
                } else
                    result = "Did not work!";
            } catch (Exception e) {
                Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (result != null) {
                try {
                    JSONObject main = new JSONObject(result);
                    // getString throws if Code or Message is missing, and the catch below then
                    // shows "Please try again.".
                    String code = main.getString("Code");
                    String msg = main.getString("Message");
                    // "OK" is matched case-insensitively, so "ok" is accepted too.
                    if (code.equalsIgnoreCase("OK")) {


                        JSONObject obj = main.getJSONObject("Payload");

                        // MembershipID is read as a double and rounded to an int, for example
                        // 1234.0 becomes 1234 and 12.6 becomes 13.
                        Double val = obj.getDouble("MembershipID");
                        int id = (int) Math.round(val);

                        // OTP, phone and user id are saved before FOtpActivity is started, and
                        // that activity opens only in this success branch.
                        AppPreferences.setotp(activity, obj.getString("OTP"));
                        AppPreferences.setphone(activity, obj.getString("MobileNo"));
                        AppPreferences.setAppuserId(activity, id);
                        activity.startActivity(new Intent(activity, FOtpActivity.class));

                    } else {
                        // Any other code shows the server's Message with surrounding whitespace
                        // trimmed.
                        MessageAlert(msg.trim());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    MessageAlert("Please try again.");
                }
            }

        }
    }

    /**
     * Reads the stream line by line with the platform default charset and joins the lines with no
     * separators, so "{\n\"a\":1}" becomes "{\"a\":1}". The finally block closes the stream even
     * when a read fails, and the IOException still reaches the caller.
     */
    public static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        } finally {
        inputStream.close();
        }
        return result;

    }

    /**
     * Shows a one-button "Alert" dialog whose OK handler does nothing beyond the dialog's own
     * dismissal.
     */
    private void MessageAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The positive button is labelled "Cancel" and only dismisses the dialog; the negative button,
     * "Sign Out", runs logout. The dialog is cancelable, so Back also closes it without signing
     * out.
     */
    public void openDialog(Context ctx) {


        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle("Alert!")
                .setCancelable(true)
                .setMessage("Are you sure want to sign out?")
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Sign Out", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // logout has already finished the host activity by the time the dialog is
                        // dismissed.
                        logout();
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
