/*
 * Posts the member id and, when the reply is OK, turns its Payload array into notification models.
 * The result is reported through the listener exactly once, behind a wait dialog only when asked
 * for.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.NotificationModel;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the member's new app notifications. The listener gets the list (empty when there is
 * nothing new) and the server's message, or null and "" when the reply can't be read.
 */
public class GetNotificationTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private final NotificationTaskFinishedListener finishedListener;
	/**
	 * True shows a non-cancellable wait dialog during the call. False runs without one and leaves
	 * pd null, which is why onPostExecute checks pd before dismissing it.
	 */
	private boolean flag;
	ProgressDialog pd;

	public GetNotificationTask(Context _ctx, NotificationTaskFinishedListener finishedListener, boolean flag) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
		this.flag = flag;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (flag) {
			pd = new ProgressDialog(ctx);
			pd.setMessage("Please wait...");
			pd.setCancelable(false);
			pd.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(ctx));
			result = Methods.read(Methods.jsonPost("https://api.shop.example/IOFCustomers.svc/GetAppNotifications", jsonObject.toString()));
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
		Log.e("GetNotification", "RES :: " + result);
		try {
			JSONObject main = new JSONObject(result);
			String code = main.getString("Code");
			String msg = main.getString("Message");
			boolean status = main.getBoolean("Status");
			// Created before the status test, so that a non-OK reply still gives the listener an
			// empty list together with the server's message.
			ArrayList<NotificationModel> list = new ArrayList<NotificationModel>();
			if (status && code.equalsIgnoreCase("OK")) {
				JSONArray payload = main.getJSONArray("Payload");
				for (int i = 0; i < payload.length(); i++) {
					// All six fields are read as strings and each is required. One missing field
					// in any item throws, the whole result becomes null and "", and the items
					// already read are discarded.
					JSONObject obj = payload.getJSONObject(i);
					NotificationModel model = new NotificationModel();
					model.AppNotificationId = obj.getString("AppNotificationId");
					model.NotificationHeading = obj.getString("NotificationHeading");
					model.NotificationMsg = obj.getString("NotificationMsg");
					model.SentTime = obj.getString("SentTime");
					model.ExpiryDate = obj.getString("ExpiryDate");
					model.CreatedOn = obj.getString("CreatedOn");
					list.add(model);
				}
			}
			// Items keep the order of the Payload array.
			finishedListener.onHistoryTaskFinished(list, msg);
		} catch (Exception e) {
			e.printStackTrace();
			// The empty result of a failed call also ends here, so the listener has to cope with a
			// null list.
			finishedListener.onHistoryTaskFinished(null, "");
		}
	}

	public interface NotificationTaskFinishedListener {
		/**
		 * Receives the notifications and the server's message, in the parameter named
		 * stripMessage.
		 */
		void onHistoryTaskFinished(ArrayList<NotificationModel> list, String stripMessage);
	}
}
