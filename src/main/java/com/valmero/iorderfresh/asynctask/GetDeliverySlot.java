/*
 * Requests available delivery dates and time slots for the products currently held in
 * AppUtils.automap and returns them to a listener as DeliverySlot objects, each with its own
 * TimeSlot list. The request body combines the static address type from DeliveryScheduleFragment1,
 * the member id from AppPreferences and a comma-separated product id string. A progress dialog
 * covers the call; onPostExecute dismisses it, parses the reply and calls the listener with the
 * list, or with null when the reply is rejected or cannot be parsed.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.DeliverySlot;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.dao.TimeSlot;
import com.valmero.iorderfresh.fragment.DeliveryScheduleFragment1;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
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

public class GetDeliverySlot extends AsyncTask<String, Integer, String> {
    ProgressDialog pd;
    private Activity activity;
    private GetDeliverySlotListener listener;

    public GetDeliverySlot(Activity activity, GetDeliverySlotListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(activity);
        pd.setMessage("Please Wait...");
        pd.setCancelable(false);
        pd.show();

    }

    @Override
    protected String doInBackground(String... Params) {
        String result = "";
        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpPost httpPost = new HttpPost("https://api.shop.example/generics.svc/GetDeliverySlots");
            JSONObject jsonObject = new JSONObject();

            // Joins the product ids of the automap entries in key-set order, so products with ids
            // 5, 9 and 12 give "5,9,12"; an empty map sends "".
            StringBuilder builder = new StringBuilder();
            for (Integer i : AppUtils.automap.keySet()) {
                Product p = AppUtils.automap.get(i);
                // An empty builder marks the first id, which is written without a leading comma.
                if (builder.toString().isEmpty()) {
                    builder.append("" + p.getProductId());
                } else {
                    builder.append(",").append("" + p.getProductId());
                }
            }

            // Read from a static field, so it must be assigned before execute is called.
            jsonObject.accumulate("AddressType", DeliveryScheduleFragment1.address_type);

            jsonObject.accumulate("MembershipID", AppPreferences.getAppUserid(activity));

            jsonObject.accumulate("productIds", builder.toString());

            Log.w("DANGER", "Product Id :: " + builder.toString());

            String json = jsonObject.toString();
            Log.w("DANGERjson", "json :: " + json);
            StringEntity se = new StringEntity(json);

            httpPost.setEntity(se);
            httpPost.setHeader("Accept",
                    "application/json");
            httpPost.setHeader("Content-type",
                    "application/json");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();

            // A body-less reply yields "Did not work!", which later fails JSON parsing and reaches
            // the listener as null.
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

    @Override
    protected void onPostExecute(String result) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

        // With a null result the listener is not called at all.
        if (result != null) {
            Log.e("Delivery Slot Result", result);
            try {
                // The "" returned after a failed request throws here and leads to the listener
                // being called with null.
                JSONObject main = new JSONObject(result);
                String code = main.getString("Code");
                boolean status = main.getBoolean("Status");
                // Case-sensitive check; any other Code or a false Status reports null to the
                // listener.
                if (status && code.equals("OK")) {
                    JSONArray payLoad = main.getJSONArray("Payload");
                    ArrayList<DeliverySlot> deliverySlots = new ArrayList<>();
                    // One DeliverySlot is built per dated entry, in the order the server sends
                    // them.
                    for (int i = 0; i < payLoad.length(); i++) {
                        JSONObject object = payLoad.getJSONObject(i);
                        DeliverySlot deliverySlot = new DeliverySlot();
                        deliverySlot.setDate(object.getString("DeliveryDate"));
                        deliverySlot.setDayName(object.getString("DayName"));
                        deliverySlot.setHoliday(object.getString("Holiday"));
                        JSONArray timeslot = object.getJSONArray("DeliveryTimeSlot");
                        ArrayList<TimeSlot> slots = new ArrayList<>();
                        // Each date's DeliveryTimeSlot array becomes its own list; an empty array
                        // gives that date an empty slot list.
                        for (int j = 0; j < timeslot.length(); j++) {
                            TimeSlot timeSlot = new TimeSlot();
                            JSONObject slotobject = timeslot.getJSONObject(j);
                            timeSlot.setDeliverySlot(slotobject.getString("DeliverySlot"));
                            // The slot id must be numeric; otherwise getInt throws JSONException
                            // and the whole result is reported as null.
                            timeSlot.setDeliverySlotId(slotobject.getInt("DeliverySlotId"));
                            timeSlot.setIsFull(slotobject.getString("IsFull"));
                            timeSlot.setSlotName(slotobject.getString("SlotName"));
                            timeSlot.setIsActive(slotobject.getString("IsActive"));
                            timeSlot.setSlotImg(slotobject.getString("slotImg"));
                            slots.add(timeSlot);
                        }

                        deliverySlot.setTimeSlots(slots);

                        deliverySlots.add(deliverySlot);
                    }

                    if (listener != null) {
                        // An accepted reply with an empty Payload delivers an empty list, not
                        // null.
                        listener.onDeliverySlotFinished(deliverySlots);
                    }
                } else {
                    if (listener != null) {
                        // Null here lets callers tell a rejected reply apart from an accepted
                        // reply with no slots.
                        listener.onDeliverySlotFinished(null);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null) {
                    // A single malformed entry discards every slot parsed so far.
                    listener.onDeliverySlotFinished(null);
                }
            }
        }
    }

    // **** INTERFACE **** //

    public interface GetDeliverySlotListener {
        /**
         * Called on the UI thread; the list is null when the reply was rejected or could not be
         * parsed.
         */
        void onDeliverySlotFinished(ArrayList<DeliverySlot> deliverySlots);
    }
}
