/*
 * Fetches the customer record by the stored user id, copies its fields into AppPreferences, and
 * tells the listener whether the profile is complete. validateCustomerDetails performs the JSON
 * POST on the background thread. onPostExecute parses the first Payload entry, writes its values
 * to preferences in order, and reports "address" when Address1 is blank and "Success" otherwise.
 * Failures go through the same callback with false, carrying the server Message or "Please try
 * again.". No progress dialog is shown.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProfileAsyncTask extends AsyncTask<Void, Void, String> {
	/**
	 * Stored as given into preferences once the profile fields have been saved.
	 */
	String logintype;
	FBMeAsyncTask.OnTaskComplete listener;
	String action;
	private Context ctx;

	public GetProfileAsyncTask(Context _ctx, FBMeAsyncTask.OnTaskComplete listener, String logintype) {
		this.ctx = _ctx;
		this.listener = listener;
		this.logintype = logintype;
	}

	@Override
	protected String doInBackground(Void... params) {
		return validateCustomerDetails(ctx);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("getprofile", result);

		if (result != null) {
			try {
				JSONObject main = new JSONObject(result);
				String code = main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");

				if (status && code.equalsIgnoreCase("OK")) {
					JSONArray c = main.getJSONArray("Payload");
					if (c.length() > 0) {
						// The first entry is turned back into a string and re-parsed into a new
						// JSONObject.
						JSONObject obj = new JSONObject(c.get(0).toString());

						// getDouble compares the id numerically. A CityID of 0 is stored as "-1"
						// and any other value as its string, so 12 becomes "12". A non-numeric
						// CityID throws and takes the failure path.
						if (obj.getDouble("CityID") == 0.0) {
							AppPreferences.setcityid(ctx, "-1");
						} else {
							AppPreferences.setcityid(ctx, obj.getString("CityID"));
						}

						AppPreferences.setcity(ctx, obj.getString("CityName"));
						AppPreferences.setocity(ctx, obj.getString("OtherCity"));
						AppPreferences.setemail(ctx, obj.getString("Email"));
						AppPreferences.setCredit(ctx, obj.getString("CreditLimit"));
						AppPreferences.setfamily(ctx, obj.getString("MyFamilyCode"));
						AppPreferences.setfName(ctx, obj.getString("FirstName"));
						AppPreferences.setlName(ctx, obj.getString("LastName"));
						AppPreferences.setphone(ctx, obj.getString("MobileNumber"));
						AppPreferences.setrefferal(ctx, obj.getString("MyReferenceCode"));
						AppPreferences.setlocid(ctx, obj.getString("LocationId"));
						AppPreferences.setloc(ctx, obj.getString("Location"));
						AppPreferences.setadd1(ctx, obj.getString("Address1"));

						// The second and third address lines are cleared rather than read from the
						// reply.
						AppPreferences.setadd2(ctx, "");
						AppPreferences.setadd3(ctx, "");
						// This overwrites the credit preference set from CreditLimit above, so
						// MaxCreditCap is the value that remains.
						AppPreferences.setCredit(ctx, obj.getString("MaxCreditCap"));
						AppPreferences.setCurrent(ctx, obj.getString("PurchasedAmount"));
						AppPreferences.setUserLoggedOut(ctx, false);

						AppPreferences.setFbId(ctx, obj.getString("FbUserID"));
						AppPreferences.setgpId(ctx, obj.getString("GoogleUserID"));

						// getString returns the text "null" for a JSON null. Autoship counts as
						// set unless the value is "" or "null"; in that case nextOrderDate is
						// stored and the flag set, otherwise both are cleared.
						if (!obj.getString("autoshipDay").equals("null") && !obj.getString("autoshipDay").equals("")) {
							AppPreferences.setNextDate(ctx, obj.getString("nextOrderDate"));
							AppPreferences.setAutoshipOrder(ctx, true);
						} else {
							AppPreferences.setNextDate(ctx, "");
							AppPreferences.setAutoshipOrder(ctx, false);
						}
						// Both branches store Photo, so the login provider does not change the
						// stored picture url.
						if ((obj.getString("FbUserID").equalsIgnoreCase("null") && obj.getString("GoogleUserID").equalsIgnoreCase("null")) || (obj.getString("FbUserID").equalsIgnoreCase("") && obj.getString("GoogleUserID").equalsIgnoreCase(""))) {
							AppPreferences.seturl(ctx, obj.getString("Photo"));
						} else {
							AppPreferences.seturl(ctx, obj.getString("Photo"));
						}

						// Any missing key throws JSONException partway through, so preferences
						// written before it keep their new values while the listener receives
						// false.
						AppPreferences.setLogintype(ctx, logintype);

						// A blank or "null" Address1 still counts as success, but with "address"
						// in place of "Success".
						if (obj.getString("Address1").equals("") || obj.getString("Address1").equalsIgnoreCase("null")) {
							if (listener != null) {
								listener.onTaskCompleted(true, "address");
							}
						} else {
							if (listener != null) {
								listener.onTaskCompleted(true, "Success");
							}
						}

					} else if (listener != null) {
						listener.onTaskCompleted(false, msg);
					}
				} else {
					if (listener != null) {
						listener.onTaskCompleted(false, msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onTaskCompleted(false, "Please try again.");
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Returns "" when the request throws and "Did not work!" when the stream is null. Both then
	 * fail parsing in onPostExecute and are reported as "Please try again.".
	 */
	public String validateCustomerDetails(Context context) {
		String result = "";
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost("https://api.shop.example/IOFCustomers.svc/GetCustomerUsingId");
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("customerId", AppPreferences.getuserid(ctx));

			String json = jsonObject.toString();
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
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The OK button starts MainActivity and finishes ctx through a cast, so ctx has to be an
	 * Activity when this is shown.
	 */
	private void MessageAlert(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				ctx.startActivity(new Intent(ctx, MainActivity.class));
				((Activity) ctx).finish();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
