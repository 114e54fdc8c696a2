/*
 * Posts the payment parameters as a flat JSON object, behind a wait dialog. Whatever comes back is
 * handed to the listener unparsed, together with the same parameter map, so the caller decides
 * between success and failure.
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
 * Gets the Paytm checksum for the payment parameters in paramMap. The listener gets the server's reply as it came,
 * {"payt_STATUS":1,"CHECKSUMHASH":...} on success, or "" when the call fails, with the same map.
 */
public class GeneratePaytmHashTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private final GenerateHashFinishedListener finishedListener;
	/**
	 * Sent as it is and passed back to the listener; this class does not change it.
	 */
	private HashMap<String, String> paramMap;
	ProgressDialog pd;

	public GeneratePaytmHashTask(Context _ctx, GenerateHashFinishedListener finishedListener, HashMap<String, String> paramMap) {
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
			result = Methods.read(Methods.jsonPost("https://api.shop.example/IOFOrders.svc/GeneratePaytmChecksum", jsonObject.toString()));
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
		Log.e("GeneratePaytmHashTask", "RES :: " + result);
		// Called in every case, with an empty string after a failed call; the wait dialog is
		// already closed by then.
		finishedListener.onGenerateHashFinished(result, paramMap);
	}

	public interface GenerateHashFinishedListener {
		void onGenerateHashFinished(String jsonString, HashMap<String, String> paramMap);
	}
}
