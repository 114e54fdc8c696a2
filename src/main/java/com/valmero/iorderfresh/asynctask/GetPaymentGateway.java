/*
 * Fetches the gateway list with a plain GET that carries no member data, behind a non-cancellable
 * wait dialog. Each Payload entry becomes a PaymentGateway. The method always ends by handing the
 * list to the listener.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.PaymentGateway;
import com.valmero.iorderfresh.util.Methods;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the payment gateways (pgid 1 Paytm, 2 Mobikwik, 3 PayUmoney). The listener always gets a
 * list, empty when the call fails.
 */
public class GetPaymentGateway extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private final GetPaymentGatewayListener finishedListener;
	ProgressDialog pd;

	public GetPaymentGateway(Context _ctx, GetPaymentGatewayListener finishedListener) {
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
			result = Methods.read(new HttpGet("https://api.shop.example/Generics.svc/GetPaymentGateway"));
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
		Log.e("GetPaymentGateway", "RES :: " + result);
		// Declared outside the try, so the listener gets the list even when parsing fails. A bad
		// entry partway through stops the loop and leaves the gateways read before it in the list.
		ArrayList<PaymentGateway> list = new ArrayList<PaymentGateway>();
		try {
			JSONObject main = new JSONObject(result);
			String code = main.getString("Code");
			// Read only so that a reply without Message counts as malformed.
			main.getString("Message");
			boolean status = main.getBoolean("Status");
			// With Status false or a Code other than "OK", the list stays empty and the server's
			// message is not passed on.
			if (status && code.equalsIgnoreCase("OK")) {
				JSONArray payload = main.getJSONArray("Payload");
				for (int i = 0; i < payload.length(); i++) {
					JSONObject obj = payload.getJSONObject(i);
					PaymentGateway gateway = new PaymentGateway();
					// pgid must be readable as an int, and the other four fields must be present,
					// or parsing stops at this entry.
					gateway.setPgid(obj.getInt("pgid"));
					gateway.setIsActive(obj.getString("isActive"));
					gateway.setPgname(obj.getString("pgname"));
					gateway.setPgdetail(obj.getString("pgdetail"));
					gateway.setLogo(obj.getString("logo"));
					list.add(gateway);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finishedListener.GetPaymentGatewayFinished(list);
	}

	public interface GetPaymentGatewayListener {
		void GetPaymentGatewayFinished(ArrayList<PaymentGateway> list);
	}
}
