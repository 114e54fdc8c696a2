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
import org.json.JSONObject;

/**
 * Asks for the state of one order. The listener gets Payload.OrderStatusCode: "0" while the order
 * can still be edited or cancelled, "1" cancelled or unknown, "2" delivered, "3" past the cut-off.
 */
public class CheckOrderStatusTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private final CheckOrderStatusTaskFinishedListener finishedListener;
	private String orderId;
	ProgressDialog pd;

	public CheckOrderStatusTask(Context _ctx, CheckOrderStatusTaskFinishedListener finishedListener, String orderId) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
		this.orderId = orderId;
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
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost("http://api.shop.example/IOFOrders.svc/CheckOrderStatus");
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(ctx));
			jsonObject.accumulate("OrderId", orderId);
			StringEntity se = new StringEntity(jsonObject.toString());
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null)
				result = Methods.convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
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
		Log.e("CheckOrderStatus", "RES :: " + result);
		try {
			JSONObject main = new JSONObject(result);
			main.getString("Code");
			main.getString("Message");
			main.getBoolean("Status");
			JSONObject payload = main.getJSONObject("Payload");
			finishedListener.onCheckOrderTaskFinished(payload.getString("OrderStatusCode"));
		} catch (Exception e) {
			e.printStackTrace();
			Methods.openUtilityDialog(ctx, "Please try again.");
		}
	}

	public interface CheckOrderStatusTaskFinishedListener {
		void onCheckOrderTaskFinished(String message);
	}
}
