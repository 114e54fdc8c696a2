/*
 * Loads the member's credit earned and credit used totals from a customer endpoint and passes both
 * to a listener as strings. No dialog is shown: onPreExecute only calls the superclass,
 * doInBackground posts the member id, and onPostExecute reads the first element of the
 * CustomerCreditDetails array. Either value stays null when the reply is rejected, fails to parse,
 * or carries JSON null for that field.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valmero.iorderfresh.dao.AccountHistory;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerCreditDetails extends AsyncTask<Void, Void, String> {
    private final GetCustomerCreditDetailsFinishedListener finishedListener;
    ProgressDialog pd;
    private Context ctx;
    private ArrayList<AccountHistory> historyList;
    /**
     * Only the element at index 0 of this array is ever read.
     */
    private JSONArray credit;
    private String credit_earned;
    private String credit_used;

    public GetCustomerCreditDetails(Context _ctx, GetCustomerCreditDetailsFinishedListener finishedListener) {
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

        // The listener call sits inside this branch, so it runs only for a non-null result.
        if (result != null) {
            try {
                JSONObject main = new JSONObject(result);
                String code = main.getString("Code");
                boolean status = main.getBoolean("Status");
                // A reply with Status false or a Code other than "OK" (any case) leaves both
                // totals null.
                if (status && code.equalsIgnoreCase("OK")) {
                    credit = main.getJSONObject("Payload")
                            .getJSONArray("CustomerCreditDetails");
                    // An empty CustomerCreditDetails array makes this throw JSONException, which
                    // leads to the retry dialog and then the listener with null values.
                    JSONObject creditobj = credit.getJSONObject(0);
                    // A JSON null comes back from getString as the text "null", and this test
                    // screens it out, leaving credit_earned null.
                    if (creditobj.getString("CreditEarned") != null
                            && !creditobj.getString("CreditEarned").equals("null")
                            && !creditobj.getString("CreditEarned").equals(null)) {
                        credit_earned = creditobj.getString("CreditEarned");
                    }
                    // Same screening for CreditUsed, so the two totals are set independently.
                    if (creditobj.getString("CreditUsed") != null
                            && !creditobj.getString("CreditUsed").equals("null")
                            && !creditobj.getString("CreditUsed").equals(null)) {
                        credit_used = creditobj.getString("CreditUsed");
                    }

                }

            } catch (JSONException e) {
                // Control continues to the listener afterwards, with any total already assigned
                // kept.
                Methods.openUtilityDialog(ctx, "Please try again.");
            }
            // Checked so the task can run without a listener attached.
            if (finishedListener != null) {
                finishedListener.onCustomerFinished(credit_earned,credit_used);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Posts {"MembershipId": id} as JSON and returns the reply body, or "" when the request
     * throws.
     */
    public String validateCustomerDetails(Context context) {
        String result = "";
        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpPost httpPost = new HttpPost("https://api.shop.example/Customers.svc/GetCustomerCreditDetails");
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

    public interface GetCustomerCreditDetailsFinishedListener {
        /**
         * Either argument may be null when the server gave no value or the reply could not be
         * read.
         */
        void onCustomerFinished(String credit_earn,String credit_use);

    }
}
