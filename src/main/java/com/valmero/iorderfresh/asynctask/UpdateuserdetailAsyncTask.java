/*
 * Sends a JSON profile-edit body to the customer edit-profile endpoint as an HTTP POST on a
 * background thread, then reports the server's verdict to a listener on the UI thread.
 * doInBackground calls updateUser, which returns the response body as text. It returns an empty
 * string if any step throws, or "Did not work!" if the content stream is null. onPostExecute reads
 * Code, Message and Status from that text. When Code is OK it may save the returned Photo URL in
 * preferences before reporting success. Every parse failure is reported as false with a fixed
 * retry message.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateuserdetailAsyncTask extends
		AsyncTask<Void, Void, String> {

	private Context ctx;
	ProgressDialog pd;
	String cityid, type;
	String json;
	/**
	 * The listener receives a success flag and a message to show; in this class it is called only
	 * from onPostExecute.
	 */
	FBMeAsyncTask.OnTaskComplete listener;

	public UpdateuserdetailAsyncTask(Context _ctx, String json, FBMeAsyncTask.OnTaskComplete listener) {

		ctx = _ctx;
		this.json = json;
		this.listener = listener;

	}

	@Override
	protected String doInBackground(Void... v) {
		
		// Runs off the main thread; the returned text is handed to onPostExecute.
		return updateUser(ctx,json);		
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (result != null) {

            try {
                // An empty result from a failed request throws here and ends in the catch, so the
                // caller still gets a false callback rather than silence.
                JSONObject main = new JSONObject(result);
                String code = main.getString("Code");
                String msg = main.getString("Message");
                // a missing "Status" is treated as a parse failure
                main.getBoolean("Status");

                // The comparison ignores case, so "ok" also counts as success; any other code
                // passes the server's Message through with false.
                if (code.equalsIgnoreCase("OK")) {
                    JSONObject obj = main.getJSONObject("Payload");
                    // social logins keep their own profile photo
                    if (!AppPreferences.getLoginType(ctx).equals("fb") && !AppPreferences.getLoginType(ctx).equals("gp")) {
                        AppPreferences.seturl(ctx, obj.getString("Photo"));
                    }
                    // Called after the photo URL is stored, so the listener already sees the new
                    // value in preferences.
                    listener.onTaskCompleted(true,msg);
                } else {
                    listener.onTaskCompleted(false,msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A success Code whose Payload or Photo is missing also lands here and is reported
                // as a failure.
                listener.onTaskCompleted(false,"Please try again.");
            }

		}

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}	

	/**
	 * Blocks on network I/O, so it must not run on the main thread.
	 */
	public String updateUser(Context context, String json) {

		HttpResponse httpResponse = null;
		String result = "";

		try {
			// 1. create HttpClient
			HttpClient httpclient = new MyHttpClient().getInstance();

			// 2. make POST request to the given URL
			HttpPost httpPost = new HttpPost("https://api.shop.example/IOFCustomers.svc/CustomerEditProfile");

			// 5. set json string to StringEntity
			StringEntity se = new StringEntity(json);

			// 6. set httpPost Entity
			httpPost.setEntity(se);

			// 7. Set some headers to inform server about the type of data we are
			// sending
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			// 9. receive response as inputStream
			httpResponse = httpclient.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();

			// 10. convert inputstream to string
			if (inputStream != null)
				result = Methods.convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
			// Any exception is swallowed here, so the method returns the empty string it started
			// with.
			e.printStackTrace();
		}


		return result;

	}	
	

}
