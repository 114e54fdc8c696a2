/*
 * Process-wide static state and helpers. The public static fields carry order, pricing, promo,
 * feedback and auto-delivery values between screens; they exist only while the process lives and
 * change only when code assigns them. The methods check connectivity, show a message as a dialog
 * or toast, hide the keyboard, validate text fields, check the social-login session, reset help
 * overlays through AppPreferences, and decode an image file downsampled toward a target size.
 */
package com.valmero.iorderfresh.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Session;
import com.valmero.iorderfresh.dao.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppUtils {

    /**
     * Shared by every screen that touches them, so clearing or editing one of these collections
     * affects all readers.
     */
    public static HashMap<Integer, Product> automap = new HashMap<Integer, Product>();
    public static HashMap<Integer, Product> automapbasket = new HashMap<Integer, Product>();
    public static List<Integer> autoselectedDaysIndexes = new ArrayList<Integer>();
    public static List<Integer> autoselectedDaysIndexesbasket = new ArrayList<Integer>();
    public static SparseArray<String> HOLIDAY_LIST = new SparseArray<String>();

    public static String BRAND = Build.BRAND;
    public static String MODEL = Build.MODEL;
    public static String VERSION = "1.0";
    /**
     * Built once at class load from the device build info and VERSION, for example
     * "IOrderFresh/1.0 (Android <release>; <model>)". Assigning VERSION later does not rebuild it.
     */
    public static String userAgent = "IOrderFresh/" + VERSION + " (Android " + Build.VERSION.RELEASE + "; " + MODEL + ")";

    public static String date = "";
    public static String autodate = "";
    public static String price_date = "";
    public static String slottime = "";
    public static String time = "";
    public static String days = "";
    public static String edit_price = "";
    public static String feedbackdate = "";
    public static String feedbackmsg = "";
    public static String autoshipmsg = "";
    public static String creditmsg = "";
    public static String cutoffmsg = "";
    public static String handlingmsg = "";
    public static String promocode = "";
    public static String promomsg = "";
    public static String oneTime_Status = "";

    public static double orderAmount;
    /**
     * orderValue and feedbackorderId are boxed and start non-null; if null is assigned to either,
     * arithmetic on it throws NullPointerException.
     */
    public static Double orderValue = 0.0;
    public static double collectableAmount;
    public static double creditUsedAmount;
    public static double cashBalanceAmount;
    public static double deliverycharges;
    public static double handlingcharges;
    public static double minorder;
    public static double CreditUsedPercentage;
    public static int Percentage;

    public static int orderId;
    public static int slotId;
    public static Integer feedbackorderId = 0;

    public static int MyOrder;
    public static int Payment;
    public static int profile;
    public static int promotion;
    public static int autoshipbasket;

    public static boolean isChecked;
    public static boolean isFirstTime;
    public static boolean isPayment;
    public static boolean isPromoValid;
    public static boolean promoValid;
    public static boolean PAY_ONLINE;
    public static boolean BANNER_NAV;
    public static boolean InvoiceLoad;
    public static boolean Feedbackpressed;
    public static boolean feedbackClicked;
    public static boolean isFeedback;
    /**
     * Starts true, while the other flags here start false.
     */
    public static boolean isUpadted = true;
    public static boolean REFRESHED;
    public static boolean UPDATE_AVIALABLE;

    public static boolean checkInternetConnection(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openUtilityDialog(Context c, String msg) {
        // A dialog needs an Activity window; a finishing Activity gets nothing, and any other
        // context gets a long toast.
        if (c instanceof Activity) {
            if (((Activity) c).isFinishing())
                return;
            // Not cancelable, so only OK closes it; the null listener just dismisses it.
            new AlertDialog.Builder(c).setMessage(msg).setCancelable(false)
                    .setPositiveButton("OK", null).show();
        } else {
            Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void noInternetDialog(Context c) {
        openUtilityDialog(c, "No internet connection. Please check your connection and try again.");
    }

    public static void hideKeyBoard(Activity a, View v) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the view or the service is null.
        if (imm != null && v != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean isEmailValid(EditText e) {
        return Patterns.EMAIL_ADDRESS.matcher(e.getText().toString().trim()).matches();
    }

    /** True when the field holds text other than blanks. */
    public static boolean hasText(EditText e) {
        // Trimming means a field of only spaces counts as empty.
        return e.getText().toString().trim().length() > 0;
    }

    public static boolean isSessionActive() {
        Session session = Session.getActiveSession();
        // False both when there is no active session and when one exists but is not open.
        return session != null && session.isOpened();
    }

    public static void resetHelp(Context c) {
        AppPreferences.resetOverlays(c);
    }

    /**
     * The first decode reads only dimensions. The loop then doubles the sample while one more
     * halving still stays at or above both targets. For a 4000x3000 image with target 1000x700,
     * sample 2 gives 2000x1500, sample 4 gives 1000x750, and sample 8 would give 500 wide, so the
     * result is 4. A w or h of 0 or less decodes at full size, and decodeFile returns null for an
     * unreadable file.
     */
    public static Bitmap doParse(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (w > 0 && h > 0) {
            while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h)
                sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
