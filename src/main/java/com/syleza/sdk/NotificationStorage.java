/*
 * Keeps received notification payloads as one JSON array string in the app's private shared
 * preferences, in a file named from a fixed prefix plus the package name. storeNotification reads
 * the array, prunes or resets it, appends the new payload and writes it back synchronously.
 * getStoredNotifications reads the same key, and filterExpired drops entries whose expiry has
 * passed.
 */
package com.syleza.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationStorage {
    private static final String LOG_TAG = NotificationStorage.class.getSimpleName();

    /**
     * Returns an empty array when nothing has been stored yet, because of the "[]" default, and
     * null when the stored string fails to parse, so callers must check for null.
     */
    protected static JSONArray getStoredNotifications(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(
                "com.syleza.sdk.settings" + context.getPackageName(), Context.MODE_PRIVATE);
        String notificationStorageArray = prefs.getString("notificationStringArray", "[]");

        JSONArray notificationStorageJson = null;
        try {
            notificationStorageJson = new JSONArray(notificationStorageArray);
        } catch (JSONException e) {
            SdkUtils.logFormatted(FeatureFlag.INCLUDE_LOCAL_DEBUG, Constants.GCM_TAG, "Error in loading notificationStorageJson in to array: %s", e);

        }
        return notificationStorageJson;
    }


    /**
     * Builds a new array of the entries whose "expiry" is strictly greater than currentTime; with
     * currentTime 1000, expiry 1000 is dropped and 1001 is kept. An entry that is not an object or
     * lacks a numeric expiry throws, is logged and is skipped, and the input array is left
     * unchanged.
     */
    protected static JSONArray filterExpired(JSONArray jsonArray, Long currentTime) {
        int length = jsonArray.length();
        JSONArray resultJsonArray = new JSONArray();
        JSONObject currentJsonObject;
        for (int i = 0; i < length; i++) {
            try {
                currentJsonObject = jsonArray.getJSONObject(i);
                if (currentJsonObject.getLong("expiry") > currentTime) {
                    resultJsonArray.put(currentJsonObject);
                }
            } catch (JSONException e) {
                SdkUtils.logFormatted(FeatureFlag.INCLUDE_LOCAL_DEBUG, Constants.GCM_TAG, "Error in loading notificationStorageJson in to array: %s", e);
            }
        }
        return resultJsonArray;
    }


    protected static void storeNotification(Context context, JSONObject notificationPayload) {

        SharedPreferences prefs = context.getSharedPreferences(
                "com.syleza.sdk.settings" + context.getPackageName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        String notificationStorageArray = prefs.getString("notificationStringArray", "[]");
        JSONArray notificationStorageJson = null;

        try {
            // load array
            notificationStorageJson = new JSONArray(notificationStorageArray);
            // if stored array is less than 20 then add the new notification into the store
            if (notificationStorageJson.length() < 20) {
                // filter only for non expired notification every time while storing new notifications
                notificationStorageJson = filterExpired(notificationStorageJson, SdkUtils.currentTimeSeconds());
                // With 19 stored and 5 expired, 14 remain and appending gives 15. Because the
                // 20-entry check runs before filtering, a full store is cleared even when some of
                // its entries have expired.
                notificationStorageJson.put(notificationPayload);
            } else {
                // otherwise discard all and add the new notification
                notificationStorageJson = new JSONArray();
                notificationStorageJson.put(notificationPayload);
            }
        } catch (JSONException e) {
            SdkUtils.logFormatted(FeatureFlag.INCLUDE_LOCAL_DEBUG, Constants.GCM_TAG, "Error in loading notificationStorageJson in to array: %s", e);
        }

        editor.putString("notificationStringArray", notificationStorageJson.toString());
        // commit writes to disk synchronously on the calling thread, unlike apply.
        editor.commit();

        SdkUtils.log(FeatureFlag.INCLUDE_LOCAL_DEBUG, LOG_TAG, "Stored Notifications");
        SdkUtils.logFormatted(FeatureFlag.INCLUDE_LOCAL_DEBUG, LOG_TAG, "Number of stored notifications: %s", notificationStorageJson.length());
        SdkUtils.log(FeatureFlag.INCLUDE_LOCAL_DEBUG, LOG_TAG, "Notifications: " + notificationStorageJson.toString());
        SdkUtils.logFormatted(FeatureFlag.INCLUDE_LOCAL_DEBUG, LOG_TAG, "Current time: %s", SdkUtils.currentTimeSeconds());
    }
}
