/*
 * Loads the member's payment transactions for the last 60 days and appends each one as a Payment
 * to the static list payments, which callers read after the finished callback. The boolean passed
 * to the constructor controls the UI. When it is true, a progress dialog runs during the request
 * and errors appear in a utility dialog; when it is false, the task is silent. doInBackground
 * posts the request through validateAutoShipOrderList, and onPostExecute parses the reply and ends
 * by calling the listener.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.Payment;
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

public class GetPaymentHistoryListApiAsyncTask extends AsyncTask<Void, Void, String> {

	/**
	 * This task only adds to this list and never clears it, so running it twice without clearing
	 * the list first leaves duplicate entries.
	 */
	public static ArrayList<Payment> payments = new ArrayList<Payment>();
	Boolean value;
	ProgressDialog pd;
	private Context ctx;
	private final GetPaymentHistoryListFinishedListener finishedListener;

	public GetPaymentHistoryListApiAsyncTask(Context _ctx,
			GetPaymentHistoryListFinishedListener finishedListener,
			boolean b) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
		value = b;
	}

	@Override
	protected String doInBackground(Void... params) {
		return validateAutoShipOrderList(ctx);
	}

	@Override
	protected void onPostExecute(String result) {
		Log.w("DANGER", "RES :: " + result);
		super.onPostExecute(result);
		// pd is created only when value is true, hence the null check.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		if (result != null) {
			try {
				JSONObject main = new JSONObject(result);
				String code = main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				// A reply is accepted only when Status is true and Code equals "OK" in any case;
				// otherwise its Message is shown.
				if (status && code.equalsIgnoreCase("OK")) {
					JSONArray payload = main.getJSONArray("Payload");
					Log.w("DANGER", payload.toString());
					for (int i = 0; i < payload.length(); i++) {
						JSONObject jsonObject = payload.getJSONObject(i);

						Payment payment = new Payment();
						payment.setMonth(jsonObject.getString("TransactionDate"));
						payment.setSumAmount(jsonObject.getString("Amount"));
						payment.setDesc(jsonObject.getString("Description"));
						payment.setName(jsonObject.getString("UsedByName"));
						payment.setType(jsonObject.getString("TransactonType"));
						payment.setMode(jsonObject.getString("ModeOfTransaction"));
						payments.add(payment);

					}
				} else {
					if (value) {
						Methods.openUtilityDialog(ctx, msg);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (value) {
					Methods.openUtilityDialog(ctx, "Please try again.");
				}
			}
		}
		// Reached on every path: a null result, a parse failure, a non-OK reply and success. The
		// callback therefore carries no outcome, and the listener has to look at payments.
		finishedListener.onPaymentHistoryListFetchedFinished();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (value) {
			pd = new ProgressDialog(ctx);
			pd.setMessage("Please Wait...");
			pd.setCancelable(false);
			pd.show();
		}
	}

	/**
	 * Runs on the background thread. It returns "" when an exception is thrown and "Did not work!"
	 * when the stream is null. Both fail JSON parsing in onPostExecute and take the JSONException
	 * path.
	 */
	public String validateAutoShipOrderList(Context context) {
		String result = "";
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost("https://api.shop.example/IOFCustomers.svc/CustomerPaymentHistoryDetails");
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("membershipId", AppPreferences.getAppUserid(ctx));
			// The history window is fixed at 60 days.
			jsonObject.accumulate("days", 60);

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
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()), e);
		}
		return result;
	}

	public interface GetPaymentHistoryListFinishedListener {
		void onPaymentHistoryListFetchedFinished();
	}

}
