/*
 * Fetches the signed-in member's account transactions from a remote JSON service and hands them to
 * a listener as AccountHistory objects. onPreExecute creates a fresh list and, when the
 * constructor flag is true, shows a progress dialog the user cannot dismiss. doInBackground runs
 * validatehistoryList off the main thread to POST the member id and a day count and return the raw
 * response text. onPostExecute dismisses the dialog, stores that raw text through AppPreferences,
 * parses it and reports back. The listener gets the list and the server message whether or not the
 * status check passes, but is not called when parsing throws.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.AccountHistory;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountHistoryTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * Created only when flag is true, so it is null-checked before being dismissed.
	 */
	ProgressDialog pd;
	private boolean flag;
	/**
	 * Created in onPreExecute and filled on the main thread in onPostExecute; on a non-OK response
	 * it reaches the listener empty.
	 */
	private ArrayList<AccountHistory> historyList;
	private final AccountHistoryTaskFinishedListener finishedListener;

	/**
	 * The Boolean argument is unboxed into the primitive field, so passing null throws here.
	 */
	public AccountHistoryTask(Context _ctx, AccountHistoryTaskFinishedListener finishedListener,Boolean flag) {
		this.ctx = _ctx;
		this.flag=flag;
		this.finishedListener = finishedListener;
	}

	private Context ctx;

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
			// The raw response is saved before parsing, so it is stored even when it later fails
			// to parse.
			AppPreferences.setPaymentJson(ctx, result);
			try {
				JSONObject main = new JSONObject(result);
				main.toString();
				Log.w("DANEGR", main.toString());
				String Code = main.getString("Code");
				String Message = main.getString("Message");
				boolean Status = main.getBoolean("Status");
				// The list is filled only when Status is true and Code equals "OK" in any letter
				// case; otherwise the listener gets the empty list with the server Message.
				if (Status == true && Code.equalsIgnoreCase("OK")) {
					JSONArray c = main.getJSONArray("Payload");

					// Each Payload element must be an object holding every key read below; one
					// missing key throws JSONException, which skips the listener call and shows
					// the retry dialog instead.
					for (int i = 0; i < c.length(); i++) {
						JSONObject jsonObject = (JSONObject) c.get(i);
						AccountHistory accHistory = new AccountHistory();
						accHistory.setMembershipId(jsonObject
								.getString("MembershipId"));
						accHistory.setTransactionId(jsonObject
								.getString("TransactionId"));
						accHistory.setTransactionDate(jsonObject
								.getString("TransactionDate"));
						accHistory.setTransactonType(jsonObject
								.getString("TransactonType"));
						accHistory
								.setAmount(jsonObject.getString("Amount"));
						accHistory.setModeOfTransaction(jsonObject
								.getString("ModeOfTransaction"));
						accHistory.setPGName(jsonObject.getString("PGName"));
						accHistory
								.setPGRefNo(jsonObject.getString("PGRefNo"));
						accHistory
								.setPGTransID(jsonObject.getString("PGTransID"));
						accHistory.setPGTransMsg(jsonObject
								.getString("PGTransMsg"));
						accHistory
								.setChequeNo(jsonObject.getString("ChequeNo"));
						accHistory.setBank(jsonObject.getString("Bank"));
						accHistory.setBranch(jsonObject.getString("Branch"));
						accHistory.setReferralCodeUsed(jsonObject.getString("ReferralCodeUsed"));
						accHistory.setUsedByMembershipID(jsonObject.getString("UsedByMembershipID"));
						accHistory.setUsedByName(jsonObject.getString("UsedByName"));
						accHistory.setDescription(jsonObject.getString("Description"));
						// Keys must match the server spelling exactly, including "TransactonType"
						// above and "pdfInvoice" here, which is stored through setPdf_invoice.
						accHistory.setPdf_invoice(jsonObject.getString("pdfInvoice"));
						historyList.add(accHistory);
					}
					finishedListener.onHistoryTaskFinished(historyList,
							Message);
				} else {
					finishedListener.onHistoryTaskFinished(historyList,
							Message);
				}

			} catch (JSONException e) {
				// Malformed text ends here, including the empty string that validatehistoryList
				// returns when the request fails, so a network error shows a retry dialog and
				// never reaches the listener.
				e.printStackTrace();
				Methods.openUtilityDialog(ctx, "Please try again.");
			} catch (Exception e) {
				e.printStackTrace();
				Methods.openUtilityDialog(ctx, "Please try again.");
			}

		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		historyList = new ArrayList<AccountHistory>();
		if(flag){
		pd = new ProgressDialog(ctx);
		pd.setMessage("Please Wait...");
		pd.setCancelable(false);
		pd.show();
		}
	}

	public interface AccountHistoryTaskFinishedListener {
		void onHistoryTaskFinished(ArrayList<AccountHistory> list, String msg);
	};

	/**
	 * Blocking call that returns the response body, "Did not work!" when the entity has no content
	 * stream, and the empty string when any exception is thrown.
	 */
	public String validatehistoryList(Context context) {
		String result = "";
		InputStream inputStream = null;

		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost("https://api.grocer.example/IOFCustomers.svc/GetCustomerAccountDetails");

			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("membershipId", AppPreferences.getAppUserid(ctx));
			// The day count is sent as the JSON string "60", not as a number.
			jsonObject.accumulate("days","60");

			Log.e("membership id", "--" + AppPreferences.getAppUserid(ctx));

			String json = jsonObject.toString();

			StringEntity se = new StringEntity(json);

			httpPost.setEntity(se);

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			HttpResponse httpResponse = httpclient.execute(httpPost);
			inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null){
				result = Methods.convertInputStreamToString(inputStream);
			}
			else
				result = "Did not work!";

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
}
