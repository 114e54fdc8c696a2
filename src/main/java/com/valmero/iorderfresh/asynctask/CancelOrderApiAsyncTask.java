/*
 * Sends an order cancellation request for one or more dates and passes the server's verdict to a
 * listener, along with values the caller supplied. onPreExecute shows a progress dialog the user
 * cannot dismiss. doInBackground builds and POSTs the JSON body through validateCancelOrder.
 * onPostExecute dismisses the dialog and parses Status and Message. nextOrder and pos are only
 * handed back to the listener, while orderType and slotId are also copied into each date entry of
 * the request.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.CancelOrderRequest;
import com.valmero.iorderfresh.dao.NextOrder;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderApiAsyncTask extends AsyncTask<Void, Void, String> {

    private Context ctx;
    NextOrder nextOrder;
    private final CancelOrderTaskFinishedListener finishedListener;
    CancelOrderRequest cancelOrderRequest;
    ProgressDialog pd;
    String orderType;
    /**
     * Not sent to the server; returned to the listener unchanged with nextOrder.
     */
    int pos;
    int slotId;

    public CancelOrderApiAsyncTask(Context _ctx, NextOrder nextOrder,
                                   CancelOrderRequest cancelOrderRequest,
                                   CancelOrderTaskFinishedListener finishedListener, String orderType, int pos, int slotId) {
        this.ctx = _ctx;
        this.cancelOrderRequest = cancelOrderRequest;
        this.finishedListener = finishedListener;
        this.nextOrder = nextOrder;
        this.orderType = orderType;
        this.pos = pos;
        this.slotId = slotId;
    }

    @Override
    protected String doInBackground(Void... params) {
        return validateCancelOrder(ctx, cancelOrderRequest);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        Log.e("DANGER", "CANCEL RESPONSE :: " + result);

        if (result != null) {
            try {
                JSONObject main = new JSONObject(result);
                String Code = main.getString("Code");
                String Message = main.getString("Message");
                boolean Status = main.getBoolean("Status");
                // The message is prefixed with "current@", so a Message of "Cancelled" reaches the
                // listener as "current@Cancelled"; a false Status is still reported, and only bad
                // JSON or a missing field skips the call.
                finishedListener.onTaskFinished(Status, nextOrder, "current@" + Message, orderType, pos);

            } catch (JSONException e) {
                // No dialog is shown on this path, so the user sees only the progress dialog
                // close.
                e.printStackTrace();
            }
        } else {
            // Null comes only from the catch in validateCancelOrder, so this dialog means the
            // request itself failed.
            Methods.openUtilityDialog(ctx, "Unable to cancel order. Please try again.");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(ctx);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
    }

    public interface CancelOrderTaskFinishedListener {
        void onTaskFinished(boolean status, NextOrder nextOrder, String msg, String ordertype, int pos);
    }

    public String validateCancelOrder(Context context,
                                      CancelOrderRequest cancelOrderRequest) {
        String result = "";
        InputStream inputStream = null;

        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpPost httpPost = new HttpPost("https://api.grocer.example/IOFCustomers.svc/CustomerOrderCancelRequestV3");

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("OrderCancelTypeId",
                    cancelOrderRequest.getOrderCancelTypeId());

            jsonObject.accumulate("RefMembershipId",
                    cancelOrderRequest.getRefMembershipId());


            ArrayList<String> cancelOrderDates = cancelOrderRequest.getCancelOrderDates();
            JSONArray cancelOrderDatesArray = new JSONArray();
            // A null or empty date list still sends OrderDateList, as an empty array.
            if (cancelOrderDates != null && cancelOrderDates.size() > 0) {
                for (int i = 0; i < cancelOrderDates.size(); i++) {
                    String date = cancelOrderDates.get(i);
                    JSONObject item = new JSONObject();
                    // Every date gets the same orderType and slotId, so two dates produce two
                    // objects that differ only in CancelOrderDate.
                    item.accumulate("CancelOrderDate", date);
                    item.accumulate("OrderType", orderType);
                    item.accumulate("TimeSlotId", slotId);
                    cancelOrderDatesArray.put(item);
                }
            }
            jsonObject.accumulate("OrderDateList", cancelOrderDatesArray);
            jsonObject.accumulate("NotificationOff", cancelOrderRequest.getNotification());


            String json = jsonObject.toString();

            StringEntity se = new StringEntity(json);

            Log.w("DANGER", " CANCEL REQUEST :: " + json);

            httpPost.setEntity(se);

            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null)
                result = Methods.convertInputStreamToString(inputStream);

            else
                result = "Did not work!";

        } catch (Exception e) {
            e.printStackTrace();
            // Null here, rather than the initial empty string, is what lets onPostExecute show the
            // cancel-failure dialog.
            result = null;
        }
        return result;
    }
}
