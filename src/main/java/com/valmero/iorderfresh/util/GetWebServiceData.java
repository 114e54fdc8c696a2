/*
 * Callback that receives a web-service reply and the counter identifying its request.
 */
package com.valmero.iorderfresh.util;

public interface GetWebServiceData {
    void getWebServiceResponse(String responseData, int serviceCounter);
}
