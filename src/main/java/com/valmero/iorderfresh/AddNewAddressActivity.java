/*
 * Collects a six-digit pincode, looks up its localities through a web service, and then either
 * hands off to registration or posts an address update. The screen runs in one of two modes,
 * chosen in init from the "from" extra and later recognised in done() by the label on btn_done.
 * The activity shares MySingleton.pincode and MySingleton.locationModelList with the rest of the
 * app: it writes them after a lookup and reads them in the non-splash mode. A profile refresh
 * through the listener, or a result from the registration screen, ends the screen by calling
 * setResult and finish.
 */
package com.valmero.iorderfresh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmero.iorderfresh.adapter.SpinnerAdapter;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.GetProfileAsyncTask;
import com.valmero.iorderfresh.dao.LocationModel;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.GetDataUsingWService;
import com.valmero.iorderfresh.util.GetWebServiceData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * As a GetWebServiceData, this activity receives the pincode lookup replies; service counter 0
 * sends them to parseLocatlities.
 */
public class AddNewAddressActivity extends BaseActivity implements
		View.OnClickListener, GetWebServiceData, RadioGroup.OnCheckedChangeListener {
	EditText edit_pincode, edit_house, edit_street, edit_landmark;
	TextView txt_add_new_address, no_location_text;
	RadioGroup address_type;
	String addresstype;
	RadioButton home, office, other;
	Button btn_cancel, btn_done;
	Spinner spinner1;
	/**
	 * Each showdialog call replaces this reference, and the profile listener is the only place
	 * that dismisses it.
	 */
	private ProgressDialog pd;

	private void showdialog() {
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage("Please wait...");
		pd.show();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.layout_add_new_address;
	}

	@Override
	public void initialize() {
		txt_add_new_address = (TextView) findViewById(R.id.txt_add_new_address);
		txt_add_new_address.setText("Location");

		edit_pincode = (EditText) findViewById(R.id.edit_pincode);
		edit_house = (EditText) findViewById(R.id.edit_house);
		edit_street = (EditText) findViewById(R.id.edit_street);
		edit_landmark = (EditText) findViewById(R.id.edit_landmark);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		address_type = (RadioGroup) findViewById(R.id.address_type);
		home = (RadioButton) findViewById(R.id.home);
		office = (RadioButton) findViewById(R.id.office);
		other = (RadioButton) findViewById(R.id.other);
		// setSelected changes only the view's selected state, not the group's checked button, so
		// it does not trigger onCheckedChanged.
		home.setSelected(true);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_done = (Button) findViewById(R.id.btn_done);
		no_location_text = (TextView) findViewById(R.id.no_location_text);
		no_location_text
				.setText("Currently we do not serve at your Pincode Location, still you can go ahead and register, we will notify yo as soon as we start delivery at your location");
		btn_cancel.setOnClickListener(this);
		btn_done.setOnClickListener(this);
		address_type.setOnCheckedChangeListener(this);

		// Look up the localities once a full six-digit pincode is entered
		edit_pincode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This runs on every edit that leaves exactly six characters, whether typed,
				// pasted, or deleted back from seven. For example, entering the sixth digit of
				// 123456 sends "Pincode=123456" with counter 0.
				if (s.length() == 6) {
					String content = "Pincode=" + s;
					GetDataUsingWService webService = new GetDataUsingWService(
							AddNewAddressActivity.this,
							"https://api.shop.example/Api.aspx?GetPincodeLocations",
							0, content, true, "Loading ...",
							AddNewAddressActivity.this);
					webService.execute();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void init(Bundle save) {
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			// Whenever extras exist, this requires a "from" string, because equalsIgnoreCase is
			// called on its value. With no extras at all, neither branch runs and the layout
			// defaults stay in place.
			if (extra.getString("from").equalsIgnoreCase("splash")) {
				// In splash mode only the pincode field stays visible, and the "Continue" label is
				// what done() checks to start registration.
				edit_house.setVisibility(View.GONE);
				edit_landmark.setVisibility(View.GONE);
				edit_street.setVisibility(View.GONE);
				address_type.setVisibility(View.GONE);
				btn_done.setText("Continue");
			} else {
				// This reuses the pincode and localities from an earlier lookup. The pincode field
				// is disabled so the spinner's list cannot drift from it.
				edit_pincode.setText(MySingleton.pincode);
				spinner1.setAdapter(new SpinnerAdapter(this,
						MySingleton.locationModelList));
				spinner1.setVisibility(View.VISIBLE);
				edit_pincode.setEnabled(false);
				address_type.setVisibility(View.GONE);
				btn_done.setText("Done");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (AppUtils.checkInternetConnection(this)) {
				showdialog();
				// Cancel also refreshes the profile; the listener dismisses the dialog and, on
				// success, finishes the screen with RESULT_OK.
				new GetProfileAsyncTask(this, listener, "").execute();

			} else {
				AppUtils.noInternetDialog(AddNewAddressActivity.this);
			}
			break;
		case R.id.btn_done:
			if (AppUtils.checkInternetConnection(this)) {
				done();
			} else {
				AppUtils.noInternetDialog(AddNewAddressActivity.this);
			}
			break;
		}
	}

	/**
	 * A false result shows the message. A true result with "Success" or "address" returns
	 * RESULT_OK and closes the screen. A true result with any other message only dismisses the
	 * progress dialog.
	 */
	FBMeAsyncTask.OnTaskComplete listener = new FBMeAsyncTask.OnTaskComplete() {
		@Override
		public void onTaskCompleted(Boolean result, String msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (result == false) {
				MessageAlert(msg);
			} else if (result == true && msg.equals("Success")) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			} else if (result == true && msg.equals("address")) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		}
	};

	private void MessageAlert(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Alert");
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						return;
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the registration launch in done(), and that screen's OK or
		// CANCELED result is passed straight back to this activity's caller.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_CANCELED, returnIntent);
				finish();
			}
		}
	}

	private void done() {
		if (btn_done.getText().toString().equalsIgnoreCase("Continue")) {
			// Only the trimmed length is checked, so "12345 " fails with a length of 5. The value
			// stored on the next line is the untrimmed text.
			if (edit_pincode.getText().toString().trim().length() != 6) {
				MessageAlert("Please enter a valid 6 digit pincode");
				return;
			}
			MySingleton.pincode = edit_pincode.getText().toString();
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent, 1);
		} else {
			addAddress();
		}
	}

	private void addAddress() {
		String locationid = "", string_home = "", string_street = "", string_landmark = "";
		String address;
		try {
			// This takes the entry at the spinner's selected position. If there is no selection or
			// the list is empty, locationid stays "".
			for (int i = 0; i < MySingleton.locationModelList.size(); i++) {
				if (i == spinner1.getSelectedItemPosition()) {
					locationid = MySingleton.locationModelList.get(i)
							.getLocationid();
				}
			}

			string_home = edit_house.getText().toString();
			string_street = edit_street.getText().toString();
			string_landmark = edit_landmark.getText().toString();

			// Empty fields still keep their separators; for example, house "12", street "Main" and
			// an empty landmark give "12 , Main , ".
			address = string_home + " , " + string_street + " , "
					+ string_landmark;

			StringBuilder content = new StringBuilder();
			content.append("AddressType=").append("Home");
			content.append("&Pincode=").append(edit_pincode.getText().toString());
			content.append("&LocationID=").append(locationid);
			// Only the free-text address is percent-encoded, so spaces or '&' in it cannot split
			// the form body; the other values are appended as they are.
			content.append("&Address=").append(Uri.encode(address));
			content.append("&MembershipID=").append(
					AppPreferences.getAppUserid(this));

			String contents = content.toString();
			Log.w("content", contents);

			// For each UpdateStatus entry, a Result of "true" (in any case) starts a profile
			// refresh behind the progress dialog. Msg is toasted for every entry, and a parse
			// failure shows an alert instead.
			GetWebServiceData getWebServiceData = new GetWebServiceData() {

				@Override
				public void getWebServiceResponse(String responseData,
						int serviceCounter) {

					Log.w("responseData", responseData);
					try {
						JSONObject RootJsonObject = new JSONObject(responseData);
						JSONArray array = RootJsonObject.getJSONArray("UpdateStatus");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonobject = array.getJSONObject(i);
							boolean Result = jsonobject.getString("Result").equalsIgnoreCase("true") ? true : false;
							if (Result) {
								showdialog();
								new GetProfileAsyncTask(AddNewAddressActivity.this, listener, "").execute();
							}
							String Msg = jsonobject.getString("Msg");
							bToast(Msg);
						}
					} catch (Exception e) {
						MessageAlert("Unable to update address. Please try again.");
					}
				}
			};
			GetDataUsingWService webService = new GetDataUsingWService(
					this,
					"https://api.shop.example/Api.aspx?UpdateCustomerAddress",
					0,
					contents,
					true,
					"Sending Request ....",
					getWebServiceData);
			webService.execute();
		} catch (Exception e) {
			Log.w("Exception ", e.toString());
		}
	}

	@Override
	public void getWebServiceResponse(String responseData, int serviceCounter) {
		// Only counter 0, the pincode lookup, is handled; any other counter is ignored.
		switch (serviceCounter) {
		case 0:
			parseLocatlities(responseData);
			break;
		}
	}

	/**
	 * Entries are collected in a local list and replace the shared list only after the whole array
	 * parses, so a bad entry leaves the previous localities untouched. An empty array clears the
	 * shared list and shows an empty spinner.
	 */
	private void parseLocatlities(String responseData) {
		try {
			JSONObject RootJsonObject = new JSONObject(responseData);
			JSONArray PincodeLocations = RootJsonObject
					.getJSONArray("PincodeLocations");
			List<LocationModel> locations = new ArrayList<LocationModel>();
			for (int i = 0; i < PincodeLocations.length(); i++) {
				JSONObject jsonobject = PincodeLocations.getJSONObject(i);
				String locationid = jsonobject.getString("LocationID");
				String locationname = jsonobject.getString("LocationName");
				// Visibility is set once per entry, so only the last entry decides it: [A, No
				// Location] shows the notice, while [No Location, A] hides it.
				if (locationname.equalsIgnoreCase("No Location")) {
					no_location_text.setVisibility(View.VISIBLE);
				} else {
					no_location_text.setVisibility(View.GONE);
				}
				locations.add(new LocationModel(locationid,
						locationname));
			}
			MySingleton.locationModelList.clear();
			MySingleton.locationModelList.addAll(locations);
			spinner1.setAdapter(new SpinnerAdapter(this,
					MySingleton.locationModelList));
			spinner1.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			MessageAlert("Unable to load locations. Please try again.");
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.home:
			addresstype = "home";
			break;
		case R.id.office:
			addresstype = "office";
			break;
		case R.id.other:
			addresstype = "other";
			break;

		default:
			break;
		}
	}
}
