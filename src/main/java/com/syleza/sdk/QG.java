package com.syleza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QG class exposes methods for communication with the server.
 */
public class QG {
    /**
     * Holds the single instance; only the first getInstance call creates it, and later calls
     * return it unchanged.
     */
    private static QG qg;
    private static String appId;
    private static String senderId;
    private static Long userId;
    private static boolean useCCS = false;
    private static long lastMessageMillis;

    private final Context context;
    private InAppManager inApp;

    private QG(Context context) {
        this.context = context;
    }

    /**
     * Returns the id of the last clicked notification if it lies within the click attribution window.
     *
     * @return notification_id
     */
    private Long getClickedNotificationId() {
        return getNotificationId(Constants.LAST_CLICKED_NOTIFICATION_KEY, Constants.CLICK_ATTRIBUTION_WINDOW_KEY, Constants.CLICK_WINDOW_SECONDS);
    }

    /**
     * Return a SDK client for the given app id, using the default sender id.
     *
     * @param application The android app context.
     * @param appId       The string corresponding to the associated QG account.
     * @return A QG SDK client for the app + account.
     */
    public static QG getInstance(Application application, String appId) {
        return getInstance(application, appId, "YOUR_GCM_SENDER_ID");
    }

    /**
     * Only the first call's appId and senderId take effect. Later calls just attach the in-app
     * manager if it is still missing.
     */
    public static QG getInstance(Application application, String appId, String senderId) {
        qg = getInstance(application.getApplicationContext(), appId, senderId);
        if (qg.inApp == null) {
            qg.inApp = InAppManager.getInstance(application);
        }
        return qg;
    }

    protected static QG getInstance(Context context) {
        return getInstance(context, true);
    }

    /**
     * The ids are saved to settings before initialize(false), because initialize reads them back
     * from settings. Reversing the order would leave the client uninitialized on first launch.
     */
    private static QG getInstance(Context context, String appId, String senderId) {
        if (qg == null) {
            qg = new QG(context);
            appId = qg.appId = appId;
            senderId = qg.senderId = senderId;
            SdkUtils.saveString(Constants.APP_ID_KEY, appId, context);
            SdkUtils.saveString(Constants.SENDER_ID_KEY, senderId, context);
            qg.initialize(false);
        }
        return qg;
    }

    /**
     * Used when no ids are passed. The client is built from whatever ids were stored earlier.
     */
    private static QG getInstance(Context context, boolean force) {
        if (qg == null) {
            qg = new QG(context);
            qg.initialize(force);
        }
        return qg;
    }

    /**
     * Returns the id of the last received notification if it lies within the attribution window.
     *
     * @return notification_id
     */
    private Long getNotificationId() {
        return getNotificationId(Constants.LAST_NOTIFICATION_KEY, Constants.ATTRIBUTION_WINDOW_KEY, Constants.NOTIFICATION_TIMEOUT_SECONDS);
    }

    /**
     * Returns the id stored under lastNotificationKey if it is younger than the window
     * stored under attributionWindowKey.
     *
     * @return notification_id
     */
    private Long getNotificationId(String lastNotificationKey, String attributionWindowKey, long notificationTimeoutSeconds) {
        // The stored value is a JSON string {"id": ..., "time": seconds}, as written by
        // setNotificationAndTime.
        String last_notification = SdkUtils.getSettings(context).getString(lastNotificationKey, "");
        Long notification_id = null;
        if (!last_notification.equals("")) {
            try {
                // A window saved through the setters overrides the default passed in.
                Long attributionWindow = SdkUtils.getSettings(context).getLong(attributionWindowKey, notificationTimeoutSeconds);
                JSONObject json = new JSONObject(last_notification);
                // A missing time counts as 0, so the age becomes the whole epoch and no id is
                // returned.
                Long time = json.optLong("time", 0);
                Long currentTime = SdkUtils.currentTimeSeconds();
                // Example: stored time 1000, now 4000, window 3600. The age is 3000, which is
                // under 3600, so the id is returned. At age 3600 or more, null is returned.
                if ((currentTime - time) < attributionWindow) {
                    notification_id = json.optLong("id");
                }
            } catch (JSONException e) {
                SdkUtils.log(LogLevel.INCLUDE_LOCAL_DEBUG, Constants.SETTINGS_TAG, "Exception" + e);
            }
        }
        return notification_id;
    }

