/*
 * Loads the member's credit summary and turns it into two totals plus three lists for a listener:
 * credits earned, credits used and referred users. onPreExecute can show a blocking progress
 * dialog, and doInBackground runs validatehistoryList to POST the stored membership id.
 * onPostExecute caches the raw JSON in preferences, parses it and calls the listener. A request
 * failure cancels the task and a parse failure calls onCancelled directly. In both cases the
 * listener receives an empty message and the user sees a retry dialog.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.CustomerCreditEarned;
import com.valmero.iorderfresh.dao.CustomerCreditUsed;
import com.valmero.iorderfresh.dao.CustomerRefferredUser;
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

public class CreditsAsyncTask extends AsyncTask<Void, Void, String> {

    private Context ctx;
    private final CreditsTaskFinishedListener finishedListener;
    /**
     * Both totals stay 0.0 when the payload lacks them or they are not numeric, because each read
     * below swallows its own exception.
     */
    private double creditEarned;
    private double creditUsed;
    /**
     * These lists are created only while parsing a successful response, so on the failure paths
     * the listener receives null for all three.
     */
    private ArrayList<CustomerCreditEarned> CustomerCreditEarnedList;
    private ArrayList<CustomerCreditUsed> CustomerCreditUsedList;
    private ArrayList<CustomerRefferredUser> CustomerRefferredUserList;

    public CreditsAsyncTask(Context _ctx,CreditsTaskFinishedListener finishedListener, boolean showProgress) {
        this.ctx = _ctx;
        this.finishedListener = finishedListener;
        this.showProgress = showProgress;
    }
    /**
     * Created only when showProgress is true; both the onPostExecute and onCancelled paths dismiss
     * it if it is showing.
     */
    ProgressDialog pd;
    private boolean showProgress;
    public interface CreditsTaskFinishedListener{

      /**
       * Takes credits used before credits earned, matching every call site; msg is the server
       * Message, or empty when the task was cancelled or parsing failed.
       */
      void onCreditsTaskFinished(
              double creditUsed1, double creditEarned1,
              ArrayList<CustomerCreditEarned> CustomerCreditEarnedList1,
              ArrayList<CustomerCreditUsed> CustomerCreditUsedList1,
              ArrayList<CustomerRefferredUser> CustomerRefferredUserList1,
              String msg1);
    }

	@Override
    protected String doInBackground(Void... params) {
		return validatehistoryList(ctx);
        
    }

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
        if(pd!=null && pd.isShowing()) pd.dismiss();
		Log.e("RES",result);
		if(result!=null){
			// The raw response is cached before it is parsed, so a failure response or unparseable
			// text also replaces the stored credit JSON.
			AppPreferences.setCreditJson(ctx, result);

			try {
				JSONObject main = new JSONObject(result);
				String code = main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				// Unlike the version checks, Code is compared ignoring case here, so ok and OK
				// both count.
				if(status && code.equalsIgnoreCase("OK")){
					JSONObject payload  = main.getJSONObject("Payload");
                    try{
                        creditUsed = payload.getDouble("TotalCreditUsed");
                    }catch(Exception e){
                        
                    }
                    try{
                        creditEarned = payload.getDouble("TotalCreditEarned");
                    }catch(Exception e){
                       
                    }
					// All three arrays are required. A missing one throws and routes to
					// onCancelled, which still passes the totals read above but null lists.
					JSONArray CustomerCreditEarnedArray = payload.getJSONArray("CustomerCreditEarned");
					JSONArray CustomerCreditUsedArray  = payload.getJSONArray("CustomerCreditUsed");
					JSONArray CustomerRefferredUsersArray  = payload.getJSONArray("CustomerRefferedUsers");

					CustomerCreditEarnedList = new ArrayList<>();
					CustomerCreditUsedList = new ArrayList<>();
					CustomerRefferredUserList = new ArrayList<>();

					for(int i=0;i<CustomerCreditEarnedArray.length();i++){
						JSONObject jsonObject = CustomerCreditEarnedArray.getJSONObject(i);
						CustomerCreditEarned cd = new CustomerCreditEarned();
                        // Each amount is optional: a missing or non-numeric EarningAmt leaves the
                        // object's default value. The string fields are required and throw if
                        // absent, which aborts the whole parse.
                        try{
                        cd.setEarningAmt(jsonObject.getDouble("EarningAmt"));
                        }catch(Exception e){

                        }
						cd.setEarningType(jsonObject.getString("EarningType"));
						cd.setUsedByCustomerName(jsonObject.getString("UsedByCustomerName"));
						cd.setDate(jsonObject.getString("EarningDate"));
						CustomerCreditEarnedList.add(cd);
					}

					for(int i=0;i<CustomerCreditUsedArray.length();i++){
						JSONObject jsonObject = CustomerCreditUsedArray.getJSONObject(i);
						CustomerCreditUsed customerCreditUsed = new CustomerCreditUsed();
                        try{
						customerCreditUsed.setEarningAmt(jsonObject.getDouble("EarningAmt"));
                        }catch(Exception e){

                        }
                        try{
						customerCreditUsed.setOrderNetAmt(jsonObject.getDouble("OrderNetAmt"));
                        }catch(Exception e){

                        }
						customerCreditUsed.setEarningDate(jsonObject.getString("EarningDate"));
						customerCreditUsed.setInvoiceNo(jsonObject.getString("InvoiceNo"));
						CustomerCreditUsedList.add(customerCreditUsed);
					}

					for(int i=0;i<CustomerRefferredUsersArray.length();i++){
						JSONObject jsonObject = CustomerRefferredUsersArray.getJSONObject(i);
						CustomerRefferredUser cdu = new CustomerRefferredUser();
						cdu.setUsedByCustomerName(jsonObject.getString("UsedByCustomerName"));
						cdu.setEarningType(jsonObject.getString("EarningType"));
                        try{
						cdu.setEarningAmt(jsonObject.getDouble("EarningAmt"));
                        }catch(Exception e){

                        }
						// Referred users carry a RegistrationDate rather than an EarningDate, and
						// it goes into the same kind of date setter used for earned credits.
						cdu.setDate(jsonObject.getString("RegistrationDate"));
						CustomerRefferredUserList.add(cdu);
					}

					finishedListener.onCreditsTaskFinished(creditUsed, creditEarned, CustomerCreditEarnedList,
                            CustomerCreditUsedList, CustomerRefferredUserList, msg);

				}
				else {
					finishedListener.onCreditsTaskFinished(creditUsed, creditEarned, CustomerCreditEarnedList,
                            CustomerCreditUsedList, CustomerRefferredUserList, msg);
				}

			}catch (JSONException e) {
				// onCancelled is called directly rather than through cancel, so the listener call
				// and the retry dialog come from here on the UI thread.
				e.printStackTrace();  onCancelled(result);
			} catch (Exception e) {
				e.printStackTrace();  onCancelled(result);
			}


		}

	}

	/**
	 * Runs either in place of onPostExecute after cancel(true) in validatehistoryList, or when
	 * called directly after a parse failure.
	 */
	@Override
	protected void onCancelled(String s) {
		super.onCancelled(s);
		if(pd!=null && pd.isShowing()) pd.dismiss();
		finishedListener.onCreditsTaskFinished(creditUsed, creditEarned, CustomerCreditEarnedList,
                CustomerCreditUsedList, CustomerRefferredUserList, "");
		Methods.openUtilityDialog
		(ctx, "Please try again");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(showProgress){
			pd = new ProgressDialog(ctx);
			pd.setMessage("Please Wait...");
			pd.setCancelable(false);
			pd.show();
		}
	}

	 /**
	  * Runs on the background thread. The request body is {"MembershipId": <stored id>}, with a
	  * capital M, unlike the version check.
	  */
	 public String validatehistoryList(Context context) {
			String result = "";

		   try {
			   HttpClient httpclient = new MyHttpClient().getInstance();

			   HttpPost httpPost = new HttpPost(
					   "https://api.shop.example/Customers.svc/GetCustomerCreditSummary_V2");

			   JSONObject jsonObject = new JSONObject();

			   jsonObject.accumulate("MembershipId",
                       AppPreferences.getAppUserid(ctx));
			   Log.e("membership id","--"+AppPreferences.getAppUserid(ctx));

			   String json = jsonObject.toString();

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
			   // cancel(true) makes the framework deliver onCancelled instead of onPostExecute, so
			   // the empty result is never parsed.
			   e.printStackTrace();  cancel(true);
		   }
			return result;

		}
   

}
