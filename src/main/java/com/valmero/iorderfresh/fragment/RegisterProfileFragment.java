/*
 * Runs a sign-up screen that collects name, email, mobile number, password and referral code. On
 * save it validates the fields and asks the user to confirm the name, then RegistrationTask posts
 * everything as JSON and stores the returned account data in AppPreferences before OTP
 * verification starts through the host RegisterActivity. Facebook and Google+ sign-in can prefill
 * the form: a session callback or a Google API connection fetches the profile, a lookup task
 * reports back through the shared listener, and setvalues copies the static info into the fields
 * and sets type, which skips the password checks and picks the social ID that is sent. The flags
 * flag and isGp record that the user really started a social sign-in, so callbacks fired by
 * lifecycle connects do nothing. A photo returned by request codes 1001 or 1002 is kept as a file
 * path and uploaded as a scaled Base64 JPEG.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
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
import com.valmero.iorderfresh.LoginActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.OTPActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.RegisterActivity;
import com.valmero.iorderfresh.TermsActivity;
import com.valmero.iorderfresh.asynctask.CheckCustomerExistenceApiAsyncTask;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.dao.UserInfo;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.CustomEditText;
import com.valmero.iorderfresh.util.DrawableClickListener;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MomentUtil;
import com.valmero.iorderfresh.util.MyHttpClient;
import com.valmero.iorderfresh.util.UserEmailFetcher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class RegisterProfileFragment extends BaseFragment implements
		OnClickListener, ConnectionCallbacks, OnConnectionFailedListener,OnFocusChangeListener {

	/**
	 * Passed to startResolutionForResult by the Google+ button and checked again in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_SIGN_IN = 1;
	/**
	 * Handled the same way as REQUEST_CODE_SIGN_IN in onActivityResult: OK connects the client and
	 * a cancel clears isGp.
	 */
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	Button btn_save_processed;
	private Activity activity;
	ImageView link_facebook,lin_link_gplus;
	/**
	 * Trimmed copies of the form values, taken each time save is pressed; showNameDialog and its
	 * confirm button read these copies, so they must be filled before that dialog opens.
	 */
	private String first_name , last_name , email_id , phone_number , password , referral;
	EditText edit_first_name , edit_last_name , edit_phone_number , edit_confirm_password , edit_referral;
	CustomEditText edit_password;
	private TextView register_terms_condition;
	/**
	 * True between a Facebook button press and the session callback that starts FBMeAsyncTask;
	 * while it is true, further presses are ignored, and any canceled activity result resets it.
	 */
	private Boolean flag=false;
	/**
	 * Set when the user taps the Google+ button or a positive ONRESULT broadcast arrives;
	 * onConnected loads a profile only while it is true, because onStart also connects the client
	 * on every start.
	 */
	private Boolean isGp=false;
	/**
	 * Last failure reported by onConnectionFailed; the Google+ button resolves it, and if no
	 * failure has been stored the tap only sets isGp.
	 */
	private ConnectionResult mConnectionResult;
	ProgressDialog pDialog;
	private GoogleApiClient mGoogleApiClient;
	private ProgressDialog pd;
	private ScrollView viewScroll;
	Uri mImageCaptureUri;
	ImageView userImage;
	TextView txtadd;
	/**
	 * Camera output location; it is restored from the "URI" key in onActivityCreated and read when
	 * request 1001 returns.
	 */
	private Uri fileUri;
	/**
	 * Empty means no photo; onCreateView reapplies a non-empty path when the view is rebuilt, and
	 * RegistrationTask encodes it for upload.
	 */
	String selectedImagePath = "";
	EditText edit_email_id;
	private ImageLoader loader;
	AlertDialog dialog;
	/**
	 * Empty for a plain sign-up; setvalues sets it from info.getLoginType(). The values "fb" and
	 * "gp" skip the password checks and choose which social ID RegistrationTask sends.
	 */
	private String type="";
	EditText userInputOTP;
	/**
	 * Tracks whether the password is currently shown as visible text; the right drawable toggles
	 * it.
	 */
	private boolean isshowing=false;
	/**
	 * Static profile read by setvalues and by RegistrationTask; RegistrationTask dereferences it
	 * whenever type is "fb" or "gp", so it must be set whenever type is.
	 */
	public static UserInfo info;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Volley ImageLoader that setvalues uses to fetch the profile picture.
		loader = MySingleton.getInstance(activity).getImageLoader();
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

		// Reuses the active Facebook session, otherwise restores one from saved state with
		// statusCallback attached, otherwise creates a new one; making it active lets onStart,
		// onStop, onClick and onActivityResult call Session.getActiveSession() without a null
		// check. statusCallback is a field initializer, so it is already set here.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(activity, null,
						statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(activity);
			}
			Session.setActiveSession(session);

		}

		// Client for the Plus API with the login scope and the moment types from
		// MomentUtil.ACTIONS, with this fragment as both connection callback and failure listener;
		// onStart connects it.
		mGoogleApiClient = new GoogleApiClient.Builder(activity).
				addApi(Plus.API, Plus.PlusOptions
                        .builder().addActivityTypes(MomentUtil.ACTIONS).build())
	            .addScope(Plus.SCOPE_PLUS_LOGIN).addConnectionCallbacks(this)
	            .addOnConnectionFailedListener(this).build();
        if(mGoogleApiClient.isConnected()){
        Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
		mGoogleApiClient.disconnect();
		mGoogleApiClient.connect();
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
	        
		View rootView = inflater.inflate(R.layout.activity_register_profile,
				container, false);
		viewScroll=(ScrollView)rootView.findViewById(R.id.scrollAll);
		// Registered on every view creation and unregistered in onDestroyView, which keeps the two
		// calls paired.
		activity.registerReceiver(result, new IntentFilter("ONRESULT"));
		edit_first_name = (EditText)rootView.findViewById(R.id.edit_first_name);
		edit_last_name = (EditText)rootView.findViewById(R.id.edit_last_name);
		edit_email_id = (EditText)rootView.findViewById(R.id.edit_email_id);
		edit_phone_number = (EditText)rootView.findViewById(R.id.edit_phone_number);
		edit_password = (CustomEditText)rootView.findViewById(R.id.edit_password);

		edit_confirm_password = (EditText)rootView.findViewById(R.id.edit_confirm_password);
		edit_referral = (EditText)rootView.findViewById(R.id.edit_referral);
		userImage=(ImageView)rootView.findViewById(R.id.user_image);
		txtadd = (TextView) rootView.findViewById(R.id.txtAdd);
		// Prefills the email from UserEmailFetcher; a null result becomes an empty field.
		String email=UserEmailFetcher.getEmail(activity);
		edit_email_id.setText(email==null?"":email);
		String s = "By clicking save & proceed you are agreeing with GrocerGo Terms & Conditions.";
		SpannableString ss = new SpannableString(s);
		// The span runs from here for 18 characters, which is exactly "Terms & Conditions" (5 + 1
		// + 1 + 1 + 10); rewording the sentence needs that phrase kept or the length changed.
		int start = s.indexOf("Terms");
		
		// The first name gets no listener; these five fields scroll the form through onFocusChange
		// when they gain focus.
		edit_last_name.setOnFocusChangeListener(this);
		edit_email_id.setOnFocusChangeListener(this);
		edit_phone_number.setOnFocusChangeListener(this);
		edit_password.setOnFocusChangeListener(this);
		edit_confirm_password.setOnFocusChangeListener(this);
		
		// Tapping the right drawable switches between masked and visible password input, with
		// isshowing holding the current mode; other drawable positions are ignored.
		edit_password.setDrawableClickListener(new DrawableClickListener() {
			

				public void onClick(DrawableClickListener.DrawablePosition target) {
					switch (target) {
					case RIGHT:
						if(isshowing){
							edit_password.setInputType(InputType.TYPE_CLASS_TEXT |
									InputType.TYPE_TEXT_VARIATION_PASSWORD);
							isshowing=false;
						}else{
							  edit_password.setInputType(InputType.TYPE_CLASS_TEXT |
							  	       InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							  isshowing=true;
						}
							break;

					default:
						break;
					}
				}

			}

		);
		
		// On a tap, highlights the phrase, opens TermsActivity and removes the highlight 100 ms
		// later on the main thread.
		ClickableSpan clickableSpan = new ClickableSpan() {

		
            // Holds the last paint passed to updateDrawState so that changeSpanBgColor can
            // repaint; it is null until the span has been drawn once.
            TextPaint textpaint = null;

            
			boolean shouldHilightWord = false;

			@Override
			public void onClick(View textView) {
				changeSpanBgColor(textView, true);
				startActivity(new Intent(activity, TermsActivity.class));
				Handler handler = new Handler();
	            handler.postDelayed(new Runnable() {
	                public void run() {
	                	changeSpanBgColor(textView, false);
	            }
	            }, 100);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
			    super.updateDrawState(ds);
			    textpaint = ds;
			    ds.setUnderlineText(false);
			    if (shouldHilightWord) {
			        textpaint.setColor(Color.parseColor("#347301"));
			        textpaint.bgColor = Color.parseColor("#ccffffff");
			    }else{
			        textpaint.setColor(Color.parseColor("#347301"));
			        textpaint.bgColor = 0;
			    }
			}
			
            // Sets the highlight state, reapplies it to the cached paint and invalidates the
            // widget so the new background is drawn.
            public void changeSpanBgColor(View widget, Boolean val){
	            shouldHilightWord = val;
	            updateDrawState(textpaint);
	            widget.invalidate();
	        }
		};
		ss.setSpan(clickableSpan, start, start + 18,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		
		link_facebook = (ImageView)rootView.findViewById(R.id.link_facebook);
		lin_link_gplus=(ImageView)rootView.findViewById(R.id.lin_link_gplus);
		btn_save_processed=(Button)rootView.findViewById(R.id.btn_save_processed);
		// Checks run in a fixed order: first name, last name, empty email, email format, empty
		// phone, phone length, password, then confirmation. The first check that fails shows its
		// message and stops; only a form that passes every check reaches the name confirmation
		// dialog.
		btn_save_processed.setOnClickListener((new OnClickListener() {

			public void onClick(android.view.View v) {
				
				first_name = edit_first_name.getText().toString().trim();
				last_name = edit_last_name.getText().toString().trim();
				email_id = edit_email_id.getText().toString().trim();
				phone_number = edit_phone_number.getText().toString().trim();
				password = edit_password.getText().toString().trim();
				String confirm_password = edit_confirm_password.getText().toString().trim();
				referral = edit_referral.getText().toString().trim();
				
				if(first_name.equals(""))
				{
					Methods.openUtilityDialog(activity,"Please enter First Name");
				}
				else if(last_name.equals(""))
				{
					Methods.openUtilityDialog(activity,"Please enter Last Name");
				}
				else if(email_id.equals(""))
				{
					Methods.openUtilityDialog(activity,"Please enter Email ID");
				}
				
				else if(!isValidEmail(email_id))
				{
					Methods.openUtilityDialog(activity,"Please enter valid Email ID");
				}
					
				else if(phone_number.equals(""))
				{
					
					Methods.openUtilityDialog(activity,"Please enter Mobile Number");
				}
				
				else if(phone_number.length()!=10)
				{
					Methods.openUtilityDialog(activity,"Please enter correct Mobile Number");
				}
				else if((!isValid(edit_password)) && (type.equals("")))
				{
					Methods.openUtilityDialog(activity,"Please enter Password");
				}
				else if(!password.equals(confirm_password) && (type.equals("")))
				{
					Methods.openUtilityDialog(activity,"Password & Confirm password do not match");
				}
				else
				{
					showNameDialog();
					
				}
								
				
			}
			
		}));

		link_facebook.setOnClickListener(this);
		


		
		register_terms_condition = (TextView)rootView.findViewById(R.id.register_terms_condition);

		register_terms_condition.setText(ss);
		register_terms_condition.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Needs network access and Play services. isGp is set first so the next onConnected loads
		// the profile; a stored failure starts its resolution with REQUEST_CODE_SIGN_IN, and if
		// that intent can't be sent the client simply connects again.
		lin_link_gplus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.checkInternetConnection(activity)) {
					isGp=true;
				int connectionStatusCode = GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(activity);
				if (connectionStatusCode == ConnectionResult.SUCCESS) {
					if (mConnectionResult != null) {
						try {
							mConnectionResult.startResolutionForResult(activity,
									REQUEST_CODE_SIGN_IN);
						} catch (IntentSender.SendIntentException e) {
							mGoogleApiClient.connect();
						}
					}
				} else {
					Toast.makeText(activity,
							"Google Play Service not available.", Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				AppUtils.noInternetDialog(activity);
			}
			}
		});
		// The fields outlive a view rebuild on the same instance, so the social prefill and the
		// chosen photo are applied again here.
		if(!type.equals("")){
			setvalues();
		}
		if(!selectedImagePath.equals("")){
			setImage(selectedImagePath);
		}
		return rootView;
	}

	/**
	 * Returns false when AppUtils.hasText(edtval) is false or the text holds a space (char 32).
	 * "ab c" gives false. When hasText is true and the text has no characters, the loop never runs
	 * and the result stays true.
	 */
	private Boolean isValid(EditText edtval) {
		Boolean val = true;
		if (AppUtils.hasText(edtval)) {
			
			for (int i = 0; i < edtval.getText().length(); i++) {
				if (edtval.getText().charAt(i) == 32) {
					val = false;
					break;
				}else
					val = true;
			}

		} else
			val = false;
		return val;
	}
	
	private boolean isValidEmail(String email){
		   String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		    Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		    Matcher matcher = pattern.matcher(email);
		    return matcher.matches();
		}


	/**
	 * Concatenates every line without separators and closes the stream in finally even if reading
	 * fails; "{\n\"a\":1\n}" becomes "{\"a\":1}".
	 */
	public static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String result = "";
		String line = "";
		try {
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		} finally {
		inputStream.close();
		}
		return result;

	}
	

	/**
	 * Expects exactly seven params in this order: first name, last name, email, phone, password,
	 * referral, device ID; shifting one sends it under the wrong JSON key.
	 */
	private class RegistrationTask extends AsyncTask<String, Integer, String> {

		/**
		 * Kept from params[3] so the result handlers can store the phone after the background work
		 * ends.
		 */
		String phone_number;
		


		public RegistrationTask(String type) {
		}

		@Override
		protected void onPreExecute() {
			// Non-cancelable progress dialog, closed by either onPostExecute or onCancelled.
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Please Wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			InputStream inputStream = null;
			String result = "";
			
			
			String first_name = params[0];
			String last_name = params[1];
			String email_id = params[2];
			phone_number = params[3];
			String password = params[4];
			String referral = params[5];
			String gcmid = params[6];
			
			try {
				
				// 1. create HttpClient
				HttpClient httpclient =(new MyHttpClient()).getInstance();
				
				// 2. make POST request to the given URL
				HttpPost httpPost = new HttpPost(
						"https://api.grocer.example/Customers.svc/UserSignUp");

				String json = "";

				// 3. build jsonObject
				JSONObject jsonObject = new JSONObject();
				jsonObject.accumulate("FirstName", first_name);
				jsonObject.accumulate("LastName", last_name);
				jsonObject.accumulate("Email", email_id);
				jsonObject.accumulate("DeviceType", "android");
				jsonObject.accumulate("MobileNumber", phone_number);
				jsonObject.accumulate("FamilyCode", "");
				jsonObject.accumulate("Password", password);
				jsonObject.accumulate("CityId", "0");
				jsonObject.accumulate("LocalityId", "0");
				jsonObject.accumulate("ReferralCode", referral);
				jsonObject.accumulate("DeviceId", gcmid);
				// Social IDs come from the static info: "fb" fills FbUserID, "gp" fills
				// GoogleUserID, and any other type sends both as empty strings.
				if(type.equals("fb"))
					jsonObject.accumulate("FbUserID", info.getFbID());
				else
					jsonObject.accumulate("FbUserID", "");

				if(type.equals("gp"))
					jsonObject.accumulate("GoogleUserID", info.getgID());
				else
					jsonObject.accumulate("GoogleUserID", "");
				
				jsonObject.accumulate("TwitterUserID", "");
				jsonObject.accumulate("ImageName", "jpg");
				jsonObject.accumulate("Address1", "");
				jsonObject.accumulate("Address2", "");
				jsonObject.accumulate("ZipCode", "");
				// The photo key is added only when a path was chosen and encoding succeeded;
				// otherwise the key is left out entirely.
				String img=getBase64String(selectedImagePath);
				if(valid(img))
				jsonObject.accumulate("ImageBase64String", img);

				// 4. convert JSONObject to JSON to String
				json = jsonObject.toString();
				StringEntity se = new StringEntity(json);
				httpPost.setEntity(se);

				// 5. set Post header as JSON Content-Type
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				// 6. Execute POST request to the given URL
				HttpResponse httpResponse = httpclient.execute(httpPost);

				// 7. receive response as inputStream
				inputStream = httpResponse.getEntity().getContent();

				// 8. convert inputStream to string
				if (inputStream != null)
					result = convertInputStreamToString(inputStream);
				else
					result = "Did not work!";

			} catch (Exception e) {
				// Any exception leaves result at "", and cancel(true) makes AsyncTask pass the
				// returned value to onCancelled instead of onPostExecute, so failures end there.
				cancel(true);
			}
			return result;
		}

		@Override
		protected void onCancelled(String result) {
			pDialog.dismiss();
			Log.e("DANGER", "Result received");
			if (valid(result)) {
				try {
					JSONObject main = new JSONObject(result);

					String code = main.getString("Code");
					String msg = main.getString("Message");
					boolean status = main.getBoolean("Status");
					if (status) {
						// Success needs Status true and a Code of "OK" in any case; otherwise the
						// server Message is shown by MessageAlert, which offers a move to login.
						if (code.equalsIgnoreCase("OK")) {
							JSONObject c = main.getJSONObject("Payload");
							// The membership ID arrives as a number and is rounded to an int: 41.0
							// gives 41, 41.6 gives 42.
							Double val = c.getDouble("MemberShipId");
							int id = (int) Math.round(val);
							String CreditLimit = c.getString("CreditLimit");
							String ReferralCode = c.getString("ReferralCode");
							String familyCode = c.getString("familyCode");
							String OTN = c.getString("OTN");
							AppPreferences.setAppuserId(activity, id);
							AppPreferences.setCredit(activity, CreditLimit);
							AppPreferences.setotp(activity, OTN);

							AppPreferences.setrefferal(activity, ReferralCode);
							AppPreferences.setfamily(activity, familyCode);

							AppPreferences.setActive(activity, false);
							AppPreferences.setuserid(
									activity,
									c.getString("CustomerID"));
							AppPreferences.setRefferalamnt(activity, "0.0");
							AppPreferences.setLogintype(activity, type);
							AppPreferences.setphone(activity, phone_number);
							OTPDialogAlert();
						} else {
							MessageAlert(msg);
						}

					} else {
						
						MessageAlert(msg);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
					Methods.openUtilityDialog(activity,"Please try again");
				}


			}else{
				MessageAlert("Please try again");
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Only null is filtered here; "Did not work!" or any other non-JSON body fails to
			// parse and shows the retry dialog from the catch block.
			pDialog.dismiss();
			Log.e("DANGER", "onPostExecute Result received");
			System.out.println("Registration result received");

			if (result != null) {
				try {
					JSONObject main = new JSONObject(result);

					String code = main.getString("Code");
					String msg = main.getString("Message");
					boolean status = main.getBoolean("Status");
					if (status) {
						if (code.equalsIgnoreCase("OK")) {
							JSONObject c = main.getJSONObject("Payload");

							Double val = c.getDouble("MemberShipId");
							int id = (int) Math.round(val);
							String CreditLimit = c.getString("CreditLimit");
							String ReferralCode = c.getString("ReferralCode");
							String familyCode = c.getString("familyCode");
							String OTN = c.getString("OTN");
							AppPreferences.setAppuserId(activity, id);
							AppPreferences.setCredit(activity, CreditLimit);
							AppPreferences.setotp(activity, OTN);

							AppPreferences.setrefferal(activity, ReferralCode);
							AppPreferences.setfamily(activity, familyCode);

							// Marks the account active and stores the IDs, credit, OTN, referral
							// and family codes, login type and phone before starting OTP
							// verification.
							AppPreferences.setActive(activity, true);
							AppPreferences.setuserid(
									activity,
									c.getString("CustomerID"));
							Log.e("Code", familyCode);
							Log.e("ID", AppPreferences.getuserid(activity));
							AppPreferences.setRefferalamnt(activity, "0.0");
							AppPreferences.setLogintype(activity, type);
							AppPreferences.setphone(activity, phone_number);
							OTPDialogAlert();
						} else {
							MessageAlert(msg);
						}

					} else {
						MessageAlert(msg);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
					Methods.openUtilityDialog(activity,"Please try again");
				}

			}
		}


	}

	/**
	 * Returns null for a blank path or any failure; an unreadable file makes decodeFile return
	 * null, and the scaling then throws and is caught. Otherwise the image is scaled so its longer
	 * side is 400 px, compressed as JPEG at quality 100 and encoded with Base64.DEFAULT, which
	 * wraps lines.
	 */
	public static String getBase64String(String Imagepath) {
		String encodedImage = null;
		if(valid(Imagepath))
		{
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(Imagepath);
			bitmap = scaleDown(bitmap, 400, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			byte[] imageInByte = baos.toByteArray();

			encodedImage = Base64.encodeToString(imageInByte, Base64.DEFAULT);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		return encodedImage;
	}
	/**
	 * The ratio is the smaller of the two fits, so the longer side becomes maxImageSize; 1600x1200
	 * gives ratio 0.25 and 400x300, and smaller images are enlarged, so 200x100 gives ratio 2 and
	 * 400x200.
	 */
	public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
		    boolean filter) {
		    float ratio = Math.min(
		            (float) maxImageSize / realImage.getWidth(),
		            (float) maxImageSize / realImage.getHeight());
		    int width = Math.round((float) ratio * realImage.getWidth());
		    int height = Math.round((float) ratio * realImage.getHeight());

		    Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
		            height, filter);
		    return newBitmap;
		}
	/**
	 * True only for a non-null string with at least one non-whitespace character.
	 */
	public static boolean valid(String pro) {
		boolean val = false;
		if (pro != null && !pro.trim().equals(""))
			val = true;
		

		return val;
	}
	
	
	


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result goes to the Facebook session first so its login can finish; the request
		// codes below are then matched separately.
		Session.getActiveSession().onActivityResult(activity, requestCode,
				resultCode, intent);
		
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {

			// Camera result: the picture was written to fileUri, so its path is shown and the
			// media scanner is told. Any exception, such as a null fileUri, is only logged.
			case 1001:
				try{
				String picturePath = fileUri.getPath();
				setImage(picturePath);
				galleryAddPic();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
				
			// Gallery result: the content URI is turned into a file path through the MediaStore
			// DATA column.
			case 1002:
			
				
				if(intent!=null){
					mImageCaptureUri = intent.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = activity
							.getContentResolver()
							.query(mImageCaptureUri, filePathColumn, null, null,
									null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
				setImage(picturePath);
				}
			break;
			}
		}

		// Any canceled result clears flag so that the Facebook button works again.
		if (resultCode == Activity.RESULT_CANCELED) {
			flag=false;
		}
		// A canceled Google request clears isGp; OK connects an idle client, and onConnected then
		// loads the profile while isGp is still set.
		if (requestCode == REQUEST_CODE_SIGN_IN
				|| requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
			if (resultCode == Activity.RESULT_CANCELED) {
				isGp=false;
			} else if (resultCode == Activity.RESULT_OK) {
				if (!mGoogleApiClient.isConnected()
						&& !mGoogleApiClient.isConnecting()) {
					mGoogleApiClient.connect();
				}
			}
		}

	}

	/**
	 * Titled "Welcome Back": Login opens LoginActivity with Type "slogin" and finishes the host
	 * activity, and Cancel only closes the dialog. Used for server rejections and failed profile
	 * lookups.
	 */
	private void MessageAlert(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		// set title
		alertDialogBuilder.setTitle("Welcome Back");

		// set dialog message
		alertDialogBuilder
				.setMessage(message)
				.setNegativeButton("Login",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(activity,LoginActivity.class).putExtra("Type", "slogin");
								activity.startActivity(intent);	
								activity.finish();
							}
						})
				.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();

							}
						});
		// create alert dialog

		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * The cast requires the host to be RegisterActivity, so request code 111 returns to that
	 * activity and not to this fragment.
	 */
	private void OTPDialogAlert() {
		Intent i = new Intent(getActivity(), OTPActivity.class);
		((RegisterActivity)getActivity()).startActivityForResult(i, 111);
		
	}
	
	/**
	 * One shared instance lets onStop remove exactly the callback that onStart added; the same
	 * object is also given to restoreSession and to the open requests.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	@Override
	public void onStart() {
		super.onStart();

		// Connecting on every start triggers onConnected each time; isGp keeps those connects from
		// loading a profile.
		mGoogleApiClient.connect();
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();

		mGoogleApiClient.disconnect();
		Session.getActiveSession().removeCallback(statusCallback);
		
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedState) {
		// fileUri is saved under "URI" so a recreated fragment can still find the camera file;
		// onActivityCreated reads it back.
		if(fileUri!=null)
		savedState.putString("URI", fileUri.toString());
		Session session = Session.getActiveSession();
		Session.saveSession(session, savedState);
		super.onSaveInstanceState(savedState);
	}

	@Override
	public void onClick(View v) {
		// A session that is neither opened nor closed is opened for read with the email, birthday,
		// public profile and friends permissions; otherwise openActiveSession is called with UI
		// allowed. flag is then set so the callback fetches the profile.
		if( v.equals(link_facebook)) {
			if(!flag){
				if (AppUtils.checkInternetConnection(activity)) {

				Session session = Session.getActiveSession();
				if (!session.isOpened() && !session.isClosed()) {
					Session.OpenRequest op = new Session.OpenRequest(activity);
					List<String> list = new ArrayList<String>();
					list.add("email");
					list.add("user_birthday");
					list.add("public_profile");
					list.add("user_friends");
					op.setPermissions(list);
					session.openForRead(op.setCallback(statusCallback));

				} else {
					Session.openActiveSession(activity, true, statusCallback);
				}
				flag=true;
			}else{
				AppUtils.noInternetDialog(activity);
			}
			}
		}
		
	}
	/**
	 * Blocking progress dialog that the shared listener dismisses when a profile task finishes.
	 */
	private void showdialog() {
		pd=new ProgressDialog(activity);
		pd.setCancelable(false);
		pd.setMessage("Please wait...");
		pd.show();
	}
	/**
	 * Hides both password fields even when info is null. Names and email are copied only when
	 * non-empty. The picture comes from the Facebook Graph picture of the FB ID for "fb", from the
	 * stored URL for "gp", and otherwise from the stored value appended to the avatar base path;
	 * any load error shows the placeholder.
	 */
	protected void setvalues() {
		edit_password.setVisibility(View.GONE);
		edit_confirm_password.setVisibility(View.GONE);
		if(info!=null){
			type=info.getLoginType();
			if(info.getName()!=null && !info.getName().equals(""))
			edit_first_name.setText(info.getName());
			if(info.getLname()!=null && !info.getLname().equals(""))
			edit_last_name.setText(info.getLname());
			if(info.getEmail()!=null && !info.getEmail().equals(""))
			edit_email_id.setText(info.getEmail());
			if(type.equals("fb")){
				loader.get("https://graph.facebook.com/"+info.getFbID()+"/picture?type=normal", new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						userImage.setImageResource(R.drawable.placeholder);
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							userImage.setImageBitmap(response.getBitmap());
						}
					}
				});
				
			}else if(type.equals("gp")){
				loader.get(AppPreferences.geturl(activity), new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						userImage.setImageResource(R.drawable.placeholder);
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							userImage.setImageBitmap(response.getBitmap());
						}
					}
				});
				
			}else{
				Log.w("DANGER", "path :: https://api.grocer.example/avatars/Customers/"+AppPreferences.geturl(activity));
				loader.get("https://api.grocer.example/avatars/Customers/"+AppPreferences.geturl(activity), new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						userImage.setImageResource(R.drawable.placeholder);
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							userImage.setImageBitmap(response.getBitmap());
						}
					}
				});
				
			}
		
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		UserInfo info = new UserInfo();
		// Runs only when the user asked for Google+ and a person is available. The first name
		// joins the given and middle names with no space, so "Ann" and "Marie" become "AnnMarie";
		// the email is the account name, and the photo URL is stored for setvalues to use.
		if ((Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null)&&isGp) {
			isGp=false;
			Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			Person.Image personImgurl = currentPerson.getImage();
			String personPhotoUrl = personImgurl.getUrl();
			info.setImageUrl(personPhotoUrl);
			AppPreferences.seturl(activity, personPhotoUrl);
			String firstname = "";
			String lastname = "";
			Person.Name name = currentPerson.getName();
			if (name.getGivenName() != null)
				firstname = name.getGivenName();
			if (name.getMiddleName() != null)
				firstname = firstname + name.getMiddleName();
			if (name.getFamilyName() != null)
				lastname = name.getFamilyName();
			info.setName(firstname);
			info.setLname(lastname);
			info.setgID(currentPerson.getId());

			info.setEmail(Plus.AccountApi.getAccountName(mGoogleApiClient));
			info.setLoginType("gp");
			showdialog();
			// The existence check reports back through listener, which dismisses the dialog opened
			// by showdialog and then shows an alert or fills the form.
			new CheckCustomerExistenceApiAsyncTask(activity,info,listener,"register","gp").execute();
			if(mGoogleApiClient.isConnected()){
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
			}
		}else{
			// The error dialog appears only if the user started the sign-in; isGp is cleared in
			// either case.
			if(isGp)
			AppUtils.openUtilityDialog(activity, "Can't establish a reliable connection to server, Please try again.");
			isGp=false;
			if(mGoogleApiClient.isConnected()){
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
			}
		}
	}


	@Override
	public void onConnectionSuspended(int cause) {
		 // Reconnects right away when the connection is suspended.
		 mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Kept for the Google+ button to resolve on the next tap.
		mConnectionResult = result;
	}

	/**
	 * Shared by FBMeAsyncTask and CheckCustomerExistenceApiAsyncTask: it closes the progress
	 * dialog, shows status through MessageAlert on failure and calls setvalues on success.
	 */
	FBMeAsyncTask.OnTaskComplete listener = new FBMeAsyncTask.OnTaskComplete()
	{
		@Override
		public void onTaskCompleted(Boolean success, String status)
		{
			if(pd!=null&&pd.isShowing())
			pd.dismiss();
			if(!success){
				
				MessageAlert(status);
			}else{
				setvalues();
			}
			
			
		}
	};
	
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,Exception exception) {
			
			// Fetches the profile only while flag is set, then clears it, so repeated callbacks
			// for an open session don't start a second fetch.
			if (session.isOpened()&&flag) {
				
				showdialog();
				
				new FBMeAsyncTask(activity, session.getAccessToken(),
						listener,"register").execute();
				
				flag=false;
			}
		}
	}
	// Google+ sign-in outcome forwarded by the host activity
	private BroadcastReceiver result = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A true "value" extra sets isGp and connects, so onConnected loads the profile;
			// anything else clears isGp.
			if (intent.getAction().equals("ONRESULT")) {
				if (intent.getBooleanExtra("value", false)) {
					isGp = true;
					mGoogleApiClient.connect();
				} else
					isGp = false;
			}
		}
	};
	@Override
	public void onDestroyView() {
		// Pairs with the registerReceiver call in onCreateView.
		super.onDestroyView();
		
		if(result!=null)
			activity.unregisterReceiver(result);
	}
	
	private void setImage(String picturePath) {
		// Stores the path for upload, decodes the image through AppUtils.doParse using the view
		// width for both target dimensions, and relabels the prompt.
		selectedImagePath = picturePath;
		userImage.setImageBitmap( AppUtils.doParse(picturePath, userImage.getWidth(), userImage.getWidth()));
		txtadd.setText("Change Photo");
	}
	
	private void galleryAddPic() {
		// Tells the media scanner about the camera file at fileUri so it shows up in the gallery.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    
	    mediaScanIntent.setData(fileUri);
	    activity.sendBroadcast(mediaScanIntent);
	}
	
	private File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	    if(!storageDir.exists()){
	    	storageDir.mkdirs();
	    }
	    File image = File.createTempFile(
	        imageFileName,  /* prefix */
	        ".jpg",         /* suffix */
	        storageDir      /* directory */
	    );

	    return image;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores the camera URI saved under "URI" in onSaveInstanceState.
		if (savedInstanceState != null) {
	        if (savedInstanceState.containsKey("URI")) {
	            fileUri = Uri.parse(savedInstanceState.getString("URI"));
	        }
	    }
	}
	@Override
	public void onDestroy() {
	
		if(mGoogleApiClient.isConnected()){
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
			}
		super.onDestroy();
	}
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Each of the five listened fields, on gaining focus, posts smoothScrollBy(100, 100) so
		// the scroll runs after the focus change has been handled.
		if(hasFocus && viewScroll!=null){
			switch (view.getId()) {
			case R.id.edit_confirm_password:{
				viewScroll.getHandler().post(new Runnable() {
		            public void run() {
		            	 viewScroll.smoothScrollBy(100, 100);
		            }
		        });
				break;
						}
			case R.id.edit_email_id:{
				viewScroll.getHandler().post(new Runnable() {
		            public void run() {
		            	 viewScroll.smoothScrollBy(100, 100);
		            }
		        });
				break;
						}
			case R.id.edit_last_name:{
				viewScroll.getHandler().post(new Runnable() {
		            public void run() {
		            	 viewScroll.smoothScrollBy(100, 100);
		            }
		        });
				break;
						}
			case R.id.edit_password:{
				viewScroll.getHandler().post(new Runnable() {
		            public void run() {
		            	 viewScroll.smoothScrollBy(100, 100);
		            }
		        });
				break;
						}
			case R.id.edit_phone_number:{
				viewScroll.getHandler().post(new Runnable() {
		            public void run() {
		            	 viewScroll.smoothScrollBy(100, 100);
		            }
		        });
				
				break;
						}

			}
		}
		
	}
	
	private void showNameDialog() {
		   

		// Shows the name for confirmation. Confirm closes the dialog and starts RegistrationTask
		// with the snapshot fields plus the stored device ID; Cancel only closes it and leaves the
		// form as it was.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		View nameDialogView = LayoutInflater.from(activity).inflate(
				R.layout.confirm_namedialog, null);
		TextView msgtext = (TextView) nameDialogView.findViewById(R.id.confirm_msg_text);
		Button confirm = (Button) nameDialogView.findViewById(R.id.confirm_name) ;
		Button cancel = (Button) nameDialogView.findViewById(R.id.cancel) ;
		TextView title=(TextView)nameDialogView.findViewById(R.id.pop_up_title);
		title.setText("Please Confirm Name");
		String msg="Please confirm your name "+first_name+" "+last_name+". Changes to this will need to be requested through our support desk.";
		msgtext.setText(msg);
		dialog.setView(nameDialogView);
		
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nameDialog.dismiss();
				new RegistrationTask(type).execute( first_name, last_name, email_id, phone_number, password, referral,AppPreferences.getID(activity));
				
			}
		});
		
		
		
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nameDialog.dismiss();
			
			}
		});
		
		
		// nameDialog is assigned before show(), so it is set by the time either button listener
		// reads it.
		nameDialog = dialog.create();
		nameDialog.show();
	}
	
	/**
	 * Held in a field so the button listeners, created before the dialog exists, can close it.
	 */
	private  AlertDialog nameDialog;
	
	

}
