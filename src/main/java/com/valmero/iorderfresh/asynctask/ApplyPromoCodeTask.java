/*
 * Submits a promo code for the current order to a remote service and copies the verdict into
 * static fields on AppUtils. onPreExecute shows a progress dialog the user cannot dismiss.
 * doInBackground POSTs the member id, AppUtils.orderId, the code and the order amount, and cancels
 * itself when the body is missing or any exception is thrown. onPostExecute reads the first
 * Payload entry into AppUtils.collectableAmount, promomsg and promoValid, then notifies the
 * listener. The callback has no arguments, so callers must read those static fields. After a
 * cancellation only onCancelled runs, and it just dismisses the dialog.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyPromoCodeTask extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private ProgressDialog pd;
    private String promocode;
    private double order_amt;

    /**
     * Carries no data; the outcome is read from AppUtils after the call.
     */
    public interface ApplyPromoCodeListener {

        void onPromoCodeTaskComplete();

    }

    private ApplyPromoCodeListener listener;

    public ApplyPromoCodeTask(Activity activity, String promocode, double order_amt, ApplyPromoCodeListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.promocode = promocode;
        this.order_amt = order_amt;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(activity);
        pd.setCancelable(false);
        pd.setMessage("Please wait...");
        pd.show();

    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        InputStream inputStream = null;

        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpPost httpPost = new HttpPost("https://api.grocer.example/Generics.svc/ApplyPromoCode");

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(activity));
            // AppUtils.orderId is read when the request is built, so it must be set before execute
            // is called.
            jsonObject.accumulate("OrderId", AppUtils.orderId);
            jsonObject.accumulate("PromoCode", promocode);
            // Sent as a JSON number, so 249.5 goes out as 249.5, not as a string.
            jsonObject.accumulate("OrderAmount", order_amt);


            String json = jsonObject.toString();

            StringEntity se = new StringEntity(json);

            httpPost.setEntity(se);
            httpPost.setHeader("User-Agent", AppUtils.userAgent);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null)
                result = Methods.convertInputStreamToString(inputStream);
            else
                this.cancel(true);
        } catch (Exception e) {
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
            // listener is not notified of a failed request.
            this.cancel(true);
        }

        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("ResPromoDetail", s);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

        try {
            if (s != null) {
                JSONObject resObj = new JSONObject(s);
                // Payload must be an array holding at least one object; otherwise getJSONObject(0)
                // throws, and the outer catch shows a retry dialog without calling the listener.
                JSONArray arr = resObj.getJSONArray("Payload");
                JSONObject payload = arr.getJSONObject(0);
                // Each field is updated only when its key is present, so an absent key keeps the
                // value from an earlier call; a present but unreadable value resets it to 0.0, ""
                // or false.
                if (payload.has("CollectableAmount")) {
                    try {
                        AppUtils.collectableAmount = payload.getDouble("CollectableAmount");
                    } catch (Exception e) {
                        AppUtils.collectableAmount = 0.0;
                    }
                }
                if (payload.has("OfferMessage")) {
                    try {
                        AppUtils.promomsg = payload.getString("OfferMessage");
                    } catch (Exception e) {
                        AppUtils.promomsg = "";
                    }
                }
                if (payload.has("IsValid")) {
                    try {
                        AppUtils.promoValid = payload.getBoolean("IsValid");
                    } catch (Exception e) {
                        AppUtils.promoValid = false;
                    }
                }

                // Reached whenever parsing got this far, whether IsValid was true or false.
                if (listener != null) {
                    listener.onPromoCodeTaskComplete();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Methods.openUtilityDialog(activity, "Please try again.");
        }
    }

    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
