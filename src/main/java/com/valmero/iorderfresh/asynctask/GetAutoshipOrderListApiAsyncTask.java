/*
 * Fetches the signed-in member's autoship order from a customer endpoint and hands it to a
 * listener as a product list plus preferred delivery days. onPreExecute shows a blocking progress
 * dialog, doInBackground posts the member id and returns the raw reply text, and onPostExecute
 * parses it, fills the public products and daysArray fields, stores the order message in the
 * shared AppUtils.autoshipmsg static, and calls the listener. A rejected reply, or one that fails
 * JSON parsing, still reaches the listener with whatever the lists held at that point.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAutoshipOrderListApiAsyncTask extends AsyncTask<Void, Void, String> {
    private final GetAutoshipOrderListTaskFinishedListener finishedListener;
    ProgressDialog pd;
    /**
     * Filled only in onPostExecute on the UI thread, and passed to the listener as the same list
     * instance.
     */
    public ArrayList<Product> products = new ArrayList<Product>();
    public List<String> daysArray;
    private Context ctx;

    public GetAutoshipOrderListApiAsyncTask(Context _ctx, GetAutoshipOrderListTaskFinishedListener finishedListener) {
        super();
        ctx = _ctx;
        this.finishedListener = finishedListener;
        // Created here so the listener gets an empty list rather than null when no day preference
        // was parsed.
        daysArray = new ArrayList<String>();

    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs on a worker thread and returns the reply body unparsed, so all JSON handling stays
        // on the UI thread in onPostExecute.
        return validateAutoShipOrderList(ctx);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(pd != null || pd.isShowing()){
            pd.dismiss();
        }
        Log.e("RES AUTO",result);
        if(result != null){
            try {
                // When the request threw, result is "", which the JSON parser rejects, so control
                // lands in the catch below.
                JSONObject main = new JSONObject(result);
                String code = main.getString("Code");
                // The value is discarded, but getString still throws if the key is absent, which
                // sends such a reply to the catch.
                main.getString("Message");
                boolean status = main.getBoolean("Status");
                // Only Status true together with Code "OK" (any letter case) fills the lists;
                // otherwise the listener receives them empty.
                if(status && code.equalsIgnoreCase("OK")){
                    JSONObject payload = main.getJSONObject("Payload");
                    JSONArray autoshipOrders = payload.getJSONArray("AutoshipOrder");
                    for(int i=0;i<autoshipOrders.length();i++){
                        // Each array element is turned back into text and reparsed to obtain a
                        // JSONObject.
                        String cityString = autoshipOrders.get(i).toString();
                        JSONObject jsonObject = new JSONObject(cityString);
                        Product product = new Product();
                        // Numeric fields arrive as strings, so "12" becomes 12; a non-numeric
                        // value raises NumberFormatException, which the JSONException catch below
                        // does not intercept.
                        product.setProductId(Integer.parseInt(jsonObject.getString("ProductId")));
                        product.setProductNameEnglish(jsonObject.getString("ProductName"));
                        product.setProductImage(jsonObject.getString("ProductImagePath"));
                        product.setProductUnit(jsonObject.getString("UntiName"));
                        product.setProductPacketQuantity(Integer.parseInt(jsonObject.getString("UnitValue")));
                        product.setSelectedQuantity(Integer.parseInt(jsonObject.getString("Quantity")));
                        // Every line item loaded from the autoship order is tagged with order type
                        // "O".
                        product.setSelectedOrderType("O");
                        products.add(product);
                    }
                    String days = payload.getString("DayPreference");

                    // The single DayPreference string is split into day entries by
                    // Methods.getDaysArrayFromDaysString and appended to the list created in the
                    // constructor.
                    daysArray.addAll(Methods.getDaysArrayFromDaysString(days));

                    // Kept in a static so other screens can show the message without holding this
                    // task.
                    AppUtils.autoshipmsg = payload.getString("OrderMessage");

                    Log.e("Msg",AppUtils.autoshipmsg );
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // After the dialog, execution falls through to the listener call with partly
                // filled lists.
                AppUtils.openUtilityDialog(ctx, "Please try again");
            }
        }
        // executes the commands on the interface to update the ui ...
        finishedListener.onAutoShipListFetchedFinished(products, daysArray);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread and non-cancelable, so the user stays blocked until onPostExecute
        // dismisses it.
        pd = new ProgressDialog(ctx);
        pd.setMessage("Please Wait...");
        pd.setCancelable(false);
        pd.show();
    }

    /**
     * Sends the member id read from AppPreferences through the ctx field, not the context
     * parameter, and returns "" if any step throws.
     */
    public String validateAutoShipOrderList(Context context) {
        String result = "";
        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpPost httpPost = null;
            httpPost = new HttpPost("https://api.shop.example/Customers.svc/GetMyAutoShipOrder_V2");
            JSONObject jsonObject = new JSONObject();
            // On a fresh object accumulate behaves like put, giving a body of the form
            // {"MembershipId": id}.
            jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(ctx));
            String json = jsonObject.toString();
            StringEntity se = new StringEntity(json);
            Log.e("REQ", json);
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
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        return result;
    }

    // **** INTERFACE **** //

    public interface GetAutoshipOrderListTaskFinishedListener {
        /**
         * Called on the UI thread once onPostExecute has finished parsing.
         */
        void onAutoShipListFetchedFinished(ArrayList<Product> products, List<String> days);
    }
}
