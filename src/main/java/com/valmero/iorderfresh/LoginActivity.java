/*
 * Runs the customer sign-in screen, which supports email or phone plus password, a forgot-password
 * request, and social sign-in through a Facebook session or a Google+ API client. Password login
 * posts JSON in LoginTask and stores the returned IDs in AppPreferences. It then loads the
 * profile, opens the OTP screen or shows an alert. The social flows end in FBMeAsyncTask or
 * CheckCustomerExistenceApiAsyncTask, and every path reports to the shared listener, whose message
 * decides whether to finish with RESULT_OK, alert or open OTPActivity. The flags flag and isGp
 * mark a user-started Facebook or Google sign-in, so connection callbacks fired for other reasons
 * are ignored. The Google client and the Facebook session callback are attached in onStart and
 * detached in onStop.
 */
package com.valmero.iorderfresh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.valmero.iorderfresh.asynctask.CheckCustomerExistenceApiAsyncTask;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask.OnTaskComplete;
import com.valmero.iorderfresh.asynctask.GetProfileAsyncTask;
import com.valmero.iorderfresh.dao.UserInfo;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.CustomEditText;
import com.valmero.iorderfresh.util.DrawableClickListener;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MomentUtil;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Serves as the click listener for the two social image buttons and as the Google client's
 * connection callbacks, so onClick, onConnected and onConnectionFailed below are called by the
 * views and the Play services client.
 */
