// Stand-in for the Paytm payment SDK (com.paytm.pgsdk.PaytmOrder): the order parameters (ORDER_ID, MID, TXN_AMOUNT, CHECKSUMHASH, ...).
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {

    private final HashMap<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = new HashMap<String, String>(requestParamMap);
    }

    HashMap<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
