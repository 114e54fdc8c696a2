/*
 * Drives the OTP verification step: it shows a masked phone number, compares the typed code with
 * the one kept in AppPreferences, and on a match posts the stored membership id to the activation
 * service in a background task. A success response opens AddNewAddressActivity for result under
 * request code 111, and whatever result comes back is passed straight up to this activity's caller
 * before it finishes. The resend link runs a second task that stores the fresh activation code
 * from the response, so later verify clicks compare against it. Both tasks share one progress
 * dialog field.
 */
package com.valmero.iorderfresh;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class OTPActivity extends Activity implements View.OnClickListener{
	private Button verify;
	private TextView textotpmsg,resendotp;
	private EditText otp_fragment_edit_0;
	/**
	 * Shared by both background tasks; each onPreExecute replaces it with a new dialog, and the
	 * matching onPostExecute dismisses whichever one is current.
	 */
	ProgressDialog pDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp_fragment);
		restoreActionBar();
		setupView();
	}
	
	private void setupView() {
		otp_fragment_edit_0=(EditText) findViewById(R.id.otp_fragment_edit_0);
				
		textotpmsg=(TextView) findViewById(R.id.text_message);
		textotpmsg.setTypeface(MySingleton.typeface);
		verify=(Button) findViewById(R.id.btn_verify);
			resendotp=(TextView) findViewById(R.id.txt_resendotp);
		resendotp.setTypeface(MySingleton.typeface);
		
		// Retrieve phone No.
		String MobileNumber=AppPreferences.getphone(this);
		Log.e("ID",  AppPreferences.getuserid(this));
		//Check phone is empty or not
		if(!MobileNumber.equals(""))
		{
			// Only the part of the number from index 6 on is shown, e.g. a stored 9876543210
			// displays as "+91- xxxxxx3210".
			textotpmsg.setText("Enter the 5 digit OTP sent to your\nMobile No. +91- xxxxxx" + MobileNumber.substring(6));
		}
		
		//Set listener
		
			verify.setOnClickListener(this);
			resendotp.setOnClickListener(this);
	}
	
	/**
	 * Set action bar title and icon
	 */

	 public void restoreActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setTitle("Verify");

	} 
	 @Override
		public boolean onOptionsItemSelected(MenuItem item)
	    {
		 boolean result;
		    switch (item.getItemId())
		    {
		  case android.R.id.home:// Home icon pressed
		   // Because onBackPressed is overridden below to do nothing, pressing the home icon
		   // leaves the user on this screen.
		   onBackPressed();
		   result=true;
		   break;
		   
		  default:
			  result= super.onOptionsItemSelected(item);
		    }
			return result;
			    
		  }
	
	// Back navigation is disabled on this screen
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onClick(View v) {
		// The keyboard is dismissed for either control before any alert or progress dialog
		// appears.
		hideKeyboard(v);
		if(v.equals(verify))
		{
			String OTN = AppPreferences.getOtp(this);
			String UserInputotp = otp_fragment_edit_0.getText().toString();
			
			// The check is an exact, case-sensitive string match against the code saved in
			// preferences; a mismatch shows an alert and sends no request.
			if(OTN.equals(UserInputotp))
			{
				new ActivationAccountTask().execute();
			}
			else
			{
				MessageAlert("Please enter correct OTP");
			}
				
		}
		else if(v.equals(resendotp))
		{
			new ResendOTPtTask().execute();
		}
		
	}
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the request code used when AddNewAddressActivity is started after activation;
		// either OK or canceled is passed back to this activity's own caller with an empty intent
		// and the screen closes, while any other result code leaves it open.
		if(requestCode == 111) {
			if (resultCode == RESULT_OK){      
				Intent returnIntent = new Intent();
				setResult(RESULT_OK,returnIntent);
				finish();
               }
			else if (resultCode == RESULT_CANCELED) {    
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}
		}
	}
	private void hideKeyboard(View v){
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	private void MessageAlert(String message)
    {
		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OTPActivity.this);
		 alertDialogBuilder.setTitle("Message");
		 alertDialogBuilder.setMessage(message);
		 alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int id){
				 
			 }
       });
		
       		AlertDialog alertDialog = alertDialogBuilder.create();
       		alertDialog.show();
    }
	
	private class ActivationAccountTask extends AsyncTask<String, Integer, String> {
		protected void onPreExecute()
		{
			pDialog = new ProgressDialog(OTPActivity.this);
			pDialog.setMessage("Please Wait...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user cannot dismiss it while the request is still running.
			pDialog.setCancelable(false);
			pDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... Params) {
			String result = "";
			InputStream inputStream = null;
			try {			
				HttpClient httpclient = new MyHttpClient().getInstance();
				HttpPost httpPost = new HttpPost("https://api.grocer.example/IOFCustomers.svc/ActivateCustomerAccount");
				JSONObject jsonObject = new JSONObject();
				// The activation call keys the account by the stored app user id under
				// "MembershipId"; the resend call below spells the key "membershipId".
				jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(OTPActivity.this));
				String json = jsonObject.toString();
				StringEntity se = new StringEntity(json);
				httpPost.setEntity(se);
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				
				HttpResponse httpResponse = httpclient.execute(httpPost);
				inputStream = httpResponse.getEntity().getContent();
				// The result is always a string: the response body, "Did not work!" when there is
				// no stream, or "" if any step throws; only the first can be valid JSON.
				if(inputStream != null){
					 result = convertInputStreamToString(inputStream);
				}
				else { result = "Did not work!";					
				} 
			}
			catch (Exception e) {
				// String.valueOf turns a null exception message into the text "null".
				Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));				
		    }
			return result;
		}

		protected void onPostExecute(String result) 
		{
			if(null!=pDialog && pDialog.isShowing()){
			     pDialog.dismiss();
			 }
			
			if (result != null){
				try {
						String str_code;
						String str_msg;
				    	// Both "Code" and "Message" must be present; a non-JSON result such as ""
				    	// or "Did not work!" throws here and ends in the "Please try again."
				    	// alert.
				    	JSONObject main = new JSONObject(result);
				    	str_code = main.getString("Code");
				    	str_msg = main.getString("Message");
				    	if(str_code.equalsIgnoreCase("OK"))
				    	{
				    		  Intent intent =new Intent(OTPActivity.this,AddNewAddressActivity.class);
				    		    // Each entry is "key;value" split on ';', so this adds the extra
				    		    // "from" = "otp" to the intent.
				    		    String[] s = {"from;otp"};
				        		for(int i = 0;i<s.length;i++) {
				        			String[] p = s[i].split(";");
				        			intent.putExtra(p[0], p[1]);
				        		}	 
				        		// 111 ties the returned result to onActivityResult above, which
				        		// forwards it and finishes.
				        		startActivityForResult(intent, 111);
				    	}
						else			
							{
								MessageAlert(str_msg);
							}
			    }
				catch (Exception e) 
				{
					e.printStackTrace();
					MessageAlert("Please try again.");
				}
		 }
	 }
	}
	
	
	private class ResendOTPtTask extends AsyncTask<String, Integer, String> {
		protected void onPreExecute()
		{
			pDialog = new ProgressDialog(OTPActivity.this);
			pDialog.setMessage("Please Wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... Params) {
			String result = "";
			InputStream inputStream = null;
			try {			
				HttpClient httpclient = new MyHttpClient().getInstance();
				HttpPost httpPost = new HttpPost("https://api.grocer.example/IOFCustomers.svc/ResendActivationCode");
				JSONObject jsonObject = new JSONObject();
				jsonObject.accumulate("membershipId", AppPreferences.getAppUserid(OTPActivity.this));
				String json = jsonObject.toString();
				StringEntity se = new StringEntity(json);
				httpPost.setEntity(se);
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				
				HttpResponse httpResponse = httpclient.execute(httpPost);
				inputStream = httpResponse.getEntity().getContent();
				if(inputStream != null){
					 result = convertInputStreamToString(inputStream);
				}
				else { result = "Did not work!";					
				} 
			}
			catch (Exception e) {
		    }
			return result;
		}

		protected void onPostExecute(String result) 
		{
			pDialog.dismiss();
			if (result != null){
				try {
						String str_code;
						String str_msg;
				    	JSONObject main = new JSONObject(result);
				    	str_code = main.getString("Code");
				    	str_msg = main.getString("Message");
				    	// The value is unused, but the call still throws if "Status" is missing or
				    	// not a boolean, which routes to the retry alert.
				    	main.getBoolean("Status");
				    	
				    	
				    	if(str_code.equalsIgnoreCase("OK"))
				    	{
				    		// On "OK" the new code is read from Payload.ActivationCode and
				    		// replaces the stored OTP, so the next verify click compares against
				    		// it.
				    		JSONObject obj = main.getJSONObject("Payload");
				    		String ActivationCode = obj.getString("ActivationCode");
				    		AppPreferences.setotp(OTPActivity.this, ActivationCode);
				    		MessageAlert(str_msg);
				    	}
						else			
						{	
							MessageAlert(str_msg);
						}
			  	}
				catch (Exception e) 
				{
					MessageAlert("Please try again.");
				}
			}
		}
	}
	
	// Converting InputStream to String
	public static String convertInputStreamToString(InputStream inputStream) throws IOException{
		 // Decodes the bytes with the platform default charset.
		 BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		 String line = "";
		 String result = "";
		 try {
		 // readLine strips line endings and the lines are joined with nothing between them, so a
		 // body of "{" newline "}" becomes "{}".
		 while((line = bufferedReader.readLine()) != null)
		  result += line;
		 } finally {
		 // The stream is closed in finally even when reading throws; the IOException still
		 // propagates to the caller's catch.
		 inputStream.close();
		 }
		 return result;
	} 
	
}
