/*
 * Turns paramMap into a flat JSON object and posts it behind a progress dialog the user cannot
 * dismiss. onPostExecute does not parse the reply: it passes the raw string and the same map
 * straight to the listener. That leaves both parsing and the "" failure case to the listener.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.util.Methods;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Has the server verify Paytm's transaction response in paramMap and record the payment. The
 * listener gets the server's reply as it came, {"payt_STATUS":1|0,"MSG":...}, or "" when the call fails.
 */
public class VerifyPaytmHashTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private final GenerateHashFinishedListener finishedListener;
	private HashMap<String, String> paramMap;
	ProgressDialog pd;

	public VerifyPaytmHashTask(Context _ctx, GenerateHashFinishedListener finishedListener, HashMap<String, String> paramMap) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
		this.paramMap = paramMap;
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
			// Each map entry becomes one string field of the request body.
			JSONObject jsonObject = new JSONObject(paramMap);
			result = Methods.read(Methods.jsonPost("https://api.shop.example/IOFOrders.svc/VerifyPaytmChecksum", jsonObject.toString()));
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
		Log.e("VerifyPaytmHashTask", "RES :: " + result);
		// Hands back the same map instance given to the constructor, so the listener has the
		// request that produced this reply.
		finishedListener.onGenerateHashFinished(result, paramMap);
	}

	public interface GenerateHashFinishedListener {
		void onGenerateHashFinished(String jsonString, HashMap<String, String> paramMap);
	}
}
