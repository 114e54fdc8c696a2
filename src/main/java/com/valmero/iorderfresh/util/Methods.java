/*
 * Static helpers shared by screens. The connectivity check and the utility dialog just pass
 * through to AppUtils. jsonPost builds a JSON request and read executes any request through a new
 * MyHttpClient client, reading the reply with convertInputStreamToString.
 * getDaysArrayFromDaysString turns a comma list into cleaned entries. The sendToThisActivity
 * overloads all reach the four-argument form, which builds the Intent, adds flags and string
 * extras, and starts the activity.
 */
package com.valmero.iorderfresh.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Methods {

    public static boolean checkInternetConnection(Context c) {
        return AppUtils.checkInternetConnection(c);
    }

    public static void openUtilityDialog(Context c, String msg) {
        AppUtils.openUtilityDialog(c, msg);
    }

    public static String convertInputStreamToString(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder result = new StringBuilder();
        String line;
        try {
        // readLine strips line terminators and the lines are joined directly, so a reply of "a\nb"
        // comes back as "ab".
        while ((line = reader.readLine()) != null)
            result.append(line);
        } finally {
        // The caller's stream is closed even when a read fails, so it cannot be reused afterwards.
        in.close();
        }
        return result.toString();
    }

    /** A POST of this JSON text, with the JSON Accept and Content-type headers the app's tasks send. */
    public static HttpPost jsonPost(String url, String json) throws IOException {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(new StringEntity(json, "UTF-8"));
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Content-type", "application/json");
        return httpPost;
    }

    /** Sends the request through MyHttpClient and returns the answer's text ("Did not work!" without one). */
    public static String read(HttpUriRequest request) throws IOException {
        // A new client is built on every call, as in GetDataUsingWService.
        InputStream inputStream = new MyHttpClient().getInstance().execute(request).getEntity().getContent();
        return inputStream != null ? convertInputStreamToString(inputStream) : "Did not work!";
    }

    /** Splits "1,3,5" into its day indexes. */
    public static List<String> getDaysArrayFromDaysString(String days) {
        List<String> list = new ArrayList<String>();
        // A null input gives an empty list, never null.
        if (days == null)
            return list;
        for (String day : days.split(",")) {
            // Blank parts and the literal text "null" are dropped, and entries are trimmed; for
            // example " 1, ,null,5" gives ["1", "5"].
            if (day.trim().length() > 0 && !day.trim().equals("null"))
                list.add(day.trim());
        }
        return list;
    }

    /**
     * True for any non-null string that has a non-space character; no date format is checked.
     */
    public static boolean valid(String date) {
        return date != null && date.trim().length() > 0;
    }

    public static void sendToThisActivity(Context c, Class<?> cls) {
        sendToThisActivity(c, cls, 0, null);
    }

    public static void sendToThisActivity(Context c, Class<?> cls, int flags) {
        sendToThisActivity(c, cls, flags, null);
    }

    public static void sendToThisActivity(Context c, Class<?> cls, String[] extras) {
        sendToThisActivity(c, cls, 0, extras);
    }

    /** Each extra is "key;value". */
    public static void sendToThisActivity(Context c, Class<?> cls, int flags, String[] extras) {
        Intent intent = new Intent(c, cls);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as a service or the application context.
        if (!(c instanceof Activity))
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.addFlags(flags);
        if (extras != null) {
            for (String extra : extras) {
                // The split is at the first ';', so the value may itself contain ';'. For example
                // "id;7;a" puts id -> "7;a". An extra without a key before the ';' (";x", or "x"
                // with no ';') is skipped.
                int i = extra.indexOf(';');
                if (i > 0)
                    intent.putExtra(extra.substring(0, i), extra.substring(i + 1));
            }
        }
        c.startActivity(intent);
    }
}
