/*
 * Fetches the signed-in member's referral details from a remote service and saves them in app
 * preferences. onPreExecute shows a cancelable progress dialog on the UI thread. doInBackground
 * posts the user id as JSON and returns the raw reply text. onPostExecute then dismisses the
 * dialog, parses the reply and stores the referral code and amounts. The caller learns the outcome
 * through the shared FBMeAsyncTask.OnTaskComplete callback, which receives true only after every
 * required field has been stored.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class GetReferralAsyncTask extends AsyncTask<Void, Void, String> {

	/**
	 * Serves both the progress dialog and every preference read and write, on both threads.
	 */
	private Context ctx;
	/**
	 * Stays null until onPreExecute creates it; onPostExecute dismisses it only if it is still
	 * showing.
	 */
	ProgressDialog pd;

	FBMeAsyncTask.OnTaskComplete listener;

	public GetReferralAsyncTask(Context _ctx,	FBMeAsyncTask.OnTaskComplete listener) {
		this.ctx = _ctx;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		return validateCustomerDetails(ctx);
	}

	/**
	 * Envelope keys. A reply counts as success only when Status is true and Code equals "OK",
	 * ignoring case.
	 */
	private static final String JSON_CODE = "Code";
	private static final String JSON_STATUS = "Status";

	private static final String JSON_PAYLOAD = "Payload";
	// Payload
	private static final String JSON_TOTAL_REFERRAL_AMOUNT = "TotalReferralAmount";
	private static final String JSON_REFERRAL_CODE= "ReferralCode";
	private static final String JSON_REFERRAL_AMOUNT = "ReferralAmount";
	private static final String JSON_FRIEND_REWARD_AMOUNT = "ReferralJoining";


	/**
	 * Runs on the UI thread with the text from doInBackground. A JSONException, such as a missing
	 * key or a body that is not JSON, leaves stored false, so the listener gets false with a retry
	 * message. An empty string from a failed request fails parsing in the same way. A null result
	 * skips the callback entirely.
	 */
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		
		if (result != null) {

			JSONObject main;
			boolean stored = false;

			try {
				main = new JSONObject(result);
				String code = main.getString(JSON_CODE);
				boolean status = main.getBoolean(JSON_STATUS);
				// Example: {"Code":"ok","Status":true,...} passes. Status false or Code "ERROR"
				// skips storage, and the listener then gets false.
				if (status && code.equalsIgnoreCase("OK")) {

				JSONObject pay = main.getJSONObject(JSON_PAYLOAD);
				String s = pay.getString(JSON_TOTAL_REFERRAL_AMOUNT);
				// getString returns a JSON null as the text "null", so that case is stored as
				// "0.0" instead.
				if(s !=null && !s.equals("null") && !s.equals(null)) {
					AppPreferences.setRefferalamnt(ctx, s);
				}
				else {
					AppPreferences.setRefferalamnt(ctx, "0.0");
				}
				AppPreferences.setrefferal(ctx, pay.getString(JSON_REFERRAL_CODE));
				AppPreferences.setRamnt(ctx, pay.getString(JSON_REFERRAL_AMOUNT));
							
				// The friend reward key is optional. When it is absent, the value stored earlier
				// in preferences is left as it was.
				if(pay.has(JSON_FRIEND_REWARD_AMOUNT)){
					String fmoney = pay.getString(JSON_FRIEND_REWARD_AMOUNT);
					AppPreferences.setFriendRewardamnt(ctx, pay.getString(JSON_FRIEND_REWARD_AMOUNT));
					if(fmoney !=null && !fmoney.equals("null") && !fmoney.equals(null)) {
						AppPreferences.setFriendRewardamnt(ctx, fmoney);
					}
					else {
						AppPreferences.setFriendRewardamnt(ctx, "0.0");
					}
				}
				// Reached only after every required payload key was read. A getString failure on
				// ReferralCode or ReferralAmount jumps to the catch first, leaving earlier
				// preference writes in place.
				stored = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (listener != null) {
				// The message is empty on success and a fixed retry prompt otherwise.
				listener.onTaskCompleted(stored, stored ? "" : "Please try again.");
			}

		}

	};

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
			pd = new ProgressDialog(ctx);
			pd.setCancelable(true);
			pd.setMessage("Please wait...");
			pd.show();	
	}

	/**
	 * Runs on the background thread. It builds {"membershipId": <user id>} from preferences and
	 * posts it with JSON Accept and Content-type headers. Any exception is logged and the initial
	 * empty string is returned. A response with no stream returns "Did not work!". Neither of
	 * these is JSON, so onPostExecute reports failure.
	 */
	public String validateCustomerDetails(Context context) {
		String result = "";
		InputStream inputStream = null;

		// 1. create HttpClient
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();

			 
			// 2. make POST request to the given URL
			HttpPost httpPost = new HttpPost("https://api.shop.example/IOFCustomers.svc/CustomerReferralDetails");

			// 6. set json to StringEntity
			JSONObject jsonObject = new JSONObject();

			// accumulate on a fresh object simply sets this one key. This request spells it with a
			// lowercase m.
			jsonObject.accumulate("membershipId",
					AppPreferences.getAppUserid(ctx));

			String json = jsonObject.toString();
			StringEntity se = new StringEntity(json);

			// 7. Set some headers to inform server about the type of the
			httpPost.setEntity(se);

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			// 9. receive response as inputStream
			HttpResponse httpResponse = httpclient.execute(httpPost);
			inputStream = httpResponse.getEntity().getContent();

			// 10. convert inputstream to string
			if (inputStream != null)
				result = Methods.convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		}

		
		return result;

	}

}
