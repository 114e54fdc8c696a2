/*
 * Posts a caller-built JSON profile to the customer edit-profile endpoint and acts on the reply.
 * When Code is OK, it may save the returned photo URL. It then either starts a profile fetch or
 * reports success; for any city id other than "3", it instead shows a dialog offering to exit and
 * reports failure. The FBMeAsyncTask listener receives every outcome except a null result.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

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

public class UpdateuserAsyncTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	/**
	 * Only passed on to GetProfileAsyncTask.
	 */
	String type;
	FBMeAsyncTask.OnTaskComplete listener;
	ProgressDialog pd;
	String cityid;
	String cityName;
	String json;

	public UpdateuserAsyncTask(Context _ctx, String json,
			FBMeAsyncTask.OnTaskComplete listener, String type, String Cityid,
			String cityName) {
		this.ctx = _ctx;
		this.json = json;
		this.type = type;
		this.listener = listener;
		this.cityid = Cityid;
		this.cityName = cityName;
	}

	@Override
	protected String doInBackground(Void... params) {
		return updateUser(ctx, json);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result calls no listener. The empty string returned after a request error fails
		// to parse and reports "Please try again.".
		if (result != null) {
			try {
				JSONObject main = new JSONObject(result);
				String code = main.getString("Code");
				String msg = main.getString("Message");
				if (code.equalsIgnoreCase("OK")) {
					JSONObject obj = main.getJSONObject("Payload");
					// The server's Photo is stored as the profile URL only for login types other
					// than "fb" and "gp".
					if (!(AppPreferences.getLoginType(ctx).equals("fb")) && !(AppPreferences.getLoginType(ctx).equals("gp")))
						AppPreferences.seturl(ctx, obj.getString("Photo"));
					// For a logged-out user, success hands the same listener and type to
					// GetProfileAsyncTask, which reports in place of this task. cityid must be
					// non-null here.
					if (AppPreferences.isUserLoggedOut(ctx)) {
						if (cityid.equals("3")) {
							new GetProfileAsyncTask(ctx, listener, type)
									.execute();
						} else {
							// The dialog does not block, so the listener hears the failure before
							// the user picks a button.
							showDialog();
							listener.onTaskCompleted(false, "");
						}
					} else {
						if (cityid.equals("3")) {
							listener.onTaskCompleted(true, msg);
						} else {
							showDialog();
							listener.onTaskCompleted(false, "");
						}
					}
				} else
					listener.onTaskCompleted(false, msg);
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onTaskCompleted(false, "Please try again.");
			}
		}
	}

	/**
	 * ctx must be an Activity, because the exit button casts it, finishes it and then kills the
	 * whole process; Edit City only closes the dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle("Oops");
		dialog.setMessage("iOrderFresh is not currently available in your city. We shall get in touch with you as soon as we launch in "
				+ cityName + ".");
		dialog.setPositiveButton("Ok, Exit",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity) ctx).finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton("Edit City",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Sends json unchanged as the request body. Any exception is swallowed and returns the empty
	 * string.
	 */
	public String updateUser(Context context, String json) {
		String result = "";
		InputStream inputStream = null;
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost(
					"https://api.shop.example/IOFCustomers.svc/CustomerEditProfile");
			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null)
				result = Methods.convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
		} catch (Exception e) {
		}
		return result;
	}
}
