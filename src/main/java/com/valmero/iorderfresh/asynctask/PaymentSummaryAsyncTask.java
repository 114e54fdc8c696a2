/*
 * Fetches the summary in the background behind a progress dialog the user cannot dismiss. On the
 * UI thread it parses the reply's Payload array into PaymentSummary objects. The result is handed
 * over in a single onPaymentTaskFinished call, made after the try block so that it runs whether
 * parsing succeeds or not.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.PaymentSummary;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the member's payment summary rows (label, amount, currency symbol). The listener always
 * gets a list, empty when the call fails, and the server's message.
 */
public class PaymentSummaryAsyncTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private final PaymentSummaryTaskFinishedListener finishedListener;
	ProgressDialog pd;

	public PaymentSummaryAsyncTask(Context _ctx, PaymentSummaryTaskFinishedListener finishedListener) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd = new ProgressDialog(ctx);
		pd.setMessage("Please wait...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(ctx));
			result = Methods.read(Methods.jsonPost("https://api.shop.example/IOFCustomers.svc/GetPaymentSummary", jsonObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		Log.e("PaymentSummary", "RES :: " + result);
		// Declared before the try so the call at the end has values on every path: an empty list,
		// and a msg of "" if parsing fails before Message is read.
		ArrayList<PaymentSummary> list = new ArrayList<PaymentSummary>();
		String msg = "";
		try {
			JSONObject main = new JSONObject(result);
			String code = main.getString("Code");
			// Read before Status is checked, so a refused request still passes the server's text
			// along with an empty list.
			msg = main.getString("Message");
			boolean status = main.getBoolean("Status");
			if (status && code.equalsIgnoreCase("OK")) {
				JSONArray payload = main.getJSONArray("Payload");
				// A row missing orderType, orderValue or symbol throws and ends the loop. Rows
				// already added stay in the list, so the listener can get a partial list.
				for (int i = 0; i < payload.length(); i++) {
					JSONObject obj = payload.getJSONObject(i);
					PaymentSummary summary = new PaymentSummary();
					summary.setOrderType(obj.getString("orderType"));
					summary.setOrderValue(obj.getDouble("orderValue"));
					summary.setSymbol(obj.getString("symbol"));
					list.add(summary);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finishedListener.onPaymentTaskFinished(list, msg);
	}

	public interface PaymentSummaryTaskFinishedListener {
		/**
		 * stripMessage carries the reply's Message, or "" when the reply could not be parsed.
		 */
		void onPaymentTaskFinished(ArrayList<PaymentSummary> list, String stripMessage);
	}
}
