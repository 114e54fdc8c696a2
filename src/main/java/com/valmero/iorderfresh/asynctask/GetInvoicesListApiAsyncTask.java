/*
 * Downloads the signed-in user's invoice list, stores the raw response in preferences, and
 * rebuilds the static orders list from it. The constructor flag decides whether the task is
 * visible: when true, a progress dialog shows while it runs and error dialogs may follow; when
 * false, it refreshes silently. onPostExecute empties orders, then refills it with one Order and
 * attached Invoice per payload entry, and calls the listener last. Code that reads orders can
 * therefore rely on it once the listener fires.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.Invoice;
import com.valmero.iorderfresh.dao.Order;
import com.valmero.iorderfresh.util.AppPreferences;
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

public class GetInvoicesListApiAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * Shared by all instances and replaced on each run; it is written only in onPostExecute, which
     * runs on the main thread.
     */
    public static ArrayList<Order> orders = new ArrayList<>();

    public interface GetInvoicesListFinishedListener {
        void onInvoicesListFetchedFinished(String message);
    }

    private Context ctx;
    ProgressDialog pd;
    String msg;
    private final GetInvoicesListFinishedListener finishedListener;
    /**
     * True for a foreground fetch that shows the progress dialog and error dialogs, false for a
     * silent refresh.
     */
    Boolean value;


    public GetInvoicesListApiAsyncTask(Context _ctx, GetInvoicesListFinishedListener finishedListener, Boolean val) {
        ctx = _ctx;
        this.finishedListener = finishedListener;
        value = val;
    }

    @Override
    protected String doInBackground(Void... params) {
        return validateAutoShipOrderList(ctx);
    }


    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);


        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (result != null) {
            // The raw text is cached before it is checked, so an empty or invalid response from a
            // failed request is stored as well.
            AppPreferences.setInvoiceJson(ctx, result);

            // Cleared before parsing, so invoices from an earlier run never survive. A parse error
            // partway through leaves only the entries added before it.
            orders.clear();
            try {
                String code = "";
                JSONObject main = new JSONObject(result);
                try {
                    // "Code" is optional here: when absent, code stays "" and fails the OK check
                    // below, and because "" is not "NoData" the server message is shown when value
                    // is true.
                    code = main.getString("Code");
                } catch (Exception e) {

                }
                msg = main.getString("Message");
                Log.d("Invoice", result);
                boolean status = main.getBoolean("Status");
                // The payload is read only when Status is true and Code equals "OK" in any letter
                // case.
                if (status && code.equalsIgnoreCase("OK")) {
                    JSONArray payload = main.getJSONArray("Payload");
                    for (int i = 0; i < payload.length(); i++) {
                        String cityString = payload.get(i).toString();
                        JSONObject jsonObject = new JSONObject(cityString);

                        Order order = new Order();
                        order.setOrderId(jsonObject.getString("OrderID"));
                        order.setOrderDate(jsonObject.getString("OrderDate"));
                        // Any OrderType other than "A" (in any case) is stored as "O".
                        if(jsonObject.getString("OrderType").equalsIgnoreCase("A")){
                            order.setOrderType("A");
                        }else {
                            order.setOrderType("O");
                        }

                        // Only "Y" (in any case) marks the order as delivered; every other value
                        // means not delivered.
                        if (jsonObject.getString("IsDelivered").equalsIgnoreCase("Y")) {
                            order.setIsDelivered(true);
                        } else {
                            order.setIsDelivered(false);
                        }

                        // The rating arrives as a JSON number and is narrowed to float.
                        order.setRating((float) jsonObject.getDouble("Rating"));
                        order.setFeedback_comment(jsonObject.getString("Comment"));
                        order.setFeedback_msg(jsonObject.getString("Message"));

                        Invoice invoice = new Invoice();
                        invoice.setInvoiceAmount(jsonObject.getString("OrderNetAmt"));
                        invoice.setInvoiceDate(jsonObject.getString("InvoiceDt"));
                        invoice.setInvoiceNumber(jsonObject.getString("InvoiceNo"));
                        invoice.setPdfLink(jsonObject.getString("pdfInvoice"));

                        order.setInvoice(invoice);

                        orders.add(order);
                    }
                } else {
                    // "NoData" means the user simply has no invoices, so no dialog appears even in
                    // a foreground fetch.
                    if (!code.equals("NoData") && value)
                        Methods.openUtilityDialog(ctx, msg);
                }
            } catch (JSONException e) {
                // Only a JSONException can show a dialog; the catch below ignores all other
                // exceptions.
                if (value)
                    Methods.openUtilityDialog(ctx, "Please try again.");
            } catch (Exception e) {
            }
        }
        // Reached on every path after orders is rebuilt. msg is null if the response failed to
        // parse before "Message" was read.
        finishedListener.onInvoicesListFetchedFinished(msg);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (value) {
            pd = new ProgressDialog(ctx);
            pd.setMessage("Fetching your invoices... Please Wait");
            pd.setCancelable(false);
            pd.show();
        }
    }


    /**
     * Posts {"memberShipId": ...} and returns the response text, "Did not work!" when there is no
     * content stream, or "" after any exception.
     */
    public String validateAutoShipOrderList(Context context) {
        String result = "";
        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpPost httpPost = new HttpPost("https://api.grocer.example/IOFOrders.svc/GetInvoiceByUserv2");
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("memberShipId", AppPreferences.getAppUserid(ctx));
            String json = jsonObject.toString();
            Log.w("DANGER", "REQ :: " + json);
            StringEntity se = new StringEntity(json);
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            HttpResponse httpResponse = httpclient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null) {
                result = Methods.convertInputStreamToString(inputStream);
            } else {
                result = "Did not work!";
            }
        } catch (Exception e) {
        }
        return result;
    }


}