    /**
     * Check if the JsonObject is in currect format
     * i.e. all values are of type String,Number or boolean
     *
     * @param json
     * @return true if correct false otherwise
     * @throws JSONException
     */
    protected static boolean isJsonValidated(JSONObject json) throws JSONException {
        // Stops at the first bad value. Nested objects, arrays and JSONObject.NULL are rejected.
        // An empty object passes.
        boolean correct = true;
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object val = json.get(key);
            if (!(val instanceof Number) && !(val instanceof String) && !(val instanceof Boolean)) {
                SdkUtils.log(LogLevel.DEVELOPER_ERRORS, Constants.EVENTS_TAG, "Parameter values must be instance of String, Number or Boolean");
                correct = false;
                break;
            }
        }
        return correct;
    }

    /**
     * Method to check if the message sent is for QG or not
     *
     * @param message
     * @return true if it is for QG else false otherwise.
     */
    public static boolean isQGMessage(String message) {
        try {
            JSONObject qgPayload = new JSONObject(message);
            String source = qgPayload.optString("source");
            // Comparison ignores case. A missing source gives "" and so false.
            if (source.equalsIgnoreCase("QG")) {
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    /**
     * Set user parameters
     *
     * @param key
     * @param value
     */
    private void set(String key, Object value) {
        // Any value other than String, Number or Boolean is rejected by isJsonValidated and never
        // sent.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put(key, value);
            if (requestJson == null || isJsonValidated(requestJson)) {
                logDataPoint("profiles", requestJson);
            }
        } catch (JSONException e) {
            SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, Constants.SETTINGS_TAG, "Error in setting %s \n %s \n %s", key, value, e);
        }
    }

    /**
     * @return errors count
     */
    protected long getErrorCount() {
        return SdkUtils.getSettings(context).getLong(Constants.ERRORS_KEY, 0);
    }

    /**
     * @return JSONArray of notification list
     */
    public JSONArray getStoredNotification() {
        return NotificationStorage.getStoredNotifications(context);
    }

    /**
     * Requires an instance obtained through an Application overload; otherwise inApp is null.
     */
    public void hideInApp(Activity activity) {
        inApp.excludeActivity(activity);
    }

    /**
     * Used to save errors.
     */
    protected void incrErrorCount() {
        long errors = SdkUtils.getSettings(context).getLong(Constants.ERRORS_KEY, 0);
        SdkUtils.saveLong(Constants.ERRORS_KEY, errors + 1, context);
    }

    protected void initialize(String _appId, String _senderId) {
        senderId = _senderId;
        // Reads the stored user id, or creates one on first run.
        userId = SdkUtils.getOrCreateUserId(context);
        appId = _appId;
        // The CCS flag comes from settings, so it is fixed at initialization. Until initialize
        // runs it is false and logDataPoint uses HTTP.
        useCCS = SdkUtils.getSettings(context).getBoolean(Constants.CCS_ACTION, false);
        SdkUtils.logFormatted(LogLevel.GCM, Constants.SETTINGS_TAG, "%s: %s", Constants.APP_ID_KEY, appId);
        SdkUtils.logFormatted(LogLevel.GCM, Constants.SETTINGS_TAG, "%s: %s", Constants.USER_ID_KEY, userId);
        SdkUtils.logFormatted(LogLevel.GCM, Constants.SETTINGS_TAG, "%s: %s", Constants.SENDER_ID_KEY, senderId);
    }

    /**
     * Loads the stored app and sender ids. When force is set, the notification service is
     * started at most once per 24 hours.
     */
    protected void initialize(boolean force) {
        String _appId = SdkUtils.getSettings(context).getString(Constants.APP_ID_KEY, "");
        String _senderId = SdkUtils.getSettings(context).getString(Constants.SENDER_ID_KEY, "");
        // If either id is empty, userId, appId and senderId stay unset, and no notification
        // service is started.
        if (_senderId.equals("") || _appId.equals("")) {
            SdkUtils.log(LogLevel.DEVELOPER_ERRORS, Constants.QG_TAG, "Please call `onStart(appId,senderId)` function ");
            return;
        }

        initialize(_appId, _senderId);
        // With force set, the service starts at most once per 24 hours (86400 s). Without force,
        // it always starts.
        if (force) {
            Long last_details_time = SdkUtils.getSettings(context).getLong(Constants.LAST_USER_DETAILS_TIME_KEY, 0);
            Long current_time = SdkUtils.currentTimeSeconds();
            if ((current_time - last_details_time) < 24 * 3600) {
                return;
            }
        }

        SdkUtils.startNotificationService(context);
        // The timestamp is in seconds, matching the check above.
        SdkUtils.saveLong(Constants.LAST_USER_DETAILS_TIME_KEY, SdkUtils.currentTimeSeconds(), context);
    }

    /**
     * Adds user id, app id and app secret to the data and sends it via CCS or HTTP.
     * <p/>
     * This method is not public; the public logEvent method prepares the JSONObject data
     * before routing to here.
     *
     * @param method A string suffix for URLs, for instance "events", to distinguish data categories
     * @param data   The JSONObject of data to send
     */
    protected void logDataPoint(String method, JSONObject data) {
        try {
            // Mutates the caller's object. The user id, app id and signed app id are added to data
            // in place.
            data.put(Constants.USER_ID_KEY, userId);
            data.put(Constants.APP_ID_KEY, appId);
            String secret = SdkUtils.signWithSecret(appId);
            data.put(Constants.APP_SECRET_KEY, secret);
            // A missing app id is only logged; the data point is still sent.
            if (appId == null || appId.isEmpty()) {
                SdkUtils.log(LogLevel.DEVELOPER_ERRORS, Constants.QG_TAG, "Please call `onStart(appId,senderId)` function ");
            }
            if (useCCS == true) {
                String url = SdkUtils.buildApiUrl(method);
                // Message id example: user 42 at 123456 ms gives "42-123456". It must differ for
                // each upstream message.
                String id = userId + "-" + Long.toString(nextMessageMillis());
                SdkUtils.logDataPointAsync(context, id, url, data, senderId);

            } else {
                SdkUtils.postDataPointAsync(method, data, context);
            }
        } catch (JSONException e) {
            SdkUtils.logFormatted(LogLevel.DEVELOPER_ERRORS, Constants.EVENTS_TAG, "Error in sending events %s", e);
        }

    }

    private static synchronized long nextMessageMillis() {
        long now = System.currentTimeMillis();
        if (now <= lastMessageMillis) {
            now = lastMessageMillis + 1;
        }
        lastMessageMillis = now;
        return now;
    }

    /**
     * Logs an event.
     *
     * @param event_name name of the event.
     */
    public void logEvent(String event_name) {
        logEvent(event_name, null, null);
    }

    /**
     * Logs an event with event vts.
     *
     * @param event_name name of the event.
     * @param vts        value attached to the event.
     */
    public void logEvent(String event_name, double vts) {
        logEvent(event_name, null, vts);
    }

    /**
     * Logs an event with attached parameters
     *
     * @param event_name name of the event.
     * @param parameters parameter set for data point.
     */
    public void logEvent(String event_name, JSONObject parameters) {
        logEvent(event_name, parameters, null);
    }

    /**
     * Logs an event.
     *
     * @param event_name name of the event.
     * @param parameters parameter set for data point.
     * @param vts        value attached to the event.
     */
    public void logEvent(String event_name, JSONObject parameters, Double vts) {
        try {
            if (parameters != null) {
                // Invalid parameters drop the whole event, including the campaign trigger.
                if (!isJsonValidated(parameters)) return;
            }


            // inApp is null unless the instance came through an Application overload.
            if (inApp != null) {
                qg.inApp.triggerCampaign(event_name, parameters);
            }

            JSONObject eventRequest = new JSONObject();
            JSONObject eventJson = new JSONObject();


            eventJson.put("eventName", event_name);
            // A null vts or parameters leaves that key out of the event.
            eventJson.put("vts", vts);
            eventJson.put("parameters", parameters);
            // Attribution is skipped for the receipt event itself. Otherwise it would carry the id
            // of the notification it reports.
            if (!event_name.equals("notification_received")) {
                Long notificationId = getNotificationId();
                if (notificationId != null) {
                    eventJson.put("notificationId", notificationId);
                }
                Long lastClickedNotification = getClickedNotificationId();
                if (lastClickedNotification != null) {
                    eventJson.put("lastClkdNotId", lastClickedNotification);
                }

            }

            JSONArray events = new JSONArray();
            events.put(eventJson);
            eventRequest.put("events", events);

            logDataPoint("events", eventRequest);
            SdkUtils.log(LogLevel.GCM, Constants.EVENTS_TAG, eventJson.toString());
        } catch (JSONException e) {
            SdkUtils.logFormatted(LogLevel.DEVELOPER_ERRORS, Constants.EVENTS_TAG, "Error in sending events %s", e);

        }

    }

    /**
     * Logs the app_launched event and registers for GCM.
     */
    public void onStart() {
        /* Log app_launched event */
        logEvent("app_launched");
        // Registration uses the sender id loaded at initialization.
        SdkUtils.registerForGcm(context, senderId);
    }

    public void onStop() {
        SdkUtils.log(LogLevel.GCM, Constants.EVENTS_TAG, "onstop");
    }

    /**
     * Set the Attribution window
     *
     * @param timeInSeconds time till an event is shown attributable to a notification
     */
    public void setAttributionWindow(long timeInSeconds) {
        // In seconds; replaces the default of 3600 used by getNotificationId.
        SdkUtils.saveLong(Constants.ATTRIBUTION_WINDOW_KEY, timeInSeconds, context);
    }

    /**
     * Set user city.
     *
     * @param city for user
     */
    public void setCity(String city) {
        set("city", city);
    }

    /**
     * Set the Click Attribution window
     *
     * @param timeInSeconds time till an event is shown attributable to a clicked notification
     */
    public void setClickAttributionWindow(long timeInSeconds) {
        // In seconds; replaces the default of 86400 used for clicked notifications.
        SdkUtils.saveLong(Constants.CLICK_ATTRIBUTION_WINDOW_KEY, timeInSeconds, context);
    }

    /**
     * Set Custom user parameters
     *
     * @param key
     * @param value
     */
    public void setCustomUserParameter(String key, Object value) {
        // Using the gcmId key only logs a developer error; the value is still passed to set.
        if (Constants.GCM_ID_KEY.equals(key)) {
            SdkUtils.logFormatted(LogLevel.DEVELOPER_ERRORS, Constants.SETTINGS_TAG, "Keys cannot be %s", Constants.GCM_ID_KEY);
        }
        set(key, value);
    }

    /**
     * Set user day of birth.
     *
     * @param day Day of birth of the user
     */
    public void setDayOfBirth(int day) {
        set("day_of_birth", day);
    }

    /**
     * Set the user email address.
     *
     * @param email email id of user
     */
    public void setEmail(String email) {
        set("email", email);
    }

    /**
     * Set user's first name
     *
     * @param name first name of user
     */
    public void setFirstName(String name) {
        set("first_name", name);
    }

    /**
     * Set user's last name
     *
     * @param name last name of user
     */
    public void setLastName(String name) {
        set("last_name", name);
    }

    /**
     * Set user month of Birth.
     *
     * @param month Month of user
     */
    public void setMonthOfBirth(int month) {
        set("month_of_birth", month);
    }

    /**
     * Set user name.
     *
     * @param name specified by the user
     */
    public void setName(String name) {
        set("name", name);
    }

    /**
     * The key should be one of the last-notification keys that getNotificationId reads. The time
     * is stored in seconds.
     */
    public void setNotificationAndTime(String key, long id) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("time", SdkUtils.currentTimeSeconds());
            SdkUtils.saveString(key, json.toString(), context);
        } catch (JSONException e) {
            SdkUtils.log(LogLevel.INCLUDE_LOCAL_DEBUG, Constants.SETTINGS_TAG, "Exception" + e);
        }
    }

    /**
     * Set user phone number.
     *
     * @param phone_no Phone number of user
     */
    public void setPhoneNumber(String phone_no) {
        set("phoneNo", phone_no);
    }

    protected void setQgEmail(String qgEmail) {
        set("qgEmail", qgEmail);
    }

    /**
     * Stores whether email, location and installed apps may be tracked.
     *
     * @param trackEmail         boolean: set to true to track user's email id
     * @param trackLocation      boolean: set to true to track user's location
     * @param trackInstalledApps boolean: set to true to track user's installed apps
     */
    public void setTracking(boolean trackEmail, boolean trackLocation, boolean trackInstalledApps) {
        SdkUtils.saveBoolean(Constants.TRACK_EMAIL_KEY, trackEmail, context);
        SdkUtils.saveBoolean(Constants.TRACK_LOCATION_KEY, trackLocation, context);
        SdkUtils.saveBoolean(Constants.TRACK_INSTALLED_APPS_KEY, trackInstalledApps, context);
    }

    /**
     * Set user's UserId
     *
     * @param qgEmail UserId the event pertains to. (i.e. you can pass in an email address, Facebook ID, or other unique ID
     */
    public void setUserId(String qgEmail) {
        set("user_id", qgEmail);
    }

    /**
     * Set user utmCampaign.
     *
     * @param utmCampaign campaign name for this user
     */
    public void setUtmCampaign(String utmCampaign) {
        set("utmCampaign", utmCampaign);
    }

    /**
     * Set user utmContent.
     *
     * @param utmContent Differentiate Ads or links that point to your app.
     */
    public void setUtmContent(String utmContent) {
        set("utmContent", utmContent);
    }

    /**
     * Set user utmMedium.
     *
     * @param utmMedium Type of medium, such as cpc or banner.
     */
    public void setUtmMedium(String utmMedium) {
        set("utmMedium", utmMedium);
    }

    /**
     * Set user utmSource.
     *
     * @param utmSource source of the user, such as a referring site or search engine.
     */
    public void setUtmSource(String utmSource) {
        set("utmSource", utmSource);
    }

    /**
     * Set user utmTerm.
     *
     * @param utmTerm Identify paid search terms.
     */
    public void setUtmTerm(String utmTerm) {
        set("utmTerm", utmTerm);
    }

    /**
     * Set user year of birth.
     *
     * @param year User's year of birth
     */
    public void setYearOfBirth(int year) {
        set("year_of_birth", year);
    }

}
