/*
 * Fetches the member's billing summary, saves the next order date, due amount and credit cap into
 * AppPreferences, and reports the due amount to a listener. doInBackground posts the member id and
 * onPostExecute parses the reply on the UI thread. Preferences and the shared AppUtils.isChecked
 * flag change only when Status is true and Code is "OK"; the listener then gets the due amount,
 * null after a rejected reply, or "" after a parse failure.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valmero.iorderfresh.dao.AccountHistory;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerDetails extends AsyncTask<Void, Void, String> {
    private final GetCustomerDetailsFinishedListener finishedListener;
    ProgressDialog pd;
    private Context ctx;
    private ArrayList<AccountHistory> historyList;
    /**
     * Null until a successful reply sets it; "" means the due amount was JSON null or the reply
     * could not be parsed.
     */
    private String amount;

    public GetCustomerDetails(Context _ctx, GetCustomerDetailsFinishedListener finishedListener) {
        super();
        ctx = _ctx;
        this.finishedListener = finishedListener;
    }

    @Override
    protected String doInBackground(Void... params) {
        return validateCustomerDetails(ctx);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (result != null) {
            try {
                JSONObject main = new JSONObject(result);
                String code = main.getString("Code");
                boolean status = main.getBoolean("Status");
                if (status && code.equalsIgnoreCase("OK")) {
                    JSONObject pay = main.getJSONObject("Payload");
                    // The next order date is written to preferences exactly as received, without
                    // the "null" screening applied to the amounts below.
                    String s = pay.getString("nextOrderDate");
                    AppPreferences.setNextDate(ctx, s);
                    if (!pay.getString("DayPreference").equals("null")
                            && pay.getString("DayPreference").equals("")) {
                    }
                    String s1 = pay.getString("DueAmount");
                    // JSON null arrives as the text "null", so a reply with DueAmount null stores
                    // "" both here and in preferences.
                    if (s1 != null && !s1.equals("null") && !s1.equals(null)) {
                        amount = s1;
                        AppPreferences.setCurrent(ctx, s1);
                    } else {
                        amount = "";
                        AppPreferences.setCurrent(ctx, "");
                    }
                    String s2 = pay.getString("MaxCreditCap");
                    // Same rule for the credit cap: the text "null" is saved as "".
                    if (s2 != null && !s2.equals("null") && !s2.equals(null)) {
                        AppPreferences.setCredit(ctx, s2);
                    } else {
                        AppPreferences.setCredit(ctx, "");
                    }
                    // Reset on each successful fetch; other code reads this shared static.
                    AppUtils.isChecked = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // The listener then gets "" instead of null, while any preference written before
                // the failing key stays saved.
                amount = "";
            }
            if (finishedListener != null) {
                finishedListener.onHistoryTaskFinished(amount);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Posts {"MembershipId": id} using the ctx field, returning the reply body or "" when the
     * request throws.
     */
    public String validateCustomerDetails(Context context) {
        String result = "";
        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpPost httpPost = new HttpPost("https://api.shop.example/Customers.svc/GetMyCreditDetails");
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("MembershipId",
                    AppPreferences.getAppUserid(ctx));
            String json = jsonObject.toString();
            StringEntity se = new StringEntity(json);
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();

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

    public interface GetCustomerDetailsFinishedListener {
        /**
         * Receives the due amount string; see the amount field for what null and "" mean.
         */
        void onHistoryTaskFinished(String amo);

    }
}
