/*
 * Holds log tags, settings keys, intent action names and default time windows shared across the
 * SDK. The fields are static but not final, so any code that can reach them can reassign them at
 * runtime. The string values are read and written as SharedPreferences keys or JSON keys by other
 * classes. For that reason, renaming a value breaks any data stored under the old key. The public
 * fields can also be reached by app code outside the package.
 */
package com.syleza.sdk;

/**
 * Various constants used in the SDK.
 */

public class Constants {
    public static String SETTINGS_TAG =  "Settings";
    public static String EVENTS_TAG =  "Events";
    public static String REQUESTS_TAG =  "Requests";

    public static String CAMPAIGN_ID_KEY =  "campaignIdentifier";

    protected static String GCM_TAG = "GCM";
    protected static String GCM_ID_KEY =  "gcmId";
    protected static String GET_USER_DETAILS_ACTION =  "get_user_details";
    protected static String LAST_USER_DETAILS_TIME_KEY =  "lastGetUserDetailsTime";
    protected static String DISPLAY_FRAME_KEY =  "displayCorrespondingFrame";
    protected static String GCM_REGISTER_ACTION =  "qgGcmRegister";
    protected static String NOTIFICATION_LIST_KEY =  "notificationList";

    protected static String QG_TAG =  "QG";
    public static String NOTIFICATION_ID_KEY =  "notificationId";
    public static String QG_PAYLOAD_KEY =  "qgPayload";
    protected static String DEEP_LINK_KEY =  "deepLink";
    protected static String RESIZE_IMAGE_KEY =  "resize_image";
    public static String QG_INAPP_KEY =  "qginapp";
    protected static String CCS_ACTION =  "com.syleza.sdk.QG.CCS";

    protected static String ERRORS_KEY =  "errors";

    protected static String LAST_NOTIFICATION_KEY =  "lastNotification";
    protected static String ATTRIBUTION_WINDOW_KEY =  "attributionWindow";
    /**
     * The default attribution window is 3600 seconds, or one hour, and is used when no window has
     * been stored.
     */
    protected static long NOTIFICATION_TIMEOUT_SECONDS =  3600;

    public static String LAST_CLICKED_NOTIFICATION_KEY =  "lastClickNotification";
    protected static String CLICK_ATTRIBUTION_WINDOW_KEY =  "clickAttributionWindow";
    /**
     * The default click attribution window is 86400 seconds, or 24 hours, and is used when no
     * window has been stored.
     */
    protected static long CLICK_WINDOW_SECONDS =  86400;

    protected static String APP_ID_KEY =  "appId";
    protected static String APP_SECRET_KEY =  "appSecret";
    protected static String SENDER_ID_KEY =  "senderId";
    protected static String USER_ID_KEY =  "userId";
    protected static String TRACK_EMAIL_KEY =  "trackEmail";
    protected static String TRACK_LOCATION_KEY =  "trackLocation";
    protected static String TRACK_INSTALLED_APPS_KEY =  "trackInstalledApps";

}
