/*
 * Shows the customer's home, office and other addresses and lets each be edited in a dialog.
 * initialize requests the customer record with counter 0. getWebServiceResponse parses it into the
 * string fields, saves the addresses and contact details to AppPreferences, and reveals the rows
 * through decision. Each edit dialog fetches the locations for a pincode into locationModelList,
 * which backs its spinner. Done posts the address with the chosen location id. On success it
 * updates the shown text, the matching preference and the remembered location names.
 */
package com.valmero.iorderfresh;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmero.iorderfresh.adapter.SpinnerAdapter;
import com.valmero.iorderfresh.dao.LocationModel;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.GetDataUsingWService;
import com.valmero.iorderfresh.util.GetWebServiceData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity implements OnClickListener,GetWebServiceData {
	/**
	 * These fields are filled from the CustomerInfo response. HomeLocation and OfficeLocation hold
	 * location names, not ids, and are compared with spinner entries to preselect one.
	 */
	String	FirstName,LastName,MobileNo,Email,HomeAddress,
	RefLocationID,ZipCode,OfficeAddress,OfficeLocationID,OfficePincode,
	OtherAddress,OtherLocationID,OtherPincode, HomeLocation, OfficeLocation;
	TextView edit_office,edit_home,edit_other,txt_home_address,txt_office_address,txt_other_address;
	/**
	 * A single list shared by every lookup and the Done handler. Each lookup clears and refills
	 * it, and Done reads it by spinner position, so it has to match the adapter currently set.
	 */
	List<LocationModel> locationModelList = new ArrayList<>();
	LinearLayout linear_home, linear_office, linear_other;
	String type="";
	
	@Override
	public int getActivityLayout() {
		return R.layout.activity_my_address;
	}

	@Override
	public void init(Bundle save) {

	}

	@Override
	public void initialize() {
		setTitle("My Address");
		linear_home = (LinearLayout) findViewById(R.id.linear_home);
		linear_office = (LinearLayout) findViewById(R.id.linear_office);
		linear_other = (LinearLayout) findViewById(R.id.linear_other);
		txt_home_address = (TextView) findViewById(R.id.txt_home_address);
		txt_other_address = (TextView) findViewById(R.id.txt_other_address);
		txt_office_address = (TextView) findViewById(R.id.txt_office_address);
		edit_home = (TextView) findViewById(R.id.edit_home);
		edit_office = (TextView) findViewById(R.id.edit_office);
		edit_other = (TextView) findViewById(R.id.edit_other);
		edit_home.setOnClickListener(this);
		edit_office.setOnClickListener(this);
		edit_other.setOnClickListener(this);

		// The request body is form-style, for example "MembershipID=42". The reply is routed to
		// getWebServiceResponse with counter 0.
		StringBuilder sb= new StringBuilder();
		sb.append("MembershipID=").append(AppPreferences.getAppUserid(this));
		String str=sb.toString();
		GetDataUsingWService getAds = new GetDataUsingWService(this, "https://cp.shop.example/ShopApi.aspx?GetCustomerInfo", 0, str, true, "Loading ...", this);
		getAds.execute();
	}

	/**
	 * A row is shown only when its field is non-null, and that includes empty strings. Rows whose
	 * field is null keep the visibility given by the layout.
	 */
	private void decision(){
		if(HomeAddress!=null){
			linear_home.setVisibility(View.VISIBLE);
			txt_home_address.setText(HomeAddress);
		}if(OfficeAddress!=null){
			linear_office.setVisibility(View.VISIBLE);
			txt_office_address.setText(OfficeAddress);
		}if(OtherAddress!=null){
			linear_other.setVisibility(View.VISIBLE);
			txt_other_address.setText(OtherAddress);
		}
	}

	@Override
	public void onClick(View v) {
		// Each edit button opens the dialog with that type's pincode and address. HomeLocation is
		// passed as the location in all three cases.
		switch (v.getId()) {
			case R.id.edit_home:
				addNewAddress(ZipCode,"Home",HomeAddress,HomeLocation);
				break;
			case R.id.edit_office:
				addNewAddress(OfficePincode,"Office",OfficeAddress,HomeLocation);
				break;
			case R.id.edit_other:
				addNewAddress(OtherPincode,"Other",OtherAddress,HomeLocation);
				break;
		}
	}

	private void addNewAddress(String pincode, final String type1, String add, String Location){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_new_address);
		final EditText edit_pincode = (EditText) dialog.findViewById(R.id.edit_pincode);
		// A null pincode or the literal text "null" (in any case) becomes an empty field. Any
		// other value, such as "560001", is shown as is.
		final String pincode1 = pincode==null ? "" : pincode.equalsIgnoreCase("null") ? "" : pincode;
		edit_pincode.setText(pincode1);
		final Spinner spinner1 = (Spinner) dialog.findViewById(R.id.spinner1);
		final EditText edit_house = (EditText) dialog.findViewById(R.id.edit_house);
		final EditText edit_street = (EditText) dialog.findViewById(R.id.edit_street);
		final EditText edit_landmark = (EditText) dialog.findViewById(R.id.edit_landmark);
		RadioGroup address_type = (RadioGroup) dialog.findViewById(R.id.address_type);
		RadioButton home = (RadioButton) dialog.findViewById(R.id.home);
		RadioButton office = (RadioButton) dialog.findViewById(R.id.office);
		RadioButton other = (RadioButton) dialog.findViewById(R.id.other);


		StringBuilder sb= new StringBuilder();
		// The pincode is sent as passed, not pincode1. StringBuilder writes a null pincode as the
		// text null.
		sb.append("Pincode=").append(pincode);
		String str=sb.toString();

		GetWebServiceData getWebServiceData= new GetWebServiceData() {
			@Override
			public void getWebServiceResponse(String responseData, int serviceCounter) {
				
				try{
				// The list is cleared first so entries from an earlier lookup do not remain behind
				// the new adapter.
				locationModelList.clear();
				JSONObject jsonObject = new JSONObject(responseData);
				JSONArray jsonArray = jsonObject.getJSONArray("PincodeLocations");
				for(int i =0;i<jsonArray.length();i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String locationid = obj.getString("LocationID");
					String locationname = obj.getString("LocationName");
					LocationModel locationModel = new LocationModel(locationid,locationname);
					locationModelList.add(locationModel);
				}
				
				spinner1.setAdapter(new SpinnerAdapter(MyAddressActivity.this,locationModelList));

				// The home-location match is applied last, so it wins when both names are in the
				// list, except in the office dialog.
				int LocationIndex = getLocationIndex();
				int OfficeLocationIndex = getOfficeLocationIndex();
 
				if (OfficeLocationIndex>=0) {
					spinner1.setSelection(OfficeLocationIndex);
				}				
 
				// For example, with the home name at index 2 and the office name at index 5, the
				// Home and Other dialogs end on 2 and the Office dialog stays on 5. If the office
				// name is absent (index -1), every dialog takes 2.
				if (LocationIndex>=0 && !(type1.equals("Office") && OfficeLocationIndex>=0)) {
					spinner1.setSelection(LocationIndex);
				}
					
				}
				catch (Exception  e){}
			}
		};
		// The reply goes to the callback above rather than to the activity's own
		// getWebServiceResponse.
		GetDataUsingWService getDataUsingWService= new GetDataUsingWService(this, "https://cp.shop.example/ShopApi.aspx?GetPincodeLocations", 0, str, true, "Loading ...", getWebServiceData);
		getDataUsingWService.execute();
		// Location is split before any field is set, so a null Location leaves all three fields
		// empty. Saved addresses use " , " as the separator, so "12 Main , Elm St , Park" fills
		// "12 Main ", " Elm St " and " Park". With fewer than three parts, the fields before the
		// missing index are filled and the rest stay empty.
		if (add!=null) {
			try {
			String ProductBreak[] = add.split(",");
			String ProductBreak1[] = Location.split(",");
			edit_house.setText(ProductBreak[0]);
			edit_street.setText(ProductBreak[1]);
			edit_landmark.setText(ProductBreak[2]);
			}
			catch(Exception e){

			}
		}
		// Only the button for type1 is checked and the other two are disabled, so the address type
		// cannot change inside the dialog.
		switch (type1){
			case "Home":
				home.setChecked(true);
				office.setEnabled(false);
				other.setEnabled(false);
				break;
			case "Office":
				office.setChecked(true);
				other.setEnabled(false);
				home.setEnabled(false);
				break;
			case "Other":
				other.setChecked(true);
				home.setEnabled(false);
				office.setEnabled(false);
				break;
		}
		edit_pincode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A lookup runs each time the text becomes exactly six characters. Unlike the
				// initial lookup, it does not preselect, so the spinner shows its first entry.
				if(s.length()==6){
					StringBuilder sb= new StringBuilder();
					sb.append("Pincode=").append(s);
					String str=sb.toString();

					GetWebServiceData getWebServiceData= new GetWebServiceData() {
						@Override
						public void getWebServiceResponse(String responseData, int serviceCounter) {
							try{
								locationModelList.clear();
								JSONObject jsonObject = new JSONObject(responseData);
								JSONArray jsonArray = jsonObject.getJSONArray("PincodeLocations");
								for(int i =0;i<jsonArray.length();i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									String locationid = obj.getString("LocationID");
									String locationname = obj.getString("LocationName");
									LocationModel locationModel = new LocationModel(locationid,locationname);
									locationModelList.add(locationModel);
								}
								spinner1.setAdapter(new SpinnerAdapter(MyAddressActivity.this,locationModelList));
							}
							catch (Exception  e){}
						}
					};

					GetDataUsingWService getDataUsingWService= new GetDataUsingWService(MyAddressActivity.this, "https://cp.shop.example/ShopApi.aspx?GetPincodeLocations", 0, str, true, "Loading ...", getWebServiceData);
					getDataUsingWService.execute();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btn_done = (Button) dialog.findViewById(R.id.btn_done);
		btn_done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String locationid = "";
				// Guards against a spinner with no entries (position -1), or a list that a newer
				// lookup has cleared or shortened.
				if (spinner1.getSelectedItemPosition() < 0 || spinner1.getSelectedItemPosition() >= locationModelList.size()) {
					bToast("Please select a location");
					return;
				}
				// The name is captured now, so the update callback records the location chosen at
				// tap time even if the spinner changes later.
				final String updatedLocation = locationModelList.get(spinner1.getSelectedItemPosition()).getLocationname();
				// The trimmed pincode must be six characters long. Otherwise only a prompt is
				// shown and no request is sent.
				if(edit_pincode.getText().toString().trim().length()==6) {
			try {
				// The loop picks the id at the selected position, the same entry the
				// updatedLocation name came from.
				for(int i =0;i<locationModelList.size();i++){
					if(i == spinner1.getSelectedItemPosition()){				
							locationid = locationModelList.get(i).getLocationid();						
					}
				}
				String line1 = edit_house.getText().toString();
				String line2 = edit_street.getText().toString();
				String line3 = edit_landmark.getText().toString();
				// Joined with " , ", the same commas that the split above relies on when the
				// dialog is reopened.
				final String address = (line1 + " , " + line2 + " , " + line3);

				StringBuilder sb= new StringBuilder();
				sb.append("AddressType=").append(type1);
				sb.append("&Pincode=").append(edit_pincode.getText().toString());
				sb.append("&LocationID=").append(locationid);
				// Only the address is percent-encoded. For example, "12 Main , Elm" is sent as
				// "12%20Main%20%2C%20Elm". The other values are appended unencoded.
				sb.append("&Address=").append(Uri.encode(address));
				sb.append("&MembershipID=").append(AppPreferences.getAppUserid(MyAddressActivity.this));
				String str=sb.toString();
				Log.w("content", str);

				GetWebServiceData getWebServiceData= new GetWebServiceData() {
					@Override
					public void getWebServiceResponse(String responseData, int serviceCounter) {
						Log.w("responseData", responseData);
						try{
							JSONObject jsonObject = new JSONObject(responseData);
							JSONArray jsonArray = jsonObject.getJSONArray("UpdateStatus");
							// Every UpdateStatus entry is handled. Its Msg is shown whether Result
							// is true or not, and the dialog closes only on a true Result.
							for(int i =0;i<jsonArray.length();i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								String result = obj.getString("Result");
								if(result.equalsIgnoreCase("true")){
									// Both names take the new location whatever type1 is, so the
									// next dialog of any type preselects it.
									HomeLocation = updatedLocation;
									OfficeLocation = updatedLocation;

									switch (type1){
										case "Home":
											AppPreferences.setadd1(MyAddressActivity.this, address);
											txt_home_address.setText(address);
											break;
										case "Office":
											AppPreferences.setadd2(MyAddressActivity.this, address);
											txt_office_address.setText(address);
											break;
										case "Other":
											AppPreferences.setadd3(MyAddressActivity.this, address);
											txt_other_address.setText(address);
											break;
									}
										    									
									dialog.dismiss();
								}
								// A missing Msg key throws into the catch below, which shows the
								// failure toast even after a successful update has been applied.
								String msg = obj.getString("Msg");
								bToast(msg);
							}
						}
						catch (Exception  e){
							bToast("Unable to update address, please try again");
						}
					}
				};
				GetDataUsingWService getDataUsingWService= new GetDataUsingWService(MyAddressActivity.this, "https://cp.shop.example/ShopApi.aspx?UpdateCustomerAddress", 0, str, true, "Sending Request ....", getWebServiceData);
				getDataUsingWService.execute();
			}catch (Exception e){
				Log.w("Exception ", e.toString());
			}
			}else{
				bToast("Please Enter Pin Code First");
			}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Returns the first index whose name equals HomeLocation exactly, with case counting. It
	 * returns -1 when there is no match, and also when HomeLocation is null, since equals(null) is
	 * false.
	 */
	private int getLocationIndex(){
		int idx = -1;
		LocationModel locationModel = null;
		for (int k = 0; k < locationModelList.size(); k++) {
			locationModel =locationModelList.get(k); 
			if(locationModel.getLocationname().equals(HomeLocation)){
				idx = k;
				break;
			}
		}		
		return idx;
	}
	
	/**
	 * Same search as getLocationIndex, but against OfficeLocation.
	 */
	private int getOfficeLocationIndex(){
		int idx = -1;
		LocationModel locationModel = null;
		for (int k = 0; k < locationModelList.size(); k++) {
			locationModel =locationModelList.get(k); 
			if(locationModel.getLocationname().equals(OfficeLocation)){
				idx = k;
				break;
			}
		}		
		return idx;
	}
	
	@Override
	public void getWebServiceResponse(String responseData, int serviceCounter) {

		// Only counter 0, the customer-info request from initialize, is handled. Lookups and
		// updates use their own callbacks.
		switch (serviceCounter) {
		case 0:
			try {				
				Log.d("zipcode.2222..",responseData);

				JSONObject obj = new JSONObject(responseData);
				JSONArray customers = obj.getJSONArray("CustomerInfo");
				JSONObject customer = obj;
				// Each element overwrites every field, so with several customers the last one
				// wins.
				for (int i = 0; i < customers.length(); i++) {
					customer = customers.getJSONObject(i);
					FirstName = customer.getString("FirstName");
					LastName = customer.getString("LastName");
					MobileNo = customer.getString("MobileNo");					
					Email = customer.getString("Email");				
					HomeAddress = customer.getString("HomeAddress");
					RefLocationID = customer.getString("RefLocationID");
					ZipCode = customer.getString("ZipCode");
					OfficeAddress = customer.getString("OfficeAddress");
					OfficeLocationID = customer.getString("OfficeLocationID");
					OfficePincode = customer.getString("OfficePincode");
					OtherAddress = customer.getString("OtherAddress");
					OtherLocationID = customer.getString("OtherLocationID");
					OtherPincode = customer.getString("OtherPincode");				
					HomeLocation = customer.getString("HomeLocation");
					OfficeLocation = customer.getString("OfficeLocation");					
					
				}
				// With an empty array, customer is still the root object. This read then throws
				// unless the root has OfficeLocation, and control falls to the catch.
				Log.d("zipcode...",customer.getString("OfficeLocation"));
				
				// The preferences are saved before decision. A failure anywhere above skips both
				// the saving and the showing of rows.
				AppPreferences.setadd1(this, HomeAddress);
				AppPreferences.setadd2(this, OfficeAddress);
				AppPreferences.setadd3(this, OtherAddress);
				
				AppPreferences.setfName(this, FirstName);
				AppPreferences.setemail(this, Email);
				AppPreferences.setphone(this, MobileNo);
				decision();
				
			} catch (Exception e) {
				// On any parse failure, the fields keep their earlier values and no rows are
				// revealed.
				bToast("Unable to load addresses, please try again");
			}
		}
	}
}
