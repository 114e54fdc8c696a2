// Stand-in for the Paytm payment SDK (com.paytm.pgsdk.PaytmPGService): billing that answers unpaid, through the callback's onTransactionCancel.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * There is no Paytm payment page: the transaction ends at once, on the main thread. Nobody
 * pays, so the callback gets onTransactionCancel with a TXN_FAILURE response for the order.
 */
public class PaytmPGService {

    /** Test hook: only tests (in this package) may set it; when true the order is paid (onTransactionResponse, TXN_SUCCESS). */
    static boolean paid;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static PaytmPGService productionService;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static synchronized PaytmPGService getProductionService() {
        if (productionService == null) {
            productionService = new PaytmPGService();
        }
        return productionService;
    }

    /** Sets the order to pay; the client certificate (null here) is not used. */
    public synchronized void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParamsToPG, final PaytmPaymentTransactionCallback callback) {
        final PaytmOrder current = order;
        order = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == null) {
                    callback.someUIErrorOccurred("Order is not initialised");
                    return;
                }
                HashMap<String, String> p = current.getRequestParamMap();
                String checksum = p.get("CHECKSUMHASH");
                if (checksum == null || checksum.isEmpty()) {
                    callback.clientAuthenticationFailed("Checksum not provided");
                    return;
                }
                Bundle response = new Bundle();
                response.putString("ORDERID", p.get("ORDER_ID"));
                response.putString("MID", p.get("MID"));
                response.putString("TXNAMOUNT", p.get("TXN_AMOUNT"));
                response.putString("CURRENCY", "INR");
                if (paid) {
                    response.putString("STATUS", "TXN_SUCCESS");
                    response.putString("RESPCODE", "01");
                    response.putString("RESPMSG", "Txn Success");
                    response.putString("TXNID", digits(20));
                    response.putString("BANKTXNID", digits(12));
                    response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
                    response.putString("PAYMENTMODE", "PPI");
                    response.putString("GATEWAYNAME", "WALLET");
                    response.putString("BANKNAME", "WALLET");
                    // The only checksum the stand-in has is the order's own.
                    response.putString("CHECKSUMHASH", checksum);
                    callback.onTransactionResponse(response);
                } else {
                    response.putString("STATUS", "TXN_FAILURE");
                    response.putString("RESPCODE", "141");
                    response.putString("RESPMSG", "User has not completed transaction.");
                    callback.onTransactionCancel("Transaction cancelled", response);
                }
            }
        });
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder(n);
        sb.append((char) ('1' + RANDOM.nextInt(9)));
        while (sb.length() < n) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }
}
