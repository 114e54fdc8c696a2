/*
 * Downloads global ordering rules (cut-off time, delivery days, minimum order amount, credit usage
 * percentage, delivery and handling charges, messages and holidays) and stores them in static
 * fields on AppUtils for the rest of the app. A plain GET with no body fetches them while a
 * progress dialog blocks the screen. onPostExecute fills the statics and then calls the listener,
 * but only for an accepted reply: a rejected reply shows the server's message and a malformed one
 * shows a retry prompt, and neither of those calls the listener.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCutOffTimeApiAsyncTask extends AsyncTask<Void, Void, String> {
    private final GetCutOffTimeTaskFinishedListener finishedListener;
    ProgressDialog pd;
    private Context ctx;

    public GetCutOffTimeApiAsyncTask(Context _ctx, GetCutOffTimeTaskFinishedListener finishedListener) {
        super();
        ctx = _ctx;
        this.finishedListener = finishedListener;
    }


    @Override
    protected String doInBackground(Void... params) {
        return validate(ctx);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is closed before parsing so it goes away on both success and failure.
        if(pd != null && pd.isShowing()){
            pd.dismiss();
        }
        Log.e("GetCutOffTime", "RES :: "+result);
        // executes the commands on the interface to update the ui ...
        if(result != null){
            try {
                JSONObject main = new JSONObject(result);
                String code = main.getString("Code");
                String msg = main.getString("Message");
                boolean status = main.getBoolean("Status");

                // Unlike the autoship task this compares Code case-sensitively, so "ok" counts as
                // a rejection.
                if(status && code.equals("OK")){
                    // Payload is an array here; only its first object carries the settings.
                    JSONObject obj = main.getJSONArray("Payload").getJSONObject(0);
                    AppUtils.time = obj.getString("CutOff");
                    AppUtils.days = obj.getString("Days");
                    AppUtils.minorder = obj.getDouble("MinOrderAmt");
                    AppUtils.CreditUsedPercentage = obj.getDouble("CreditUsedPercentage");
                    // Reads the same key as an int, so a value of 12.5 leaves CreditUsedPercentage
                    // at 12.5 and Percentage at 12.
                    AppUtils.Percentage = obj.getInt("CreditUsedPercentage");
                    AppUtils.deliverycharges = obj.getDouble("DeliveryCharges");
                    AppUtils.cutoffmsg = obj.getString("OrderMessage");
                    AppUtils.handlingcharges = obj.getDouble("HandlingCharges");
                    AppUtils.handlingmsg= obj.getString("HandlingMessage");
                    // holiday List Handling
                    try {
                        // optJSONArray returns null when the key is missing or not an array; any
                        // exception in this block is swallowed, so the values set above are kept
                        // and the listener still runs.
                        JSONArray holidayList = obj.optJSONArray("HolidayList");
                        // Cleared first so holidays from an earlier fetch do not linger.
                        AppUtils.HOLIDAY_LIST.clear();
                        if (holidayList != null) {
                            for (int i = 0; i < holidayList.length(); i++) {
                                JSONObject jsonObject = holidayList.getJSONObject(i);
                                // Each entry joins date and description with "@", so HolidayDate X
                                // and Description Y give "X@Y", keyed by array position.
                                AppUtils.HOLIDAY_LIST.append(i, jsonObject.getString("HolidayDate")+"@"+jsonObject.getString("Description"));
                            }
                        }else {
                            // With no holiday array the list holds a single empty entry at key 0.
                            AppUtils.HOLIDAY_LIST.append(0,"");
                        }
                    }catch(Exception e){
                    }

                    if (finishedListener != null) {
                        finishedListener.onTaskFinished(status, msg, code);
                    }
                } else {
                    // Shows the server's Message text and skips the listener.
                    Methods.openUtilityDialog(ctx, msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Reached for a "" result from a failed request as well as for missing or mistyped
                // keys.
                Methods.openUtilityDialog(ctx, "Please try again.");
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(ctx);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
    }

    /**
     * Sends no member data; returns the reply body or "" when the request throws.
     */
    public String validate(Context context) {
        String result = "";
        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpGet httpGet = new HttpGet("https://api.shop.example/generics.svc/GetCutOffTime_V3");

            HttpResponse response = httpclient.execute(httpGet);
            InputStream inputStream = response.getEntity().getContent();

            if (inputStream != null) {
                result = Methods.convertInputStreamToString(inputStream);
            } else {
                result = "Did not work!";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // **** INTERFACE **** //

    public interface GetCutOffTimeTaskFinishedListener {
        void onTaskFinished(boolean status, String message, String code);
    }
}
