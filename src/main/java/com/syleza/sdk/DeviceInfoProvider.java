package com.syleza.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts sent with the user details ("profiles"). A null result leaves that key out.
 */
class DeviceInfoProvider {

    /**
     * The advertising id comes from Google Play services' ads library, which this SDK does not
     * bundle, so there is nothing to report.
     */
    static JSONObject getAdvertisingInfo(Context context) {
        return null;
    }

    static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static JSONObject getDeviceInfo() throws JSONException {
        return new JSONObject()
                .put("make", Build.MANUFACTURER)
                .put("model", Build.MODEL)
                .put("osVersion", Build.VERSION.RELEASE)
                .put("sdkInt", Build.VERSION.SDK_INT);
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    static JSONObject getAppInfo(Context context) throws JSONException {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new JSONObject()
                    .put("packageName", info.packageName)
                    .put("versionName", info.versionName)
                    .put("versionCode", info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Total and free bytes of the internal data partition.
     */
    static JSONObject getStorageInfo() throws JSONException {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return new JSONObject()
                .put("total", stat.getBlockCountLong() * stat.getBlockSizeLong())
                .put("free", stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Counts of installed apps, all and user-installed. Only sent after
     * setTracking(.., .., true).
     */
    static JSONObject getNumApps(Context context) throws JSONException {
        if (!SdkUtils.getSettings(context).getBoolean(Constants.TRACK_INSTALLED_APPS_KEY, false)) {
            return null;
        }
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        int user = 0;
        for (ApplicationInfo app : apps) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                user++;
            }
        }
        return new JSONObject().put("all", apps.size()).put("user", user);
    }

    /**
     * Returns the literal "WIFI" for a Wi-Fi connection (the caller compares with ==), otherwise
     * the network's subtype or type name; null when offline or without ACCESS_NETWORK_STATE.
     */
    static String getNetworkType(Context context) {
        if (!SdkUtils.hasPermission(context, "ACCESS_NETWORK_STATE")) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String subtype = info.getSubtypeName();
        return subtype != null && !subtype.equals("") ? subtype : info.getTypeName();
    }

    static JSONObject getScreenSize(Context context) throws JSONException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new JSONObject()
                .put("width", metrics.widthPixels)
                .put("height", metrics.heightPixels)
                .put("density", metrics.densityDpi);
    }
}
