/*
 * Downloads the promo offer list with a plain GET request and hands the active offers to the
 * listener as Promo objects. A non-cancelable progress dialog stays up from onPreExecute until the
 * reply is handled. onPostExecute passes a list when the reply is OK and has entries, and null
 * otherwise. Request errors and parse errors both end in onCancelled, which reports null and false
 * and shows a retry dialog.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.Promo;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPromoTask extends AsyncTask<Void, Void, String> {
	private ProgressDialog pd;
	private ArrayList<Promo> offerList;
	private Context ctx;

	private final GetPromoTaskTaskFinishedListener finishedListener;

	public GetPromoTask(Context _ctx, GetPromoTaskTaskFinishedListener finishedListener) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
	}

	@Override
	protected String doInBackground(Void... params) {
		return validatehistoryList(ctx);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		if (result != null) {
			Log.e("promoResult", result);
			// A new list is built for every reply, so offers from an earlier run never carry over.
			offerList = new ArrayList<Promo>();
			try {
				JSONObject main = new JSONObject(result);
				String code = main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				if (status && code.equalsIgnoreCase("OK")) {
					JSONArray c = main.getJSONArray("Payload");
					if (c.length() > 0) {
						for (int i = 0; i < c.length(); i++) {
							JSONObject jsonObject = (JSONObject) c.get(i);
							Promo promo = new Promo();
							promo.setPromoName(jsonObject.getString("PromoName"));
							promo.setPromoDescription(jsonObject.getString("PromoDescription"));
							promo.setPromoImage(jsonObject.getString("PromoImage"));
							promo.setPromoCode(jsonObject.getString("PromoCode"));
							promo.setIsActive(jsonObject.getString("IsActive"));
							promo.setValidUpto(jsonObject.getString("ValidUpto"));
							promo.setIsValid(jsonObject.getBoolean("IsValid"));
							// The test is a case-sensitive contains check: "Y" and "YES" are kept,
							// while "y" and "N" are dropped.
							if (promo.getIsActive().contains("Y")) {
								offerList.add(promo);
							}
						}
						// Status is true here, but the list can still be empty if no entry is
						// active.
						finishedListener.onGetPromoTaskTaskFinished(offerList, status);
					}else{
						// An OK reply with an empty Payload reports a null list with isSuccess
						// true, unlike the failure paths, which pass false.
						finishedListener.onGetPromoTaskTaskFinished(null, status);
					}
				}else{
					finishedListener.onGetPromoTaskTaskFinished(null, status);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Called directly on the UI thread. It does not cancel the task; it only reruns
				// the cleanup: close the dialog, send the null/false callback and show the retry
				// dialog.
				onCancelled(result);
			} catch (Exception e) {
				e.printStackTrace();
				onCancelled(result);
			}
		}else{
			finishedListener.onGetPromoTaskTaskFinished(null, false);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd = new ProgressDialog(ctx);
		pd.setMessage("Please Wait...");
		pd.setCancelable(false);
		pd.show();
	}

	public String validatehistoryList(Context context) {
		String result = "";
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpGet httpGet = new HttpGet("https://api.shop.example/Generics.svc/GetPromoOfferList");
			HttpResponse response = httpclient.execute(httpGet);
			InputStream inputStream = response.getEntity().getContent();
			if (inputStream != null) {
				result = Methods.convertInputStreamToString(inputStream);
			} else {
				result = "Did not work!";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the ""
			// returned here is never parsed.
			cancel(true);
		}
		return result;
	}
	
	@Override
	protected void onCancelled(String s) {
		super.onCancelled(s);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		// The listener hears of the failure before the retry dialog is opened.
		finishedListener.onGetPromoTaskTaskFinished(null, false);
		Log.e("PromotionOfferAsyncTask", "error");
		Methods.openUtilityDialog(ctx, "Please try again");
	}

	public interface GetPromoTaskTaskFinishedListener {
		void onGetPromoTaskTaskFinished(ArrayList<Promo> list, boolean isSuccess);
	}
}
