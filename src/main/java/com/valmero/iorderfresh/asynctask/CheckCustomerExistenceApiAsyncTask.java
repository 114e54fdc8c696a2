/*
 * Asks the server whether a customer with the given email exists, then acts on the answer
 * according to whether the caller is the login flow or the register flow. doInBackground POSTs the
 * email together with the device id and type. onPostExecute branches on Code. "UN" fails a login
 * or, for registration, stores the customer in RegisterProfileFragment.info. "UE" fails a
 * registration or, for login, saves the customer id, membership id and phone in AppPreferences and
 * then either starts GetProfileAsyncTask or reports success. "FAIL" passes the server message
 * through, and no progress dialog is shown at any point.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.UserInfo;
import com.valmero.iorderfresh.fragment.RegisterProfileFragment;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCustomerExistenceApiAsyncTask extends AsyncTask<Void, Void, String> {

    private Context ctx;
    ProgressDialog pd;
    UserInfo customer;
    FBMeAsyncTask.OnTaskComplete listener;
    /**
     * classfrom is compared with "login" and "register"; any other value takes both else branches,
     * acting like register for "UN" and like login for "UE".
     */
    String classfrom,logintype;

    public CheckCustomerExistenceApiAsyncTask(Context _ctx, UserInfo customer, FBMeAsyncTask.OnTaskComplete listener, String classfrom, String logintype) {
        this.ctx = _ctx;
        this.customer = customer;
        this.listener = listener;
        this.classfrom = classfrom;
        this.logintype=logintype;
    }

    @Override
    protected String doInBackground(Void... params) {
        return validateCheckUserExistence(ctx, customer);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (result != null) {
            try {
                JSONObject main = new JSONObject(result);
                String code = main.getString("Code");
                String msg = main.getString("Message");
                // Codes are compared without regard to case; a code other than UN, UE or FAIL
                // leaves the listener uncalled.
                if (code.equalsIgnoreCase("UN")) {
                    if (classfrom.equals("login")) {
                        listener.onTaskCompleted(false, "You don't seems to be registered with iOrderFresh");
                    } else {
                        RegisterProfileFragment.info = customer;
                        listener.onTaskCompleted(true, "Complete profile");
                    }

                } else if (code.equalsIgnoreCase("UE")) {
                    if (classfrom.equals("register")) {
                        listener.onTaskCompleted(false, "You are already register with iOrderFresh.");

                    } else {
                        JSONArray arr = main.getJSONArray("Payload");
                        // An empty Payload on "UE" also leaves the listener uncalled.
                        if (arr.length() > 0) {
                            JSONObject obj = arr.getJSONObject(0);
                            AppPreferences.setuserid(ctx, obj.getString("CustomerID"));
                            // The id is read as a double and rounded, so 1234.0 becomes 1234 and
                            // 1234.6 becomes 1235; the long-to-int cast keeps only the low 32 bits
                            // of larger values.
                            Double val = obj.getDouble("RefMembershipID");
                            long l = Math.round(val);
                            int id = (int) l;
                            AppPreferences.setAppuserId(ctx, id);
                            AppPreferences.setphone(ctx, obj.getString("MobileNumber"));
                            // Only an exact "Y" starts the profile fetch, which gets the same
                            // listener and login type and reports completion itself; any other
                            // status reports success at once with logintype as the message.
                            if (obj.getString("memberStatus").equals("Y")) {
                                Log.e("Active", AppPreferences.getActive(ctx) + "");
                                new GetProfileAsyncTask(ctx, listener,logintype).execute();
                            } else {
                                listener.onTaskCompleted(true, logintype);
                            }

                        }

                    }

                } else if (code.equalsIgnoreCase("FAIL")) {
                    listener.onTaskCompleted(false, msg);
                }

            } catch (JSONException e) {
                // Also reached when the request failed, because the empty string returned then is
                // not valid JSON.
                e.printStackTrace();
                listener.onTaskCompleted(false, "Please try again.");

            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public String validateCheckUserExistence(Context context, UserInfo customer) {
        String result = "";
        InputStream inputStream = null;

        try {
            HttpClient httpclient = new MyHttpClient().getInstance();
            HttpPost httpPost = new HttpPost("https://api.grocer.example/IOFCustomers.svc/ISCustomerExists");

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("email",
                    customer.getEmail());

            // The device id comes from AppPreferences, and the device type is always the literal
            // "android".
            jsonObject.accumulate("deviceId", AppPreferences.getID(ctx));
            jsonObject.accumulate("deviceType", "android");

            String json = jsonObject.toString();

            StringEntity se = new StringEntity(json);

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
            // The result stays the empty string, which onPostExecute then fails to parse.
            Log.e("CheckCustomerExistence", "Customer existence request failed", e);
        }
        return result;
    }
}
