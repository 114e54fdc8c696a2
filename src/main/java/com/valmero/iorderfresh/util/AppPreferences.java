/*
 * Static access to one private SharedPreferences file holding the app's persisted state: profile
 * and ids, address and city, credit and referral values, cached JSON, order-editing flags, sync
 * flags and one-shot help-overlay flags. Every accessor goes through prefs(), which uses the
 * application context, so any Context may be passed. String reads return "" for absent keys and
 * booleans take a per-key default. Writes use apply(), so they are visible to reads in the same
 * process at once and reach disk later.
 */
package com.valmero.iorderfresh.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * The file name shared by every accessor; renaming it leaves all previously stored values
     * behind.
     */
    private static final String PREFS = "iorderfresh_prefs";

    /**
     * These strings are the persisted key names; changing one orphans whatever was saved under the
     * old name.
     */
    private static final String ACTIVE = "active";
    private static final String ADD1 = "add1";
    private static final String ADD2 = "add2";
    private static final String ADD3 = "add3";
    private static final String APP_USER_ID = "appuserid";
    private static final String AUTOSHIP_ORDER = "autoshiporder";
    private static final String CITY = "city";
    private static final String CITY_ID = "cityid";
    private static final String CREDIT = "credit";
    private static final String CREDIT_JSON = "creditjson";
    private static final String CURRENT = "current";
    private static final String EDITING_ONE_TIME_ORDER = "editingonetimeorder";
    private static final String EDITING_ONE_TIME_ORDER_ID = "editingonetimeorderid";
    private static final String EDITING_ONE_TIME_ORDER_DATE = "editingonetimeorderdate";
    private static final String EMAIL = "email";
    private static final String FAMILY = "family";
    private static final String FB_ID = "fbid";
    private static final String FIRST_NAME = "fname";
    private static final String FRIEND_REWARD_AMOUNT = "friendrewardamnt";
    private static final String FROM_MY_AUTOSHIP_BASKET = "frommyautoshipbasket";
    private static final String GP_ID = "gpid";
    private static final String ID = "id";
    private static final String INVOICE_JSON = "invoicejson";
    private static final String JSON = "json";
    private static final String LAST_NAME = "lname";
    private static final String LAST_UPDATE_TIME = "lastupdatetime";
    private static final String LOC = "loc";
    private static final String LOC_ID = "locid";
    private static final String LOGIN_TYPE = "logintype";
    private static final String NEXT_DATE = "nextdate";
    private static final String NOTI = "noti";
    private static final String OTHER_CITY = "ocity";
    private static final String ORDER_PLACED = "orderplaced";
    private static final String OTP = "otp";
    /**
     * The four overlay keys are set by markShown and cleared together by resetOverlays.
     */
    private static final String OVERLAY_CATEGORY = "overlayshowncatagory";
    private static final String OVERLAY_DELIVERY_SCHEDULE = "overlayshowndelieveryschedule";
    private static final String OVERLAY_LOGIN = "overlayshownloginactivity";
    private static final String OVERLAY_ORDER_SUMMARY = "overlayshownordersummary";
    private static final String PAYMENT_JSON = "paymentjson";
    private static final String PHONE = "phone";
    private static final String RAMNT = "ramnt";
    private static final String REFFERAL = "refferal";
    private static final String REFFERAL_AMOUNT = "refferalamnt";
    private static final String UPDATE_FROM_LOCAL = "updatefromlocal";
    private static final String UPDATE_FROM_SERVER = "updatefromserver";
    private static final String URL = "url";
    private static final String USER_ID = "userid";
    private static final String USER_LOGGED_OUT = "userloggedout";

    /**
     * getSharedPreferences returns the same instance for a given name within a process, so
     * repeated calls here are cheap and see each other's writes.
     */
    private static SharedPreferences prefs(Context c) {
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as "", never null, so callers should test isEmpty. Per SharedPreferences,
     * putting a null string removes the key, so it reads back as "".
     */
    private static String getString(Context c, String key) {
        return prefs(c).getString(key, "");
    }

    private static void putString(Context c, String key, String value) {
        // apply() updates memory immediately and writes to disk in the background, reporting no
        // success or failure, unlike commit().
        prefs(c).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context c, String key, boolean def) {
        return prefs(c).getBoolean(key, def);
    }

    private static void putBoolean(Context c, String key, boolean value) {
        prefs(c).edit().putBoolean(key, value).apply();
    }

    /**
     * Reads and sets in one call. The first call for a key returns false and stores true, so the
     * caller shows its overlay; every later call returns true until the key is removed.
     */
    private static boolean markShown(Context c, String key) {
        boolean shown = getBoolean(c, key, false);
        if (!shown)
            putBoolean(c, key, true);
        return shown;
    }

    /**
     * Package-private and called by AppUtils.resetHelp. Removing the keys makes markShown return
     * false again, so each overlay shows once more.
     */
    static void resetOverlays(Context c) {
        prefs(c).edit().remove(OVERLAY_CATEGORY).remove(OVERLAY_DELIVERY_SCHEDULE)
                .remove(OVERLAY_LOGIN).remove(OVERLAY_ORDER_SUMMARY).apply();
    }

    /**
     * Default false when never set.
     */
    public static boolean getActive(Context c) { return getBoolean(c, ACTIVE, false); }
    public static void setActive(Context c, boolean v) { putBoolean(c, ACTIVE, v); }

    public static String getadd1(Context c) { return getString(c, ADD1); }
    public static void setadd1(Context c, String v) { putString(c, ADD1, v); }
    public static String getadd2(Context c) { return getString(c, ADD2); }
    public static void setadd2(Context c, String v) { putString(c, ADD2, v); }
    public static String getadd3(Context c) { return getString(c, ADD3); }
    public static void setadd3(Context c, String v) { putString(c, ADD3, v); }

    /**
     * Stored as an int and reads 0 when unset, while the userid and ID values are strings.
     */
    public static int getAppUserid(Context c) { return prefs(c).getInt(APP_USER_ID, 0); }
    public static void setAppuserId(Context c, int v) { prefs(c).edit().putInt(APP_USER_ID, v).apply(); }

    /**
     * Getter and setter names differ, but both use the same AUTOSHIP_ORDER key.
     */
    public static boolean isAutoDelivery(Context c) { return getBoolean(c, AUTOSHIP_ORDER, false); }
    public static void setAutoshipOrder(Context c, boolean v) { putBoolean(c, AUTOSHIP_ORDER, v); }

    public static void setcity(Context c, String v) { putString(c, CITY, v); }
    /**
     * The city id is a string and reads "" until set.
     */
    public static String getcityid(Context c) { return getString(c, CITY_ID); }
    public static void setcityid(Context c, String v) { putString(c, CITY_ID, v); }
    public static String getocity(Context c) { return getString(c, OTHER_CITY); }
    public static void setocity(Context c, String v) { putString(c, OTHER_CITY, v); }

    public static String getCredit(Context c) { return getString(c, CREDIT); }
    public static void setCredit(Context c, String v) { putString(c, CREDIT, v); }
    public static String getCreditJson(Context c) { return getString(c, CREDIT_JSON); }
    public static void setCreditJson(Context c, String v) { putString(c, CREDIT_JSON, v); }
    public static String getCurrent(Context c) { return getString(c, CURRENT); }
    public static void setCurrent(Context c, String v) { putString(c, CURRENT, v); }

    /**
     * Set and cleared through separate no-argument methods rather than a boolean setter; reads
     * false when never set.
     */
    public static boolean isEditingOneTimeOrder(Context c) { return getBoolean(c, EDITING_ONE_TIME_ORDER, false); }
    public static void setEditingOneTimeOrder(Context c) { putBoolean(c, EDITING_ONE_TIME_ORDER, true); }
    public static void clearEditingOneTimeOrder(Context c) { putBoolean(c, EDITING_ONE_TIME_ORDER, false); }
    /**
     * The id is kept apart from the flag, so clearing the flag leaves the last id stored.
     */
    public static String getEditingOneTimeOrderId(Context c) { return getString(c, EDITING_ONE_TIME_ORDER_ID); }
    public static void setEditingOneTimeOrderId(Context c, String v) { putString(c, EDITING_ONE_TIME_ORDER_ID, v); }
    public static void setEditingOneTimeOrderDate(Context c, String v) { putString(c, EDITING_ONE_TIME_ORDER_DATE, v); }

    public static String getemail(Context c) { return getString(c, EMAIL); }
    public static void setemail(Context c, String v) { putString(c, EMAIL, v); }
    public static void setfamily(Context c, String v) { putString(c, FAMILY, v); }
    public static String getFbId(Context c) { return getString(c, FB_ID); }
    public static void setFbId(Context c, String v) { putString(c, FB_ID, v); }
    public static void setgpId(Context c, String v) { putString(c, GP_ID, v); }
    public static String getfName(Context c) { return getString(c, FIRST_NAME); }
    public static void setfName(Context c, String v) { putString(c, FIRST_NAME, v); }
    public static String getlName(Context c) { return getString(c, LAST_NAME); }
    public static void setlName(Context c, String v) { putString(c, LAST_NAME, v); }
    public static String getphone(Context c) { return getString(c, PHONE); }
    public static void setphone(Context c, String v) { putString(c, PHONE, v); }
    public static String geturl(Context c) { return getString(c, URL); }
    public static void seturl(Context c, String v) { putString(c, URL, v); }
    public static String getuserid(Context c) { return getString(c, USER_ID); }
    public static void setuserid(Context c, String v) { putString(c, USER_ID, v); }
    public static String getID(Context c) { return getString(c, ID); }
    public static void setID(Context c, String v) { putString(c, ID, v); }

    public static String getFriendRewardamnt(Context c) { return getString(c, FRIEND_REWARD_AMOUNT); }
    public static void setFriendRewardamnt(Context c, String v) { putString(c, FRIEND_REWARD_AMOUNT, v); }
    public static String getrefferal(Context c) { return getString(c, REFFERAL); }
    public static void setrefferal(Context c, String v) { putString(c, REFFERAL, v); }
    public static String getRefferalamnt(Context c) { return getString(c, REFFERAL_AMOUNT); }
    public static void setRefferalamnt(Context c, String v) { putString(c, REFFERAL_AMOUNT, v); }
    public static void setRamnt(Context c, String v) { putString(c, RAMNT, v); }

    /**
     * The same set/clear pattern as the editing flag; false when never set.
     */
    public static boolean isFromMyAutoShipBasket(Context c) { return getBoolean(c, FROM_MY_AUTOSHIP_BASKET, false); }
    public static void SetIsFromMyAutoShipBasket(Context c) { putBoolean(c, FROM_MY_AUTOSHIP_BASKET, true); }
    public static void ClearIsFromMyAutoShipBasket(Context c) { putBoolean(c, FROM_MY_AUTOSHIP_BASKET, false); }

    /**
     * Raw JSON text. When nothing has been saved this returns "", which is not valid JSON, so
     * parsers in callers must handle that case.
     */
    public static String getJson(Context c) { return getString(c, JSON); }
    public static void setJson(Context c, String v) { putString(c, JSON, v); }
    public static String getInvoiceJson(Context c) { return getString(c, INVOICE_JSON); }
    public static void setInvoiceJson(Context c, String v) { putString(c, INVOICE_JSON, v); }
    public static String getPaymentJson(Context c) { return getString(c, PAYMENT_JSON); }
    public static void setPaymentJson(Context c, String v) { putString(c, PAYMENT_JSON, v); }

    /**
     * An opaque string; nothing here parses or compares it.
     */
    public static String getLastUpdateTime(Context c) { return getString(c, LAST_UPDATE_TIME); }
    public static void setLastUpdateTime(Context c, String v) { putString(c, LAST_UPDATE_TIME, v); }
    /**
     * Two independent flags, both false by default; nothing here keeps them from being true
     * together.
     */
    public static boolean getUpdateFromLocal(Context c) { return getBoolean(c, UPDATE_FROM_LOCAL, false); }
    public static void setUpdateFromLocal(Context c, boolean v) { putBoolean(c, UPDATE_FROM_LOCAL, v); }
    public static boolean getUpdateFromServer(Context c) { return getBoolean(c, UPDATE_FROM_SERVER, false); }
    public static void setUpdateFromServer(Context c, boolean v) { putBoolean(c, UPDATE_FROM_SERVER, v); }

    public static String getlocid(Context c) { return getString(c, LOC_ID); }
    public static void setlocid(Context c, String v) { putString(c, LOC_ID, v); }
    public static void setloc(Context c, String v) { putString(c, LOC, v); }

    public static String getLoginType(Context c) { return getString(c, LOGIN_TYPE); }
    public static void setLogintype(Context c, String v) { putString(c, LOGIN_TYPE, v); }

    public static String getNextDate(Context c) { return getString(c, NEXT_DATE); }
    public static void setNextDate(Context c, String v) { putString(c, NEXT_DATE, v); }

    /**
     * Defaults to true: an absent key reads as notifications on.
     */
    public static boolean isNoti(Context c) { return getBoolean(c, NOTI, true); }
    public static void setNoti(Context c, boolean v) { putBoolean(c, NOTI, v); }

    public static void setOrderPlaced(Context c, boolean v) { putBoolean(c, ORDER_PLACED, v); }

    public static String getOtp(Context c) { return getString(c, OTP); }
    public static void setotp(Context c, String v) { putString(c, OTP, v); }

    /**
     * Despite the is- prefix, these calls write. The first call for each overlay returns false and
     * marks it shown, so calling one only to check state uses up that first showing.
     */
    public static boolean isOverLayShownCatagory(Context c) { return markShown(c, OVERLAY_CATEGORY); }
    public static boolean isOverLayShownDelieverySchedule(Context c) { return markShown(c, OVERLAY_DELIVERY_SCHEDULE); }
    public static boolean isOverLayShownLoginActivity(Context c) { return markShown(c, OVERLAY_LOGIN); }
    public static boolean isOverLayShownOrderSummary(Context c) { return markShown(c, OVERLAY_ORDER_SUMMARY); }

    /**
     * Defaults to true, so an install with no stored value reads as logged out until
     * setUserLoggedOut(false) is called.
     */
    public static boolean isUserLoggedOut(Context c) { return getBoolean(c, USER_LOGGED_OUT, true); }
    public static void setUserLoggedOut(Context c, boolean v) { putBoolean(c, USER_LOGGED_OUT, v); }
}
