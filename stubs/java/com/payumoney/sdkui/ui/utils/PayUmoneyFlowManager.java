// Stand-in for the PayUmoney SDK (com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager): billing that answers unpaid (a failed transaction) through the activity's onActivityResult.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * There is no PayUmoney payment screen: the flow ends at once and, as the SDK does, hands the
 * activity onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with a TransactionResponse
 * under INTENT_EXTRA_TRANSACTION_RESPONSE. Nobody pays, so the transaction has FAILED.
 */
public class PayUmoneyFlowManager {

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /** Test hook: only tests (in this package) may set it; when true the transaction is SUCCESSFUL. */
    static boolean paid;

    private static final SecureRandom RANDOM = new SecureRandom();

    private PayUmoneyFlowManager() {
    }

    /**
     * style and overrideResultScreen are ignored here and no screen is opened, whereas the
     * PayUmoney SDK starts its own payment activity themed with the given style and, when
     * overrideResultScreen is false, shows its own result screen before handing the result back.
     */
    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam,
            final Activity activity, int style, boolean overrideResultScreen) {
        if (paymentParam == null || activity == null) {
            throw new IllegalArgumentException("paymentParam and activity are required");
        }
        final Method onActivityResult;
        try {
            onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        boolean success = paid;
        final Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_TRANSACTION_RESPONSE, new TransactionResponse(
                success ? TransactionResponse.TransactionStatus.SUCCESSFUL
                        : TransactionResponse.TransactionStatus.FAILED,
                payuResponse(paymentParam.getParams(), success)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }
                try {
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private static String payuResponse(Map<String, String> p, boolean success) {
        try {
            JSONObject result = new JSONObject();
            result.put("mihpayid", String.valueOf(100000000L + (RANDOM.nextLong() & 0x7fffffffL)));
            result.put("txnid", p.get("txnid"));
            result.put("amount", p.get("amount"));
            result.put("productinfo", p.get("productInfo"));
            result.put("firstname", p.get("firstName"));
            result.put("email", p.get("email"));
            result.put("phone", p.get("phone"));
            result.put("key", p.get("key"));
            result.put("mode", "");
            result.put("status", success ? "success" : "failure");
            result.put("unmappedstatus", success ? "captured" : "failed");
            result.put("error_Message", success ? "No Error" : "Transaction not paid");
            result.put("addedon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            JSONObject response = new JSONObject();
            response.put("status", success ? 0 : -1);
            response.put("message", "payment status for :" + p.get("txnid"));
            response.put("result", result);
            return response.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
