/*
 * Loads the user's upcoming scheduled orders and delivers them as NextOrder objects whose products
 * carry locally stored prices and unit-scaled quantities. onPostExecute first broadcasts a
 * "Status" intent and closes the dialog. It then reads price_pid, price_p and p_unit for the
 * user's city from the local database into a lookup list, and finally parses the server response,
 * looking up each product in that list. Dialogs appear only when the constructor flag is true. The
 * listener always receives the list as filled so far and the server message.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.NextOrder;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.db.DbManager;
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

public class GetNextOrdersListTask extends AsyncTask<Void, Void, String> {

    public interface GetNextOrderListTaskFinishedListener {
        void onTaskFinished(ArrayList<NextOrder> items, String message);
    }

    private Context ctx;
    ProgressDialog pd;
    private final GetNextOrderListTaskFinishedListener finishedListener;
    private Boolean value;
    /**
     * Filled only by onPostExecute; since an AsyncTask instance can run only once, it never mixes
     * results from two requests.
     */
    ArrayList<NextOrder> nextOrders = new ArrayList<>();


    public GetNextOrdersListTask(Context _ctx, GetNextOrderListTaskFinishedListener finishedListener, Boolean val) {
        ctx = _ctx;
        this.finishedListener = finishedListener;
        value = val;
    }

    @Override
    protected String doInBackground(Void... params) {
        return validateNextOrderList(ctx);
    }

    @Override
    protected void onPostExecute(String result) {

        // Sent before the result is examined, so receivers get it whether the request succeeded or
        // not.
        Intent intent = new Intent("Status");
        ctx.sendBroadcast(intent);

        super.onPostExecute(result);


        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        Log.e("RESOrders", result);


        // The local price lookup for the user's city: one Product per price row, with id, price
        // and unit value. The parsing below uses it.
        ArrayList<Product> productInfo = new ArrayList<>();
        // Paired with the closeDatabase call in the finally block, so the database is closed even
        // when the query throws.
        DbManager.getInstance().openDatabase();
        Cursor curs = null;

        try {
            String cityid = AppPreferences.getcityid(ctx);
            // Quotes are doubled so the city id stays a single SQL string literal
            String safeCityId = cityid == null ? null : cityid.replace("'", "''");
            String query = "SELECT p.p_unit,pr.* FROM Tbl_Product p inner join Tbl_Price pr on p.p_id=pr.price_pid " +
                    "where pr.price_cityid= '" + safeCityId + "'";
            curs = DbManager.getInstance().getDetails(query);
            productInfo.clear();
            // A null cursor or a query error leaves the lookup empty. Every product price then
            // resolves to 0 and every selected quantity to 0.
            while ((curs != null) && curs.moveToNext()) {
                Product prod = new Product();
                prod.setProductId(curs.getInt(curs.getColumnIndex("price_pid")));
                prod.setProductIOrderPrice(curs.getDouble(curs.getColumnIndex("price_p")));
                prod.setUnitvalue(curs.getDouble(curs.getColumnIndex("p_unit")));

                productInfo.add(prod);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (curs != null) {
                curs.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        String msg = "";

        if (result != null) {
            try {
                JSONObject main = new JSONObject(result);
                // Unlike the invoice list, "Code" is required here; if it is missing, a
                // JSONException brings the retry dialog in a foreground fetch.
                String code = main.getString("Code");
                msg = main.getString("Message");
                boolean status = main.getBoolean("Status");
                // Cached as soon as Code, Message and Status have been read, before the status
                // check, so an unsuccessful response is stored too.
                AppPreferences.setJson(ctx, result);
                if (status && code.equalsIgnoreCase("OK")) {
                    JSONArray c = main.getJSONArray("Payload");
                    for (int i = 0; i < c.length(); i++) {

                        String cityString = c.get(i).toString();
                        JSONObject jsonObject = new JSONObject(cityString);

                        NextOrder nextOrder = new NextOrder();
                        // A JSON null comes back from getString as the text "null", and both that
                        // and a literal "null" become an empty status.
                        if (jsonObject.getString("Status").equalsIgnoreCase("null")) {
                            nextOrder.setStatus("");
                        } else {
                            nextOrder.setStatus(jsonObject.getString("Status"));
                        }
                        nextOrder.setMembershipId(Integer.parseInt(jsonObject.getString("MembershipId")));
                        // SlotName may be absent from an entry, and then it becomes an empty
                        // string instead of throwing.
                        if (jsonObject.has("SlotName")) {
                            nextOrder.setSlotName(jsonObject.getString("SlotName"));
                        } else {
                            nextOrder.setSlotName("");
                        }
                        nextOrder.setDateName(jsonObject.getString("DayName"));
                        nextOrder.setOrderDate(jsonObject.getString("OrderDate"));
                        nextOrder.setSlotId(jsonObject.getInt("SlotId"));
                        nextOrder.setDeliveryTime(jsonObject.getString("DeliveryTime"));
                        nextOrder.setOrderAmount(jsonObject.getString("OrderAmount"));
                        nextOrder.setOrderType(jsonObject.getString("OrderType"));
                        // Written once per order, so after the loop the preference holds the last
                        // order's date.
                        AppPreferences.setEditingOneTimeOrderDate(ctx, jsonObject.getString("OrderDate"));

                            JSONArray productListJsonArray = jsonObject.getJSONArray("ProductList");
                            ArrayList<Product> products = new ArrayList<>();
                            for (int j = 0; j < productListJsonArray.length(); j++) {

                                JSONObject productJsonObject = new JSONObject(productListJsonArray.get(j).toString());
                                Product product = new Product();
                                product.setOrderId(productJsonObject.getInt("OrderId"));
                                // The order id comes from a product whose OrderType is "o" (any
                                // case). If several match, the last one wins; if none match, the
                                // id is never set.
                                if(productJsonObject.getString("OrderType").equalsIgnoreCase("o")){
                                    nextOrder.setOrderId(""+productJsonObject.getString("OrderId"));
                                }
                                product.setOrdersize(productJsonObject.getInt("Quantity"));
                                product.setProductId(Integer.parseInt(productJsonObject.getString("ProductId")));
                                product.setProductNameEnglish(productJsonObject.getString("ProductName"));
                                product.setProductImage(productJsonObject.getString("ProductImagePath"));
                                // The server quantity becomes the upper limit, while the selected
                                // quantity below is scaled by the local unit value.
                                product.setMaxLimit(Integer.parseInt(productJsonObject.getString("Quantity")));
                                // For example, p_unit 0.5 with Quantity 3 gives 1.5, truncated to
                                // 1; a product missing from the lookup gets 0.
                                product.setSelectedQuantity(getProductQty(productInfo, Integer.parseInt(productJsonObject.getString("ProductId")), Integer.parseInt(productJsonObject.getString("Quantity"))));
                                product.setProductUnit(productJsonObject.getString("UntiName"));
                                product.setProductPacketQuantity(Integer.parseInt(productJsonObject.getString("UnitValue")));
                                // The price comes from the local city price table, not the
                                // response, and is 0 when the product has no row.
                                product.setProductIOrderPrice(getProductPrice(productInfo, Integer.parseInt(productJsonObject.getString("ProductId"))));
                                product.setSelectedOrderType(productJsonObject.getString("OrderType"));
                                products.add(product);
                            }
                            nextOrder.setProducts(products);

                        // Every order starts unselected.
                        nextOrder.setIsSelected(false);


                        nextOrders.add(nextOrder);
                    }


                }

            } catch (JSONException e1) {
                e1.printStackTrace();
                if (value)
                    Methods.openUtilityDialog(ctx, "Please try again.");

            } catch (Exception e1) {
                e1.printStackTrace();
                if (value)
                    Methods.openUtilityDialog(ctx, "Please try again.");
            }


        }


        // Called on every path, even after a parse error, with the orders parsed before the error
        // and msg as far as it was read ("" if Message was never reached).
        finishedListener.onTaskFinished(nextOrders, msg);
    }

    /**
     * Linear scan that returns the price of the first row with a matching id, or 0 when there is
     * none.
     */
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

    /**
     * Returns the matched row's unit value times size, cast to int and so truncated toward zero
     * (1.5 × 3 = 4.5 gives 4). It returns 0 when the id is not found.
     */
    private int getProductQty(ArrayList<Product> productInfo, int productId, int size) {
        int price = 0;

        for (int i = 0; i < productInfo.size(); i++) {
            Product product = productInfo.get(i);
            if (productId == product.getProductId()) {
                price = (int) (product.getUnitvalue() * size);
                break;
            }
        }
        return price;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A silent refresh shows no dialog, and the null check in onPostExecute then skips the
        // dismiss.
        if (value) {
            pd = new ProgressDialog(ctx);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();


        }

    }

    /**
     * Posts {"MembershipId": ...} with JSON headers. It returns the body text, "Did not work!"
     * when there is no content stream, or "" after any exception.
     */
    public String validateNextOrderList(Context context) {
        String result = "";
        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpPost httpPost = new HttpPost("https://api.grocer.example/IOFCustomers.svc/getCustomerOrderSchedule_v4");
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(ctx));

            Log.w("DANGER", "Mem id :: " + AppPreferences.getAppUserid(ctx));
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
            e.printStackTrace();
        }


        return result;
    }
}
