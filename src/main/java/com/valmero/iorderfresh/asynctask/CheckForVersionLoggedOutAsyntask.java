/*
 * Fetches the current Android app version for a user who is not logged in. doInBackground issues a
 * plain GET with no body or user id and returns the response text. onPostExecute parses it and
 * passes the Version of the first AndroidVersion entry to the listener. Unlike the logged-in
 * variant it touches no shared feedback state, and the stored activity is not read by this code.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckForVersionLoggedOutAsyntask extends AsyncTask<String, Integer, String> {

    private Activity activity;
    private OnVersionUpdateListener listener;

    /**
     * Called at most once, and only when a version is found in a successful response; failures
     * produce no callback at all.
     */
    public interface OnVersionUpdateListener {
        void onVersionUpdateFinished(String message);
    }

    public CheckForVersionLoggedOutAsyntask(Activity activity, OnVersionUpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... Params) {
        // An exception leaves this empty, which then fails JSON parsing in onPostExecute, where
        // the error is only printed.
        String result = "";
        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpGet httpGet = new HttpGet("https://api.shop.example/generics.svc/GetAppVersion");

            HttpResponse httpResponse = httpclient.execute(httpGet);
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

        Log.d("Result", result);
        String msg = "";
        if (result != null) {
            try {
                JSONObject main = new JSONObject(result);
                String code = main.getString("Code");
                boolean status = main.getBoolean("Status");
                // Code must match OK exactly; Status false or any other code leaves the listener
                // uncalled.
                if (status && code.equals("OK")) {
                    JSONArray payLoad = main
                            .getJSONArray("Payload");

                    JSONArray array;
                    JSONObject obj1;
                    // The first payload element that has AndroidVersion wins; later elements are
                    // ignored because of the return.
                    for (int i = 0; i < payLoad.length(); i++) {
                        JSONObject object = (JSONObject) payLoad.get(i);
                        if(object.has("AndroidVersion")){
                            array = object.getJSONArray("AndroidVersion");
                            obj1 = (JSONObject) array.get(0);
                            msg = obj1.getString("Version");
                            if(listener!=null)listener.onVersionUpdateFinished(msg);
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
