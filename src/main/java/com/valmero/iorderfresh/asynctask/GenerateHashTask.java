/*
 * Sends the five hash inputs from HashKey while a wait dialog is showing. On an OK reply, the
 * returned MerchantHash goes to the listener along with the PaymentParam given to the constructor.
 * This class only carries that PaymentParam and never reads it.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.valmero.iorderfresh.dao.HashKey;
import com.valmero.iorderfresh.util.Methods;

import org.json.JSONObject;

/**
 * Gets the PayUmoney merchant hash for the values in HashKey. Only a hash the server returned
 * reaches the listener, together with the payment it is for; a failure is shown in a dialog.
 */
public class GenerateHashTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private final GenerateHashFinishedListener finishedListener;
	private HashKey hashKey;
	/**
	 * Not used here; it is returned unchanged together with the hash.
	 */
	private PayUmoneySdkInitializer.PaymentParam paymentParam;
	ProgressDialog pd;

	public GenerateHashTask(Context _ctx, GenerateHashFinishedListener finishedListener, HashKey hashKey,
			PayUmoneySdkInitializer.PaymentParam paymentParam) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
		this.hashKey = hashKey;
		this.paymentParam = paymentParam;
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
			// Exactly these five values make up the request body. accumulate on a fresh object
			// sets each key once.
			jsonObject.accumulate("txnid", hashKey.getTxnid());
			jsonObject.accumulate("amount", hashKey.getAmount());
			jsonObject.accumulate("productinfo", hashKey.getProductinfo());
			jsonObject.accumulate("fname", hashKey.getFname());
			jsonObject.accumulate("email", hashKey.getEmail());
			result = Methods.read(Methods.jsonPost("https://api.shop.example/IOFOrders.svc/GeneratePayUHash", jsonObject.toString()));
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
		Log.e("GenerateHash", "RES :: " + result);
		try {
			JSONObject main = new JSONObject(result);
			String code = main.getString("Code");
			String msg = main.getString("Message");
			boolean status = main.getBoolean("Status");
			// Status and a Code of "OK" in any case are both required. If either check fails, the
			// server's message is shown in a dialog and the listener is never called.
			if (status && code.equalsIgnoreCase("OK")) {
				// A reply without Payload or MerchantHash throws here and ends in the retry dialog
				// below.
				finishedListener.onGenerateHashFinished(main.getJSONObject("Payload").getString("MerchantHash"), paymentParam);
			} else {
				Methods.openUtilityDialog(ctx, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Also reached when the call itself failed, because the empty result cannot be parsed.
			Methods.openUtilityDialog(ctx, "Please try again.");
		}
	}

	public interface GenerateHashFinishedListener {
		void onGenerateHashFinished(String hash, PayUmoneySdkInitializer.PaymentParam paymentParam);
	}
}
