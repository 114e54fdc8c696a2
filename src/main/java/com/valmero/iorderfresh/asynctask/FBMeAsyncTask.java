/*
 * Reads the Facebook profile for an access token and hands it on to the customer-existence check.
 * doInBackground calls getInfoList, which fetches the Graph /me fields through FbReg and copies
 * them into a UserInfo, saving the id and picture URL in preferences as it goes. On success,
 * onPostExecute starts CheckCustomerExistenceApiAsyncTask with that UserInfo, the same listener,
 * the origin tag and the login type fb. On failure it reports to the listener itself.
 */
package com.valmero.iorderfresh.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.valmero.iorderfresh.dao.UserInfo;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class FBMeAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private Context ctx;
    private String token;
    OnTaskComplete listener;
    String classfrom;
    /**
     * Filled on the background thread by getInfoList and read in onPostExecute, which runs only
     * after doInBackground has returned.
     */
    UserInfo info ;
    public interface OnTaskComplete{
        void onTaskCompleted(Boolean success,String message);
    }

    public FBMeAsyncTask(Context _ctx,String token,OnTaskComplete listener,String classfrom) {
        this.ctx = _ctx;
        this.token=token;
        this.listener = listener;
        this.classfrom = classfrom;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return getInfoList();
    }

    @Override
    protected void onPostExecute(Boolean b) {
        super.onPostExecute(b);
        // Only the failure path calls the listener here; on success the listener is passed on to
        // the next task instead.
        if(b){
          new CheckCustomerExistenceApiAsyncTask(ctx,info,listener,classfrom,"fb").execute();
        }else {
            if (listener != null)
                listener.onTaskCompleted(b, "Please try again.");
        }
    }

    private Boolean getInfoList() {
        Boolean b = false;
        String result = FbReg(token);

        // FbReg returns an empty string rather than null when the request fails, so that case
        // reaches the parser, which throws JSONException and leaves b false.
        if (result != null) {
            info = new UserInfo();
            try {
                JSONObject mainJsonObject = new JSONObject(result);
                // Every profile field is checked with has first, so absent fields stay unset on
                // UserInfo rather than failing the parse.
                if(mainJsonObject.has("id")) {
                    info.setFbID(mainJsonObject.getString("id"));
                    AppPreferences.setFbId(ctx,mainJsonObject.getString("id"));
                }
                if(mainJsonObject.has("email"))info.setEmail(mainJsonObject.getString("email"));
                if(mainJsonObject.has("first_name"))info.setName(mainJsonObject.getString("first_name"));
                if(mainJsonObject.has("last_name"))info.setLname(mainJsonObject.getString("last_name"));
                info.setLoginType("fb");
                if(mainJsonObject.has("picture")) {
                    JSONObject picture = mainJsonObject.getJSONObject("picture");
                    if (picture.has("data")) {
                        JSONObject data = picture.getJSONObject("data");
                        if (data.has("url")) {
                            info.setImageUrl(data.getString("url"));
                            AppPreferences.seturl(ctx, data.getString("url"));
                        }
                    }
                }

                // Any JSON object counts as success, even one with none of the expected fields.
                b = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    public String FbReg(String Token) {
        String response = null;
        // Requests id, email, first and last name, picture and friends (id and name, with %7B and
        // %7D encoding the braces) in one call; the token is appended without URL encoding.
        String MyUrl = "https://graph.facebook.com/me?fields=id,email,first_name,last_name,picture,friends%7Bid,name%7D&access_token="+ Token + "&limit=5000";

        HttpClient hc = new MyHttpClient().getInstance();
        ResponseHandler<String> res = new BasicResponseHandler();
        HttpGet httpGet = new HttpGet(MyUrl);
        String ms="";
        try {
            // BasicResponseHandler returns the body as a string and throws for status codes of 300
            // and above. That exception is caught below and leaves ms empty.
            response = hc.execute(httpGet, res);

            ms = response.toString().trim();

        } catch (ClientProtocolException cpe) {
        } catch (IOException ioe) {
        }

        return ms;
    }


}
