/*
 * Asks the server for the current Android app version for the logged-in member and also records
 * that member's last order for a feedback prompt. doInBackground posts the stored user id as JSON
 * and returns the raw response body, or an empty string if anything throws. onPostExecute runs on
 * the UI thread and parses that body. It writes the last-order details into static AppUtils
 * fields, which FeedbackUpdateTask later reads, and hands the version string to the listener.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.Activity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CheckForVersionAsyntask extends AsyncTask<String, Integer, String> {

    private Activity activity;
    private OnVersionUpdateListener listener;

    /**
     * Receives the Version string, but only when the response parses, has Status true with Code
     * OK, and a payload element carries AndroidVersion; on failure no callback happens.
     */
    public interface OnVersionUpdateListener {
        void onVersionUpdateFinished(String message);
    }

    public CheckForVersionAsyntask(Activity activity, OnVersionUpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... Params) {
        // Stays empty when the request throws, so onPostExecute then fails to parse it and the
        // listener is not called.
        String result = "";
        try {
            HttpClient httpclient = new MyHttpClient().getInstance();

            HttpPost httpPost = new HttpPost("https://api.shop.example/generics.svc/GetAppVersionV2");
            JSONObject jsonObject = new JSONObject();
            // The body has a single field, e.g. {"membershipId": <stored id>}; the key here starts
            // with a lower-case m.
            jsonObject.accumulate("membershipId",AppPreferences.getAppUserid(activity));
            String json = jsonObject.toString();
            Log.e("VersionRes",json);
            StringEntity se = new StringEntity(json);
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null)
                result = Methods.convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;

    }

    @Override
    protected void onPostExecute(String result) {

        Log.d("ResultVersion", result);
        String msg = "";
        if (result != null) {
            try {
                JSONObject main = new JSONObject(result);
                String code = main.getString("Code");
                boolean status = main.getBoolean("Status");
                // Both checks must pass; Status true with any Code other than exactly OK (the
                // comparison is case-sensitive) skips the payload entirely.
                if (status && code.equals("OK")) {
                    JSONArray payLoad = main
                            .getJSONArray("Payload");

                    // Payload elements are scanned in order. LastOrder and AndroidVersion may sit
                    // in the same element or in different ones, but the return below means
                    // elements after the first one with AndroidVersion are never examined for
                    // LastOrder.
                    for (int k = 0; k < payLoad.length(); k++) {
                        JSONObject object = (JSONObject) payLoad.get(k);
                        if(object.has("LastOrder")){
                            JSONArray array = object.getJSONArray("LastOrder");
                            if(array!=null && array.length() > 0){
                                JSONObject obj1 = (JSONObject) array.get(0);
                                // Only a non-empty OrderId updates the shared feedback state, and
                                // that id must be numeric text because it is converted to an
                                // Integer.
                                if(obj1.getString("OrderId")!=null && !obj1.getString("OrderId").isEmpty()) {
                                    AppUtils.feedbackorderId = Integer.valueOf(obj1.getString("OrderId"));
                                    AppUtils.feedbackdate = obj1.getString("Orderdate");
                                    AppUtils.feedbackmsg = obj1.getString("Message");

                                    // A positive Rating means the order was already rated, so no
                                    // feedback is asked for: Rating 0 sets isFeedback true and
                                    // Rating 4 sets it false.
                                    if(obj1.getInt("Rating")>0){
                                        AppUtils.isFeedback = false;
                                    }
                                    else{
                                        AppUtils.isFeedback = true;
                                    }
                                }
                            }
                        }
                        if(object.has("AndroidVersion")){
                            JSONArray versionArray = object.getJSONArray("AndroidVersion");
                            // Only the first entry of the AndroidVersion array is read.
                            msg = ((JSONObject) versionArray.get(0)).getString("Version");
                            if(listener!=null)listener.onVersionUpdateFinished(msg);
                            // Returning ends the scan, so the listener is called at most once per
                            // run.
                            return;
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


}
