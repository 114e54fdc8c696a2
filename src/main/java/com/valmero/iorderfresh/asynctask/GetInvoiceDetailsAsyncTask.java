/*
 * Fetches the products on one order's invoice in the background and hands them to a listener.
 * onPreExecute shows a progress dialog the user cannot dismiss, doInBackground posts the order id
 * and stored membership id as JSON and returns the raw response text, and onPostExecute closes the
 * dialog and turns the first "Payload" entry's "Products" array into Product objects. The listener
 * is called only after the whole list parses; on a JSONException a "Please try again." dialog
 * appears instead and the listener is not called.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.Product;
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

public class GetInvoiceDetailsAsyncTask extends AsyncTask<Void, Void, String> {

    public interface InvoiceDetailsTaskFinishedListener {
        void oninvoiceDetailsTaskFinished(boolean isListfetched, String error, ArrayList<Product> products);
    }

    private Context ctx;
    ProgressDialog pd;
    private final InvoiceDetailsTaskFinishedListener finishedListener;
    int orderId;


    public GetInvoiceDetailsAsyncTask(Context _ctx, int orderId, InvoiceDetailsTaskFinishedListener finishedListener) {
        ctx = _ctx;
        this.finishedListener = finishedListener;
        this.orderId = orderId;

    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs off the main thread; the network call returns an empty string rather than throwing,
        // so onPostExecute always receives the response text or "".
        return validateCancelOrder(ctx, orderId);
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        Log.e("InvoiceDetail", result);


        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }


        if (result != null) {
            try {
                // An empty or "Did not work!" result makes this constructor throw JSONException,
                // so a failed request ends in the retry dialog rather than a listener call.
                JSONObject obj = new JSONObject(result);
                // Only the first payload entry is read; an empty "Payload" array makes get(0)
                // throw JSONException and takes the same retry-dialog path.
                JSONObject mainString = (JSONObject) obj.getJSONArray("Payload").get(0);
                ArrayList<Product> nextOrders = new ArrayList<Product>();

                JSONArray c = mainString.getJSONArray("Products");
                for (int j = 0; j < c.length(); j++) {

                    JSONObject productsJsonObject = new JSONObject(c.get(j).toString());
                    Product product = new Product();
                    product.setProductId(Integer.parseInt(productsJsonObject.getString("ProductId")));
                    product.setProductNameEnglish(productsJsonObject.getString("ProductName"));
                    // The invoiced "Quantity" fills both the order size and the selected quantity,
                    // so the ordered amount shows as already chosen.
                    product.setOrdersize(Integer.parseInt(productsJsonObject.getString("Quantity")));
                    product.setSelectedQuantity(Integer.parseInt(productsJsonObject.getString("Quantity")));
                    product.setProductUnit(productsJsonObject.getString("UnitName"));
                    product.setProductPacketQuantity(Integer.parseInt(productsJsonObject.getString("UnitValue")));
                    product.setSelectedOrderType(productsJsonObject.getString("OrderType"));
                    Log.w("DANGER", "Product Added");
                    nextOrders.add(product);

                }


                // Success is the only path that reaches the listener, always with true and an
                // empty error string.
                finishedListener.oninvoiceDetailsTaskFinished(true, "", nextOrders);


            } catch (JSONException e1) {
                e1.printStackTrace();
                Methods.openUtilityDialog(ctx, "Please try again.");
            }


        }
    }

    private double getProductPrice(ArrayList<Product> productInfo, int productId) {
        double price = 0;
        for (int i = 0; i < productInfo.size(); i++) {
            Product product = productInfo.get(i);
            if (productId == product.getProductId()) {
                price = product.getProductIOrderPrice();
                break;
            }
        }
        return price;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Created here on the main thread and dismissed at the start of onPostExecute;
        // setCancelable(false) keeps it on screen until then.
        pd = new ProgressDialog(ctx);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();


    }

    /**
     * Sends the body {"orderId": ..., "memberShipId": ...} with JSON headers and returns the
     * response body as text. It returns "Did not work!" when the entity has no content stream, and
     * the initial "" when any exception is thrown, after logging it.
     */
    public String validateCancelOrder(Context context, int oderId) {
        String result = "";
        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpPost httpPost = new HttpPost("https://api.grocer.example/IOFOrders.svc/GetInvoiceDetailsByUser");
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("orderId", orderId);
            jsonObject.accumulate("memberShipId", AppPreferences.getAppUserid(ctx));
            String json = jsonObject.toString();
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
            Log.e("InvoiceDetail", "Invoice details request failed", e);
        }
        return result;
    }

}
