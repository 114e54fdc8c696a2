/*
 * Runs one form POST off the main thread and reports the reply text to a GetWebServiceData
 * listener, together with the caller's serviceCounter, so one listener can tell several requests
 * apart. onPreExecute may show a progress dialog the user cannot cancel. doInBackground sends the
 * body through a new MyHttpClient client and reads the reply as UTF-8 lines. onPostExecute runs on
 * the main thread, closes the dialog and then calls the listener. Any failure is logged, and the
 * listener then receives an empty string rather than an error.
 */
package com.valmero.iorderfresh.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

import java.io.InputStream;

/** POSTs a hand-built "k=v&k=v" form body to a *.aspx?Op URL and hands the raw reply back. */
public class GetDataUsingWService extends AsyncTask<String, Void, String> {

    private Context ctx;
    private String url;
    private int serviceCounter;
    private String content;
    private boolean showProgress;
    private String progressMessage;
    private GetWebServiceData listener;
    private ProgressDialog pd;

    public GetDataUsingWService(Context ctx, String url, int serviceCounter, String content,
            boolean showProgress, String progressMessage, GetWebServiceData listener) {
        this.ctx = ctx;
        this.url = url;
        this.serviceCounter = serviceCounter;
        this.content = content;
        this.showProgress = showProgress;
        this.progressMessage = progressMessage;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A dialog needs an Activity that is not finishing; with an application context or a
        // closing screen no dialog is shown and pd stays null.
        if (showProgress && ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            pd = new ProgressDialog(ctx);
            pd.setMessage(progressMessage);
            pd.setCancelable(false);
            pd.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        try {
            HttpPost httpPost = new HttpPost(url);
            // A null body is sent as an empty entity, so the request is still made.
            httpPost.setEntity(new StringEntity(content == null ? "" : content, "UTF-8"));
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
            // Each call builds a fresh client and connection pool (see MyHttpClient.getInstance).
            HttpResponse httpResponse = new MyHttpClient().getInstance().execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null)
                result = Methods.convertInputStreamToString(inputStream);
        } catch (Exception e) {
            Log.e("GetDataUsingWService", url, e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // pd is null when no dialog was shown. Dismissing can still throw if the window is already
        // gone, and the catch keeps that from skipping the listener call.
        if (pd != null && pd.isShowing()) {
            try {
                pd.dismiss();
            } catch (Exception e) {
            }
        }
        if (listener != null)
            listener.getWebServiceResponse(result, serviceCounter);
    }
}
