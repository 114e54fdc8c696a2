/*
 * Fetches the member's credit details (next order date, due amount and credit cap) and caches them
 * in app preferences. No progress UI appears, because onPreExecute only calls super.
 * doInBackground posts the user id and returns the raw reply. onPostExecute parses it on the UI
 * thread, stores the fields and clears the shared AppUtils.isChecked flag. It then reports through
 * FBMeAsyncTask.OnTaskComplete.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetnextDateAsyncTask extends AsyncTask<Void, Void, String> {

	private Context ctx;
	ProgressDialog pd;

	FBMeAsyncTask.OnTaskComplete listener;

	public GetnextDateAsyncTask(Context _ctx,	FBMeAsyncTask.OnTaskComplete listener) {
		this.ctx = _ctx;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		return validateCustomerDetails(ctx);
	}

	/**
	 * Envelope keys. Fields are stored only when Status is true and Code equals "OK", ignoring
	 * case.
	 */
	private static final String JSON_CODE = "Code";
	private static final String JSON_STATUS = "Status";

	private static final String JSON_PAYLOAD = "Payload";
	// Payload
	private static final String JSON_NEXT_DATE = "nextOrderDate";
	private static final String JSON_DUE_AMOUNT = "DueAmount";
	private static final String JSON_CREDIT_AMOUNT = "MaxCreditCap";


	/**
	 * The listener gets true whenever parsing raises no JSONException. That includes replies with
	 * Status false or a Code other than OK, where nothing was stored. Only a JSONException yields
	 * false. A null result fires no callback.
	 */
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if (result != null) {

			JSONObject main;

			try {
				main = new JSONObject(result);
				String code = main.getString(JSON_CODE);
				boolean status = main.getBoolean(JSON_STATUS);
				if (status && code.equalsIgnoreCase("OK")) {
				JSONObject pay = main.getJSONObject(JSON_PAYLOAD);
				// The next date is stored exactly as received. A JSON null would be saved as the
				// text "null".
				String s = pay.getString(JSON_NEXT_DATE);
				AppPreferences.setNextDate(ctx, s);
				if(!pay.getString("DayPreference").equals("null")){
					if(pay.getString("DayPreference").equals("")){
					}
				}
				
				// getString turns a JSON null into the text "null". That case is stored as an
				// empty string rather than an amount.
				String s1 = pay.getString(JSON_DUE_AMOUNT);
				if(s1 !=null && !s1.equals("null") && !s1.equals(null)) {
					AppPreferences.setCurrent(ctx, s1);
				}
				else {
					AppPreferences.setCurrent(ctx, "");
				}
				
				// The credit cap follows the same rule. For example, "MaxCreditCap":null stores
				// "", and "MaxCreditCap":500 stores "500".
				String s2 = pay.getString(JSON_CREDIT_AMOUNT);
				if(s2 !=null && !s2.equals("null") && !s2.equals(null)) {
					AppPreferences.setCredit(ctx, s2);
				}
				else {
					AppPreferences.setCredit(ctx, "");
				}
				// Cleared only after all three fields above were read and stored. A parse failure
				// leaves the flag unchanged.
				AppUtils.isChecked = false;
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onTaskCompleted(false, "");
				}
				// Returns early so that the success callback below is not also fired.
				return;
			}
			
			if (listener != null) {
				listener.onTaskCompleted(true, "");
			}

		}

	};

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Posts {"MembershipId": <user id>} to the credit details endpoint with JSON headers and
	 * returns the body text. An exception is printed and the empty string comes back, which makes
	 * onPostExecute report false. A response without a stream returns "Did not work!", which fails
	 * the same way.
	 */
	public String validateCustomerDetails(Context context) {
		String result = "";
		InputStream inputStream = null;

		// 1. create HttpClient
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();

			 
			// 2. make POST request to the given URL
			HttpPost httpPost = new HttpPost("https://api.shop.example/IOFCustomers.svc/GetMyCreditDetails");

			// 6. set json to StringEntity
			JSONObject jsonObject = new JSONObject();

			jsonObject.accumulate("MembershipId",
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
			e.printStackTrace();
		}

		
		return result;

	}

}