public class LoginActivity extends BaseActivity implements OnClickListener, ConnectionCallbacks,
OnConnectionFailedListener {
	
	Button bt_login;
	EditText ed_email_Phone,userInputOTP;
	CustomEditText ed_password;
	ImageView btnFb,btnGp;
	ProgressDialog pDialog;
	/**
	 * Request codes 1 and 2 share one branch in onActivityResult. Dialog id 1 lives in the
	 * separate showDialog id space, so it does not clash with REQUEST_CODE_SIGN_IN.
	 */
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	private static final int REQUEST_CODE_SIGN_IN = 1;
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Last failure passed to onConnectionFailed; the Google button only starts a resolution when
	 * this is non-null.
	 */
	private ConnectionResult mConnectionResult;
	private ProgressDialog pd;
	TextView text_forgot,activity_login_new_signup;
	AlertDialog dialog;
	/**
	 * Set to "login" just before LoginTask runs and handed to GetProfileAsyncTask, both after
	 * login and after OTP verification.
	 */
	String logintype = "";
	/**
	 * True while a Facebook sign-in is in progress. It blocks repeat taps on the Facebook button
	 * and lets SessionStatusCallback start FBMeAsyncTask once; it is cleared by that callback or
	 * by any RESULT_CANCELED activity result.
	 */
	private Boolean flag = false;
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Set when the user asks for Google sign-in; onConnected only reads the profile while this is
	 * true and clears it afterwards.
	 */
	Boolean isGp = false;
	/**
	 * Tracks whether the password is currently shown in clear text, so each drawable tap flips to
	 * the other input type.
	 */
	private boolean passwordshowing = false;
	
	/**
	 * Shows the full-screen overlay view and hides it again on the first tap anywhere on it.
	 */
	private void showOverLayShownSplashActivity() {

		final RelativeLayout ll = (RelativeLayout) findViewById(R.id.overlay);
		ll.setVisibility(View.VISIBLE);
		ll.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				ll.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public int getActivityLayout() {
		return R.layout.activity_login;
	}

	/**
	 * Passes only when the identifier is a valid email or a ten-character phone number and the
	 * password is non-empty with no spaces. Otherwise it shows a dialog naming the first failed
	 * check and returns false.
	 */
	private boolean isvalid() {
		boolean val = false;
		Boolean isEmail = AppUtils.isEmailValid(ed_email_Phone);
		Boolean isPhone = isValidno(ed_email_Phone);
		if (isEmail || isPhone)
		{
			if (isValid(ed_password))
			{
				val = true;
			}
			else
			{
				Methods.openUtilityDialog(LoginActivity.this,"Please enter password");		
			}			
		}
		else
		{
			Methods.openUtilityDialog(LoginActivity.this,"Please enter a valid email/phone number to continue.");
		}
		return val;
	}
	
	/**
	 * Checks the identifier alone, because the forgot-password request needs no password.
	 */
	private boolean isvalide() {
		boolean val = true;
		Boolean isEmail = AppUtils.isEmailValid(ed_email_Phone);
		Boolean isPhone = isValidno(ed_email_Phone);
		if (!(isEmail || isPhone))
		{
			val = false;
			Methods.openUtilityDialog(LoginActivity.this,"Please enter a valid email/phone number to continue.");
		}
		return val;
	}

	/**
	 * Returns false for empty text or as soon as a space is found, so "ab c" stops at index 2. Any
	 * other non-empty text returns true.
	 */
	private Boolean isValid(EditText edtval) {
		Boolean val = true;
		Boolean result = AppUtils.hasText(edtval);
		if (result)
		{
			for(int i=0;i<edtval.getText().length();i++)
			{
				if(edtval.getText().charAt(i) == ' ')
				{
					val = false;
					break;
				}
				else
				{
					val = true;
				}
			}
		}
		else
		{
			val = false;
		}
		return val;
	}
	
	/**
	 * Requires both the platform's global phone-number format and exactly 10 characters. So
	 * "9876543210" passes, while "+919876543210" has 13 characters and fails.
	 */
	private boolean isValidno(EditText etText) {
		boolean val = false;
		if ((PhoneNumberUtils.isGlobalPhoneNumber(etText.getText().toString()))
				&& etText.getText().length() == 10) {
			val = true;
		}
		return val;
	}

	/**
	 * Opened without a request code, after ForgotTask has stored the OTP, phone number and
	 * membership ID for the next screen.
	 */
	private void fOTPDialogAlert() {
		Intent intent = new Intent(this, FOtpActivity.class);
		startActivity(intent);

	}

	/**
	 * Joins lines with no separator, so line breaks in the body are dropped. The stream is closed
	 * in finally even when reading throws.
	 */
	public static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		try {
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		} finally {
		inputStream.close();
		}
		return result;
	}

	/**
	 * Shared completion handler for every sign-in task. It first dismisses the pd progress dialog,
	 * then routes on the message: false shows it in an alert; "Success" or "address" returns
	 * RESULT_OK and finishes; "gp" or "fb" opens OTP verification. A true result with any other
	 * message, such as the empty one from LoginTask's NA branch, only removes the progress dialog.
	 */
	OnTaskComplete listener = new OnTaskComplete() {

		@Override
		public void onTaskCompleted(Boolean result, String msg) {
			if(pd != null)
			{
				if(pd.isShowing())
				{
					pd.dismiss();
				}
			}

			if (result == false) {
				MessageAlert(msg);
			} else if (result == true && msg.equals("Success")) {
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();

			}else if (result == true && msg.equals("address")) {
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();

			}  else if (result == true && (msg.equals("gp") || msg.equals("fb"))) {
				OTPDialogAlert();
			}
		}
	};

	/**
	 * Plain alert whose OK button only closes it.
	 */
	private void MessageAlert(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
		alertDialogBuilder.setTitle("Alert");
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		// The action-bar home arrow behaves like the back key.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void initialize() {
		setTitle("Login");

		// Builds a Plus client with the login scope and activity types; connecting is left to
		// onStart.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Plus.API, Plus.PlusOptions.builder()
				.addActivityTypes(MomentUtil.ACTIONS).build()).addScope(Plus.SCOPE_PLUS_LOGIN)
				.addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		// When the client reports connected, the default account is cleared and the connection
		// restarted, the same reset onConnected does after each Google sign-in.
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}
		ed_email_Phone = (EditText) findViewById(R.id.edit_email);
		ed_password = (CustomEditText) findViewById(R.id.edit_password);
		bt_login = (Button) findViewById(R.id.btn_login);
		btnFb = (ImageView) findViewById(R.id.rel_facebook);
		btnGp = (ImageView) findViewById(R.id.rel_gplus);
		text_forgot = (TextView) findViewById(R.id.text_forgot);
		activity_login_new_signup = (TextView) findViewById(R.id.activity_login_new_signup);

		// tapping the right drawable toggles the password input type
		ed_password.setDrawableClickListener(new DrawableClickListener() {

			@Override
			public void onClick(DrawablePosition target) {
				switch (target) {
				case RIGHT:
					if(passwordshowing){
						ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						passwordshowing = false;
					}else{
						ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						passwordshowing = true;
					}
					break;

				default:
					break;
				}

			}

		});
		// Trims both fields before sending, but validation reads the raw fields, so a password
		// with spaces is rejected even though trimming would drop outer ones.
		bt_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				String email = ed_email_Phone.getText().toString().trim();
				String password = ed_password.getText().toString().trim();
				String MobileNo = "";
				if (isvalid()) {
					logintype = "login";
					String gcmId = AppPreferences.getID(LoginActivity.this);
					if (AppUtils.checkInternetConnection(LoginActivity.this)) {
						// Argument order email, password, device ID, mobile number must match the
						// indices read in LoginTask.doInBackground. The mobile number is always
						// sent empty.
						new LoginTask(listener).execute(email, password, gcmId, MobileNo);
					} else {
						AppUtils.noInternetDialog(LoginActivity.this);
					}
				}
			}
		});
		// Sends whatever passed the email-or-phone check under the Email key, with an empty
		// MobileNumber.
		text_forgot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				String email = ed_email_Phone.getText().toString().trim();
				if (isvalide()) {
					String MobileNo = "";
					if (AppUtils.checkInternetConnection(LoginActivity.this)) {
						new ForgotTask().execute(email, MobileNo);
					} else {
						AppUtils.noInternetDialog(LoginActivity.this);
					}
				}
			}
		});
		btnFb.setOnClickListener(this);
		btnGp.setOnClickListener(this);
		activity_login_new_signup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sign-up is handled by another screen; its RESULT_OK under request 222 makes this
				// screen finish with RESULT_OK too.
				Intent intent = new Intent(LoginActivity.this, AddNewAddressActivity.class)
						.putExtra("Type", "ssignup")
						.putExtra("from", "splash");
				startActivityForResult(intent, 222);
			}
		});

		// The launching intent's Type extra can start a social sign-in at once. "fblogin" runs the
		// same steps as tapping the Facebook button: a session neither opened nor closed is opened
		// for read with the listed permissions, otherwise openActiveSession is asked to show the
		// login UI. Setting flag afterwards lets the status callback fetch the user.
		if (getIntent().getStringExtra("Type").equals("fblogin")) {
			if (AppUtils.checkInternetConnection(LoginActivity.this)) {
				Session sessions = Session.getActiveSession();
				if (!sessions.isOpened() && !sessions.isClosed()) {
					sessions.openForRead(new Session.OpenRequest(this)
					.setPermissions(Arrays.asList("email", "user_birthday", "public_profile", "user_friends"))
					.setCallback(statusCallback));

				} else {
					Session.openActiveSession(this, true, statusCallback);

				}
				flag = true;
			} else {
				AppUtils.noInternetDialog(LoginActivity.this);
			}
		} else if (getIntent().getStringExtra("Type").equals("gplogin")) {
			if (AppUtils.checkInternetConnection(LoginActivity.this)) {
				isGp = true;

				int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(LoginActivity.this);
				if (available != ConnectionResult.SUCCESS) {
					showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
					return;
				}

				if (mConnectionResult != null) {
					try {
						mConnectionResult.startResolutionForResult(LoginActivity.this, REQUEST_CODE_SIGN_IN);
					} catch (SendIntentException e) {
						mGoogleApiClient.connect();
					}
				}
			} else {
				AppUtils.noInternetDialog(LoginActivity.this);
			}
		}

		if(!AppPreferences.isOverLayShownLoginActivity(getApplicationContext())){
			
		}
		
	}

	
	/**
	 * Ensures an active Facebook session exists, restored from saved state when possible or
	 * created fresh. onStart, onStop, onSaveInstanceState and onActivityResult call
	 * getActiveSession and use the result directly.
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		// start Facebook Login
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(LoginActivity.this, null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(LoginActivity.this);
			}
			Session.setActiveSession(session);
		}
	}

	/**
	 * Uses request code 111. A RESULT_OK there shows a progress dialog and loads the profile with
	 * the shared listener.
	 */
	private void OTPDialogAlert() {
		Intent i = new Intent(LoginActivity.this, OTPActivity.class);
		startActivityForResult(i, 111);
	}

	/**
	 * Takes the window token from the tapped view so the keyboard for this window is closed.
	 */
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Posts the login JSON off the main thread. The progress dialog shown in onPreExecute is
	 * dismissed by the listener, not by this task.
	 */
	private class LoginTask extends AsyncTask<String, Integer, String> {

		OnTaskComplete listener;

		public LoginTask(OnTaskComplete listener) {
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showdialog();
		}

		@Override
		protected String doInBackground(String... Params) {

			// Any exception is only logged and leaves this empty string. onPostExecute then fails
			// to parse it and reports "Please try again."
			String result = "";
			String Email, Password, deviceId, MobileNo;
			Email = Params[0];
			Password = Params[1];
			deviceId = Params[2];
			MobileNo = Params[3];
			try {
				// create HttpClient
				HttpClient httpclient = new MyHttpClient().getInstance();

				// make POST request to the given URL
				HttpPost httpPost = new HttpPost("https://api.store.example/CustomerService.svc/CustomerLogin");

				// //////// Json Convert

				JSONObject jsonObject = new JSONObject();
				jsonObject.accumulate("email", Email);
				jsonObject.accumulate("password", Password);
				jsonObject.accumulate("deviceId", deviceId);
				// The device type is always sent as "android", next to the push ID read from
				// preferences.
				jsonObject.accumulate("deviceType", "android");
				jsonObject.accumulate("MobileNo", MobileNo);
				String json = jsonObject.toString();
				StringEntity se = new StringEntity(json);
				httpPost.setEntity(se);

				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");

				HttpResponse httpResponse = httpclient.execute(httpPost);

				InputStream inputStream = httpResponse.getEntity().getContent();

				if (inputStream != null)
					result = convertInputStreamToString(inputStream);
				else
					result = "Did not work!";
			} catch (Exception e) {
				Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			}
			return result;
		}

		/**
		 * Routes on Code and Status. Status true with Code "OK" (any case) stores the IDs and
		 * loads the profile. Code "NA" (exact case, Status not checked) stores the IDs and either
		 * asks for OTP or shows the message and clears the fields. Any other reply alerts with the
		 * server message, and parse failures alert with a retry text.
		 */
		@Override
		protected void onPostExecute(String result) {
			System.out.println("Login result +++" + result);
			if (result != null && !result.equalsIgnoreCase("Did not work!")) {
				try {
					JSONObject main = new JSONObject(result);
					String code = main.getString("Code");
					String msg = main.getString("Message");
					boolean status = main.getBoolean("Status");
					if (status && code.equalsIgnoreCase("OK")) {
						JSONObject c = main.getJSONObject("Payload");

						Double val = c.getDouble("MembershipID");
						// MembershipID arrives as a number and is rounded to an int, so 57.6
						// becomes 58 and 57.0 stays 57.
						int id = (int) Math.round(val);
						String CustomerID = c.getString("CustomerID");
						AppPreferences.setAppuserId(LoginActivity.this, id);
						AppPreferences.setuserid(LoginActivity.this, CustomerID);
						AppPreferences.setphone(LoginActivity.this, c.getString("MobileNumber"));
						
						// The progress dialog stays up here; GetProfileAsyncTask reports through
						// the same listener, which dismisses it.
						new GetProfileAsyncTask(LoginActivity.this, listener, logintype).execute();

					}else if(code.equals("NA")){
						JSONObject c = main.getJSONObject("Payload");
						Double val = c.getDouble("MembershipID");
						int id = (int) Math.round(val);
						AppPreferences.setuserid(LoginActivity.this, c.getString("CustomerID"));
						AppPreferences.setAppuserId(LoginActivity.this, id);
						AppPreferences.setphone(LoginActivity.this, c.getString("MobileNumber"));
						// A memberStatus of "N" means verification is still pending, so the OTP
						// screen opens.
						if (c.getString("memberStatus").equals("N")) {
							OTPDialogAlert();
						} else {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
							ed_email_Phone.setText("");
							ed_password.setText("");
						} 
						
						// True with an empty message matches no listener branch, so this only
						// closes the progress dialog.
						listener.onTaskCompleted(true, "");
					} else {
						listener.onTaskCompleted(false, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onTaskCompleted(false, "Please try again.");
				}
			} else {
				listener.onTaskCompleted(false, "Please try again.");
			}
		}
	}

	/**
	 * Sends the forgot-password request. It uses its own pDialog, so it does not replace the login
	 * progress dialog held in pd.
	 */
	private class ForgotTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(LoginActivity.this);
			pDialog.setMessage("Please Wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... Params) {

			String result = "";
			String Email, MobileNo;
			Email = Params[0];
			MobileNo = Params[1];
			try {
				// create HttpClient
				HttpClient httpclient = new MyHttpClient().getInstance();
				// make POST request to the given URL
				HttpPost httpPost = new HttpPost("https://api.store.example/CustomerService.svc/ForgotPassword");

				// //////// Json Convert
				JSONObject jsonObject = new JSONObject();
				jsonObject.accumulate("Email", Email);
				jsonObject.accumulate("MobileNumber", MobileNo);
				String json = jsonObject.toString();
				StringEntity se = new StringEntity(json);
				httpPost.setEntity(se);

				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");

				HttpResponse httpResponse = httpclient.execute(httpPost);

				InputStream inputStream = httpResponse.getEntity().getContent();

				if (inputStream != null)
					result = convertInputStreamToString(inputStream);
				else
					result = "Did not work!";
			} catch (Exception e) {
				Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before parsing, so it closes even when the reply is
			// unusable.
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}

			// An empty result from a failed request, or "Did not work!", fails JSON parsing and
			// leads to the retry alert.
			if (result != null) {
				try {
					JSONObject main = new JSONObject(result);
					String code = main.getString("Code");
					String msg = main.getString("Message");
					// The value is ignored, but the call throws when Status is absent, which also
					// leads to the retry alert.
					main.getBoolean("Status");
					// On OK the payload's OTP, phone and rounded membership ID are stored before
					// the OTP entry screen opens.
					if (code.equalsIgnoreCase("OK")) {
						JSONObject obj = main.getJSONObject("Payload");
						Double val = obj.getDouble("MembershipID");
						int id = (int) Math.round(val);
						AppPreferences.setotp(LoginActivity.this, obj.getString("OTP"));
						AppPreferences.setphone(LoginActivity.this, obj.getString("MobileNo"));
						AppPreferences.setAppuserId(LoginActivity.this, id);
						fOTPDialogAlert();
					} else {
						MessageAlert(msg.trim());
					}

				} catch (Exception e) {
					e.printStackTrace();
					MessageAlert("Please try again.");
				}
			}
		}
	}

	/**
	 * Replaces pd with a new non-cancelable dialog; the listener and onDestroy only dismiss the
	 * latest one.
	 */
	private void showdialog() {
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage("Please wait...");
		pd.show();

	}

	/**
	 * Called on every Facebook session state change. Only an opened session while flag is set
	 * starts FBMeAsyncTask, and flag is cleared straight away, so later changes such as token
	 * refreshes do not start a second request.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {

				if (flag) {
					showdialog();
					new FBMeAsyncTask(LoginActivity.this, session.getAccessToken(), listener, "login").execute();
					flag = false;
				}

			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The Google client connects on every start. onConnected ignores the result unless isGp
		// was set by a sign-in request.
		mGoogleApiClient.connect();
		Session.getActiveSession().addCallback(statusCallback);

	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	/**
	 * Saves the Facebook session so init can restore it after the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	/**
	 * Handles the two social buttons. Google checks connectivity and Play services, then resolves
	 * a stored connection failure. Facebook is ignored while flag shows a sign-in already running.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btnGp)) {
			if (AppUtils.checkInternetConnection(LoginActivity.this)) {
				isGp = true;

				int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(LoginActivity.this);
				if (available != ConnectionResult.SUCCESS) {
					showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
				} else {
					if (mConnectionResult != null) {
						try {
							mConnectionResult.startResolutionForResult(LoginActivity.this, REQUEST_CODE_SIGN_IN);
						} catch (SendIntentException e) {
							mGoogleApiClient.connect();
						}
					}
				}
			} else {
				AppUtils.noInternetDialog(LoginActivity.this);
			}
		} else if (v.equals(btnFb)) {
			if (!flag) {
				if (AppUtils.checkInternetConnection(LoginActivity.this)) {
					Session session = Session.getActiveSession();
					if (!session.isOpened() && !session.isClosed()) {
						session.openForRead(new Session.OpenRequest(this)
						.setPermissions(Arrays.asList("email", "user_birthday", "public_profile", "user_friends"))
						.setCallback(statusCallback));

					} else {
						Session.openActiveSession(this, true, statusCallback);

					}
					flag = true;
				} else {
					AppUtils.noInternetDialog(LoginActivity.this);
				}

			}
		}

	}

	/**
	 * Closes any open dialogs so they are not left attached to a destroyed window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

	/**
	 * Builds the dialog shown when Play services are missing. It returns null if they have since
	 * become available, the Play services error dialog with request code 2 when the user can fix
	 * the error, and a plain message otherwise.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialog;
		switch (dialogId) {
		case DIALOG_GET_GOOGLE_PLAY_SERVICES:
			int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (available == ConnectionResult.SUCCESS)
				return null;
			if (GooglePlayServicesUtil.isUserRecoverableError(available))
				return GooglePlayServicesUtil.getErrorDialog(available, this, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
			dialog = new AlertDialog.Builder(LoginActivity.this).setMessage("Sign in with Google is not available.")
					.setCancelable(true).create();
			break;
		default:
			dialog = super.onCreateDialog(dialogId);
			break;
		}
		return dialog;
	}

	/**
	 * Every result goes to the Facebook session first, so a returning Facebook login completes and
	 * fires the status callback, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		Session.getActiveSession().onActivityResult(this, requestCode, responseCode, intent);

		switch (requestCode) {
		case REQUEST_CODE_SIGN_IN:
		case REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES:
			// After a successful resolution or Play services update the client reconnects, unless
			// it is already connected or connecting. A cancel clears isGp.
			if (responseCode == RESULT_OK) {
				if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
					mGoogleApiClient.connect();
				}
			} else if (responseCode == RESULT_CANCELED) {
				isGp = false;
			}
			break;
		case 111:
			if (responseCode == RESULT_OK) {
				pd = new ProgressDialog(LoginActivity.this);
				pd.setMessage("Please Wait...");
				pd.setIndeterminate(false);
				pd.setCancelable(false);
				pd.show();
				new GetProfileAsyncTask(LoginActivity.this, listener, logintype).execute();
			}

			break;
		case 222:
			if (responseCode == RESULT_OK) {
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}
			break;

		}
		// Any cancelled result clears flag, so the Facebook button works again after an abandoned
		// login.
		if (responseCode == RESULT_CANCELED) {
			flag = false;
		}
	}

	/**
	 * Runs on every successful connection. The profile is read only while isGp is set, which makes
	 * the start-up connection from onStart a no-op.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		UserInfo info = new UserInfo();

		if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null && isGp) {
			isGp = false;

			Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			Person.Image image = currentPerson.getImage();

			String url = image.getUrl();
			info.setImageUrl(url);
			AppPreferences.seturl(LoginActivity.this, url);

			String username = "", lastname = "";

			// Given and middle names are joined with no space, so "Ana" and "Maria" become
			// "AnaMaria"; the family name goes to the last name.
			Person.Name name = currentPerson.getName();
			if (name.getGivenName() != null) {
				username = name.getGivenName();
			}
			if (name.getMiddleName() != null) {
				username = username + name.getMiddleName();
			}
			if (name.getFamilyName() != null) {
				lastname = name.getFamilyName();
			}
			info.setName(username);
			info.setLname(lastname);
			info.setgID(currentPerson.getId());
			String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
			info.setEmail(email);
			info.setLoginType("gp");
			showdialog();
			// The existence check reports through the shared listener; a "gp" message there opens
			// OTP verification.
			new CheckCustomerExistenceApiAsyncTask(this, info, listener, "login", "gp").execute();
			// Clearing the default account and reconnecting means the next Google sign-in asks for
			// an account again. The reconnect's own onConnected sees isGp false and does nothing
			// visible.
			if (mGoogleApiClient.isConnected()) {
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				mGoogleApiClient.disconnect();
				mGoogleApiClient.connect();
			}
		} else {
			// A sign-in request that connected but yielded no person shows a retry message.
			if (isGp) {
				AppUtils.openUtilityDialog(LoginActivity.this,
						"Can't establish a reliable connection to server, Please try again.");
			}
			isGp = false;
			if (mGoogleApiClient.isConnected()) {
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				mGoogleApiClient.disconnect();
				mGoogleApiClient.connect();
			}

		}

	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is restarted immediately.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// The failure is only stored here; resolution waits until the user asks for Google
		// sign-in.
		mConnectionResult = result;
	}
}
