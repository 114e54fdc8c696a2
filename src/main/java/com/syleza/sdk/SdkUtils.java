/*
 * Static helpers shared across the SDK: dp/px conversion, a persisted per-install user id,
 * JSON-to-Bundle copying, hex hashing, GCM token registration and category-gated logging. Every
 * preference read and write goes through getSettings, so they all share one private preferences
 * file named after the host package. Logging flows from log or logFormatted into printLog, and
 * both consult isLogEnabled, which fills the category set with defaults whenever it finds it
 * empty. Outgoing data is handed to task objects whose execute() is called, and the GCM path
 * fetches a token and then posts it as a "profiles" data point through QG.
 */
package com.syleza.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {

    /**
     * Keyed by the exact runtime class of a JSON value, so jsonToBundle only accepts Boolean,
     * Integer, Long, Double and String; subclasses or other number types find no entry.
     */
    private final static Map bundleSetters = new HashMap();
    /**
     * One shared generator feeds both randomLong and randomInt.
     */
    private final static SecureRandom secureRandom = new SecureRandom();
    /**
     * Synchronized because logging can run on any thread; it is protected and mutable, so callers
     * may add or remove categories at runtime.
     */
    protected static Set enabledLogCategories = Collections.synchronizedSet(new HashSet());

    static {
        // Mapping class type to specific Bundle.put method
        bundleSetters.put(Boolean.class, new BooleanBundler());
        bundleSetters.put(Integer.class, new IntegerBundler());
        bundleSetters.put(Long.class, new LongBundler());
        bundleSetters.put(Double.class, new DoubleBundler());
        bundleSetters.put(String.class, new StringBundleSetter());
    }

    /**
     * Convert a dp value to px
     * @param ctx Application context
     * @param dp dp value
     * @return px value
     */
    public static int dpToPx(Context ctx, int dp) {
        // The dp value is multiplied by the display density and rounded, e.g. 3dp at density 1.5
        // gives 4.5, which rounds to 5px.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }


    /**
     * Get current user id, and generates a new one if not existing.
     *
     * @param ctx Android application context
     * @return current user id
     */
    protected static long getOrCreateUserId(Context ctx) {

        // Reads and writes go to the same package-scoped preferences file used by saveLong.
        SharedPreferences settings = getSettings(ctx);

        long userId;

        // -1 marks a missing id; both generators clear the sign bit and so never return -1, which
        // means a stored id is never mistaken for a missing one.
        if ((userId = settings.getLong("QG_USER_ID", -1)) == -1) {
            String pkgName = ctx.getPackageName();
            // The demo package gets a 31-bit id (0 to Integer.MAX_VALUE) and every other package a
            // 63-bit one.
            if (pkgName.equals("com.syleza.demo")) {
                userId = randomInt();
            } else {
                userId = randomLong();
            }
            // The id is persisted before it is returned, so later calls find it and return the
            // same value.
            saveLong("QG_USER_ID", userId, ctx);
            log(FeatureFlag.INCLUDE_LOCAL_DEBUG, Constants.SETTINGS_TAG, "User id is Generated");
        } else {
            log(FeatureFlag.INCLUDE_LOCAL_DEBUG, Constants.SETTINGS_TAG, "User id already Exists");
        }
        logFormatted(FeatureFlag.INCLUDE_LOCAL_DEBUG, Constants.SETTINGS_TAG, "userId %s", userId);
        return userId;
    }

    /**
     * Transfer a set of properties from a {@link JSONObject} to a {@link Bundle}.
     *
     * @param json Source {@link JSONObject}.
     * @return The resulting {@link Bundle} object.
     */
    public static Bundle jsonToBundle(JSONObject json) throws JSONException {
        // Every key/value pair is copied from the JSON object; null and JSONObject.NULL values are
        // skipped, so those keys are absent from the result.
        Bundle bundle = new Bundle();

        Iterator keys = json.keys();
        for (String key; keys.hasNext(); ) {
            key = (String) keys.next();
            Object value = json.get(key);
            if (value != null && value != JSONObject.NULL) {
                // The lookup uses the value's exact class, so a nested JSONObject, a JSONArray or
                // any other type finds no putter and the whole conversion aborts with
                // IllegalArgumentException, discarding the partly filled bundle.
                BundlePutter bundleSetter = (BundlePutter) bundleSetters.get(value.getClass());
                if (bundleSetter == null) {
                    throw new IllegalArgumentException("Unsupported type: " + value.getClass());
                }
                bundleSetter.put(bundle, key, value);
            }
        }

        return bundle;
    }

    /**
     * Places the endpoint between the fixed base path and a trailing slash, e.g. "events" becomes
     * ".../qga/events/".
     */
    protected static String buildApiUrl(String endpoint){
        return "https://api.analytics.example/qga/" + endpoint + "/";
    }

    /**
     * Returns the lowercase hex digest for the named algorithm, or null when the platform does not
     * provide that algorithm.
     */
    private static String hashBytes(String type, byte[] bytes) {
        MessageDigest digest = null;
        String hash = null;
        try {
            digest = MessageDigest.getInstance(type);
            hash = toHexDigest(digest, bytes);
        } catch (NoSuchAlgorithmException e) {

        }
        return hash;
    }

    /**
     * Each digest byte becomes two hex digits, high nibble first; SHA-1's 20 bytes therefore yield
     * 40 characters.
     */
    private static String toHexDigest(MessageDigest digest, byte[] bytes) {
        digest.update(bytes);
        byte[] messageDigest = digest.digest();
        StringBuilder hexString_= new StringBuilder();
        for (byte aMessageDigest : messageDigest) {
            // The shift binds tighter than &, so this reads (b >> 4) & 0xf; the mask removes sign
            // extension, e.g. byte 0xA5 (-91) gives 'a' here and '5' on the next line.
            hexString_.append(Integer.toHexString(0xf & aMessageDigest >> 4));
            hexString_.append(Integer.toHexString(0xf & aMessageDigest >> 0));
        }
        return hexString_.toString();
    }

    /**
     * Sets the default categories. INCLUDE_LOCAL_DEBUG is not among them, so that category stays
     * silent unless it is added explicitly.
     */
    public static void initLogCategories() {
        enabledLogCategories.add(FeatureFlag.GCM);
        enabledLogCategories.add(FeatureFlag.DEVELOPER_ERRORS);
        enabledLogCategories.add(FeatureFlag.IN_APP);
    }

    /**
     * Only builds a ClearPrefTask for the sender id and executes it; the registration work itself
     * lives in that task.
     */
    public static void registerForGcm(Context ctx, String senderId) {
        final ClearPrefTask ctask = new ClearPrefTask(ctx, senderId);
        ctask.execute();
    }

    /**
     * Dividing an int by the float density gives a float before rounding, e.g. 5px at density 1.5
     * is 3.33, which rounds to 3dp.
     */
    public static int pxToDp(Context ctx, int px) {
        return Math.round(px / ctx.getResources().getDisplayMetrics().density);
    }

    protected static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    protected static SharedPreferences getSettings(Context ctx) {

        SharedPreferences settings;

        String appName = ctx.getPackageName();
        // The file name is a fixed prefix joined to the package name, and MODE_PRIVATE keeps the
        // file readable by this app only.
        String PREF_NAME = "com.syleza.sdk.settings" + appName;

        settings = ctx.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);

        return settings;
    }

    /**
     * Get hex representation of SHA1 of the given string
     *
     * @param stringToEncrypt ascii string
     * @return SHA1 of input string
     */
    static String sha1(String stringToEncrypt) {
        // String.getBytes() uses the platform default charset, so non-ASCII input hashes according
        // to that encoding.
        return hashBytes("SHA-1", stringToEncrypt.getBytes());
    }

    /**
     * The token fetch and the server send share one try block. Any exception from either is logged
     * under DEVELOPER_ERRORS and swallowed, and then nothing is sent.
     */
    public static void generateGcmId(Context ctx, String senderId) {
        InstanceID instanceID = InstanceID.getInstance(ctx);
        String gcmId;
        try {
            gcmId = instanceID.getToken(senderId, "GCM", null);
            sendGcmIdToServer(instanceID.getId(), gcmId, ctx);
            logFormatted(FeatureFlag.GCM, Constants.EVENTS_TAG, "InstanceId %s",instanceID.getId());
            logFormatted(FeatureFlag.GCM, Constants.EVENTS_TAG, "GcmId %s",gcmId);
        } catch (Exception e) {
            logFormatted(FeatureFlag.DEVELOPER_ERRORS, "GCM", "Error in generating gcm id: %s", e);
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * nothing reports a failed write.
     */
    public static void saveString(String key, String value, Context ctx) {

        SharedPreferences.Editor editor;
        SharedPreferences settings;

        settings = SdkUtils.getSettings(ctx);
        editor = settings.edit();

        editor.putString(key, value);

        editor.apply();
    }

    private static long randomLong() {
        // Clearing the sign bit keeps the value in 0 to Long.MAX_VALUE.
        return secureRandom.nextLong() & Long.MAX_VALUE;
    }

    protected static String getStoredSenderId(Context ctx) {
        // Returns an empty string, not null, when no sender id has been stored.
        return getSettings(ctx).getString(Constants.SENDER_ID_KEY, "");
    }

    protected static String signWithSecret(String data) {
        // Appends a fixed salt to the data and returns the SHA-1 hex of the result.
        return sha1(data + "YOUR_SIGNING_SALT");
    }

    public static boolean hasPermission(Context context, String permission) {
        // Callers pass only the short name, e.g. "INTERNET" is checked as
        // "android.permission.INTERNET".
        return context.checkCallingOrSelfPermission("android.permission." + permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static long randomInt() {
        // The masked int, 0 to Integer.MAX_VALUE, is widened to long to match the stored user id
        // type.
        return secureRandom.nextInt() & Integer.MAX_VALUE;
    }

    public static String getStringSetting(Context context, String key) {

        final SharedPreferences settings;
        settings = SdkUtils.getSettings(context);
        // A missing key yields an empty string, not null.
        return settings.getString(key, "");

    }

    protected static void startNotificationService(Context ctx) {
        Intent intent;
        intent = new Intent(ctx, GcmNotificationIntentService.class);
        // The action string lets GcmNotificationIntentService tell this request apart from its
        // other intents.
        intent.setAction(Constants.GET_USER_DETAILS_ACTION);
        ctx.startService(intent);
    }

    /**
     * Each DeviceInfoProvider result is added only when non-null. A JSONException stops collection
     * at that point, and the fields gathered so far are still returned.
     */
    protected static JSONObject getDeviceDetails(Context ctx) {
        JSONObject geoData = new JSONObject();
        try {
            geoData.put("sdkVersion", "1.1.10");
            JSONObject advInfo = DeviceInfoProvider.getAdvertisingInfo(ctx);
            if (advInfo != null)
                geoData.put("advInfo", advInfo);
            String deviceId = DeviceInfoProvider.getDeviceId(ctx);
            if (deviceId != null)
                geoData.put("deviceId", deviceId);
            JSONObject deviceinfo = DeviceInfoProvider.getDeviceInfo();
            if (deviceinfo != null)
                geoData.put("deviceInfo", deviceinfo);
            String lang = DeviceInfoProvider.getLanguage();
            if (lang != null)
                geoData.put("lang", lang);
            JSONObject app = DeviceInfoProvider.getAppInfo(ctx);
            if (app != null)
                geoData.put("appInfo", app);
            JSONObject storage = DeviceInfoProvider.getStorageInfo();
            if (storage != null)
                geoData.put("storage", storage);
            String timezone = DeviceInfoProvider.getTimezone();
            if (timezone != null)
                geoData.put("tz", timezone);
            JSONObject numApps = DeviceInfoProvider.getNumApps(ctx);
            if (numApps != null)
                geoData.put("numApps", numApps);
            String networkType = DeviceInfoProvider.getNetworkType(ctx);
            if (networkType != null)
                if (networkType == "WIFI")
                    geoData.put("wifi", true);
                else
                    geoData.put("networkType", networkType);
            JSONObject screensize = DeviceInfoProvider.getScreenSize(ctx);
            if (screensize != null)
                geoData.put("screenSize", screensize);
        } catch (JSONException e) {
            logFormatted(FeatureFlag.INCLUDE_LOCAL_DEBUG, "Exception", "exception in fetching user details", e);
        }
        return geoData;
    }

    public static void sendGcmIdToServer(String iid, String gcmId, Context ctx) {
        JSONObject gcmJson;
        try {
           QG qgInstance = QG.getInstance(ctx);
            // The payload carries the instance id, the GCM token and QG's current error count, and
            // it is logged as a "profiles" data point.
            gcmJson = new JSONObject()
                    .put("iid", iid)
                    .put(Constants.GCM_ID_KEY, gcmId);
                gcmJson.put("qgErrCount", qgInstance.getErrorCount());
           qgInstance.logDataPoint("profiles", gcmJson);
           SdkUtils.log(FeatureFlag.GCM, "GCM", "logged gcmId to QG Server");
        } catch (JSONException e) {
            SdkUtils.logFormatted(FeatureFlag.DEVELOPER_ERRORS, "GCM", "error in sending gcm id to QG %s", e);
        }
    }

    protected static void logDataPointAsync(Context ctx, String messageId, String url, JSONObject data, String senderId) {
        // Builds a CcsSendTask from the arguments and executes it; this method returns before the
        // task does its work.
        new CcsSendTask(ctx, messageId, senderId, url, data).execute();
    }

    protected static void printLog(FeatureFlag category, int priority, String tag, String msg) {
        if (isLogEnabled(category)){
            // The "QG." prefix is added only when it is missing, so tags that already carry it are
            // not prefixed twice.
            if (!tag.startsWith("QG."))
                tag = "QG." + tag;
            Log.println(priority,tag,msg);
            // For developer errors, an exception is created here and its stack trace printed,
            // which records where printLog was called from.
            if(category == FeatureFlag.DEVELOPER_ERRORS) {
                new Exception().printStackTrace();
            }
        }
    }

    protected static void log(FeatureFlag category, String tag, String msg) {
        printLog(category, Log.DEBUG, tag, msg);
    }

    /**
     * The category is checked before String.format, so disabled categories skip the formatting
     * cost; printLog checks it again.
     */
    public static void logFormatted(FeatureFlag category, String tag, String msg, Object... params) {
        if (isLogEnabled(category)) {
            SdkUtils.printLog(category, Log.DEBUG, tag, String.format(msg, params));
        }
    }

    protected static void closeQuietly(Closeable closeable) {
        // A null closeable is ignored, and a close failure is only logged at INCLUDE_LOCAL_DEBUG,
        // so callers never see it.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            SdkUtils.logFormatted(FeatureFlag.INCLUDE_LOCAL_DEBUG, Constants.EVENTS_TAG, "IOException: %s",e);
        }
    }

    public static void postDataPointAsync(String url, JSONObject data, Context ctx) {
        // Builds an HttpPostTask for the url and data and executes it.
        new HttpPostTask(ctx, url, data).execute();
    }
    
    public static void saveLong(String key, long value, Context ctx) {

        SharedPreferences.Editor editor;
        SharedPreferences settings;

        settings = getSettings(ctx);
        editor = settings.edit();

        editor.putLong(key, value);

        editor.apply();
    }

    public static void saveBoolean(String key, Boolean value, Context ctx) {

        SharedPreferences.Editor editor;
        SharedPreferences settings;

        settings = getSettings(ctx);
        editor = settings.edit();

        // Passing a null Boolean fails with NullPointerException when it is unboxed here.
        editor.putBoolean(key, value);

        editor.apply();
    }

    public static boolean isLogEnabled(FeatureFlag category) {
        // An empty set is refilled with the defaults, so removing every category brings the
        // defaults back on the next check.
        if(enabledLogCategories.size() == 0)
            initLogCategories();
        return enabledLogCategories.contains(category);
    }

    protected static boolean isProviderEnabled(String provider, LocationManager lm) {
        boolean isEnabled;
        try {
            // Any exception from the location manager is reported as the provider being disabled.
            isEnabled = lm.isProviderEnabled(provider);
        }catch (Exception ex) {
            isEnabled = false;
        }

        return isEnabled;
    }

    protected static boolean matchesAny(String target, String... strings) {
        SdkUtils.logFormatted(FeatureFlag.INCLUDE_LOCAL_DEBUG, Constants.EVENTS_TAG, "Action - %s ",target);
        // Uses str.equals(target), so a null target returns false, while a null entry in strings
        // throws NullPointerException; an empty list returns false.
        for(String str : strings) {
            if(str.equals(target)){
                return true;
            }
        }
        return false;
    }
}
