/*
 * Submits a rating and a comment for the order whose id CheckForVersionAsyntask stored in
 * AppUtils.feedbackorderId, behind a progress dialog the user cannot dismiss. doInBackground posts
 * the JSON through validatehistoryList. A request failure cancels the task, so onCancelled shows a
 * retry dialog. Otherwise onPostExecute parses the reply and reports its Status and Code to the
 * listener.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackUpdateTask extends AsyncTask<Void, Void, String> {

	private Context ctx;
	private final FeedbackListener finishedListener;
	private float rating;
	private String comment;

	public FeedbackUpdateTask(Context _ctx, float r, String c,FeedbackListener finishedListener) {
		this.ctx = _ctx;
		this.rating = r;
		this.comment = c;
		this.finishedListener = finishedListener;
	}

	ProgressDialog pd;

	public interface FeedbackListener {

		/**
		 * success is the response's Status and msg is its Code, not its Message text.
		 */
		void onFeedbackFinished(boolean success, String msg);
	}

	@Override
	protected String doInBackground(Void... params) {
		return validatehistoryList(ctx);

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pd != null && pd.isShowing())
			pd.dismiss();
		Log.e("FeedbackRES", result);
		if (result != null) {

			try {
				JSONObject main = new JSONObject(result);
				String ip = main.toString();

				String code = main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				// Payload must be present as an array even though it is not used; otherwise the
				// catch below shows the retry dialog and the listener is never called.
				JSONArray payload = main.getJSONArray("Payload");
				// Both branches make the same call, so the listener gets success and failure alike
				// and must check the flag itself.
				if (status) {
					finishedListener.onFeedbackFinished(status,code);

				} else {
					finishedListener.onFeedbackFinished(status,code);

				}

			} catch (Exception e) {
				// A parse failure shows the dialog but calls neither the listener nor onCancelled.
				Methods.openUtilityDialog(ctx, "Please try again.");
			}

		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Shown on every run and not cancelable; it closes only in onPostExecute or onCancelled.
		pd = new ProgressDialog(ctx);
		pd.setMessage("Please Wait...");
		pd.setCancelable(false);
		pd.show();

	}

	public String validatehistoryList(Context context) {
		String result = "";

		try {
			HttpClient httpclient = new MyHttpClient().getInstance();

			HttpPost httpPost = new HttpPost("https://api.shop.example/Customers.svc/OrderFeedback");

			JSONObject jsonObject = new JSONObject();

			// OrderId is the static value last written by CheckForVersionAsyntask when it found a
			// non-empty last order.
			jsonObject.accumulate("OrderId", AppUtils.feedbackorderId);
			jsonObject.accumulate("Rating",rating);
			jsonObject.accumulate("Comment",comment);
			

			
			String json = jsonObject.toString();
			Log.e("FeedbackJson",json);

			StringEntity se = new StringEntity(json);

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
			// Cancelling routes to onCancelled instead of onPostExecute, so the empty result is
			// never parsed.
			cancel(true);
		}
		return result;

	}

	@Override
	protected void onCancelled(String s) {
		super.onCancelled(s);
		if (pd != null && pd.isShowing())
			pd.dismiss();
		Log.e("UpdateOrderStatusTask", "error");
		Methods.openUtilityDialog(ctx, "Please try again.");
	}

}
