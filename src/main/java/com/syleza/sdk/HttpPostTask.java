/*
 * Posts a JSON body over HTTP on a background thread. postRequest builds the full API URL from the
 * given path, opens a POST connection with 5-second connect and read timeouts, writes the body,
 * and logs the response status. A malformed URL or an I/O failure does not reach the caller.
 * Instead it increments the persistent error counter on the QG singleton. The connection is always
 * disconnected in the finally block.
 */
package com.syleza.sdk;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Task to send http post request from the mobile.
 */

final class HttpPostTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final String url;
    final JSONObject body;

    HttpPostTask(Context context, String url, final JSONObject info) {
        this.context = context;
        this.url = url;
        this.body = info;
    }

    protected Void postRequest(Void... messages) {
        HttpURLConnection conn = null;
        QG qg = QG.getInstance(context);
        try {
            // The url field is only a path segment, and SdkUtils.buildApiUrl turns it into the
            // full endpoint.
            String tokenUrl = SdkUtils.buildApiUrl(url);
            conn = (HttpURLConnection) new URL(tokenUrl).openConnection();

            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Host", "api.vendor.example");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();

            // Write POST params
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
            // The writer must be closed so that the body is flushed before the response is
            // requested.
            writer.write(body.toString());
            writer.close();

            // Calling getResponseCode blocks until the server answers. A failure while reading the
            // response therefore also lands in the IOException branch.
            SdkUtils.logFormatted(LogLevel.REQUESTS, Constants.REQUESTS_TAG, "{\"req\": \"%s\",\"body\": \"%s\", " +
                    "\"status\": %s} ", body, conn.getResponseMessage(), conn.getResponseCode());

        } catch (MalformedURLException e) {
            // Failures are counted instead of rethrown, so the request is not retried here.
            qg.incrErrorCount();
        } catch (IOException e) {
            qg.incrErrorCount();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... messages) {
        return postRequest(messages);
    }
}
