/*
 * Lets the user edit a saved delivery address with a city spinner, a locality autocomplete,
 * apartment and pin-code fields, and a map centred on the device's position. onCreateView fills
 * the city and locality lists from the local database through getdata, restores saved values from
 * AppPreferences through setValues and a delayed runnable, and wires the listeners. cityId and
 * localityId are shared state: the spinner, autocomplete and text watcher update them, valid
 * checks them, and the save button sends them as JSON through UpdateuserAsyncTask. The task's
 * listener then writes the accepted values back to AppPreferences, and city id "0" switches the
 * form to a typed city name.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.GetProfileAsyncTask;
import com.valmero.iorderfresh.asynctask.UpdateuserAsyncTask;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAddressFragment extends Fragment implements LocationListener {

	/**
	 * Set in onAttach, before onCreate, and used as the Context for preferences, dialogs and
	 * system services.
	 */
	private Activity activity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
    Spinner spin_city;
	AutoCompleteTextView spin_locality;
	EditText edit_apartment, edit_pincode,edtcity;

	Button btn_save_location;
	MapView mMapView;
	GoogleMap googleMap;
	ProgressDialog pDialog;
	AlertDialog confirmDialog;
	
	/**
	 * Holds "-1" for no city and "0" for a typed city in edtcity; onCreate replaces the initial
	 * value with the saved city id.
	 */
	String cityId="-1";
	/**
	 * Holds -1 for no pick and 0 for cleared or rejected text; any other value is a loc_id from
	 * Tbl_loc.
	 */
	Integer localityId=-1;
	/**
	 * locid and locname are parallel lists, as are cityid and city_name, so index i in one names
	 * the same row as index i in its partner, and index 0 is always the placeholder.
	 */
	ArrayList<Integer> locid= new ArrayList<Integer>();
	ArrayList<String> locname = new ArrayList<String>();
	ArrayList<Integer> cityid= new ArrayList<Integer>();
	ArrayList<String> city_name = new ArrayList<String>();
	 ArrayAdapter<String> adapter;
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	 	super.onCreate(savedInstanceState);
	 	cityId = AppPreferences.getcityid(activity);
	 }
	 /**
	  * Rebuilds all four lists for the current cityId and re-binds the locality adapter. The
	  * cursors and database are closed in finally even when a read throws, and the exception is
	  * only printed, so the lists may be left partly filled. For example, cityId "3" queries rows
	  * with loc_cid = 3.
	  */
	 private void getdata(){
		 Cursor curs = null;
		 Cursor cursCity = null;
		 try {
			 String query = "SELECT * FROM Tbl_loc where loc_cid = "+cityId;
			 String query1 = "SELECT * FROM Tbl_City";
			 DbManager.getInstance().openDatabase();
			 curs =	DbManager.getInstance().getDetails(query);
			 cursCity =	DbManager.getInstance().getDetails(query1);
			 // The -1 placeholder keeps locid aligned with locname, whose first entry is
			 // "Locality"; the city lists get the same treatment below, so spinner position 0 maps
			 // to id -1.
			 locid.clear();
			 locid.add(-1);
			 locname.clear();
			 locname.add("Locality");
			 while (curs!=null && curs.moveToNext()) {
				 locid.add(curs.getInt(curs.getColumnIndex("loc_id")));
				 locname.add(curs.getString(curs.getColumnIndex("loc_name")));
			}
			 cityid.clear();
			 cityid.add(-1);
			 city_name.clear();
			 city_name.add("City");
			 while (cursCity!=null && cursCity.moveToNext()) {
				 // City rows are read through the loc_id and loc_name columns of Tbl_City.
				 cityid.add(cursCity.getInt(cursCity.getColumnIndex("loc_id")));
				 city_name.add(cursCity.getString(cursCity.getColumnIndex("loc_name")));
			}
			 // A new adapter is needed because the locality list now belongs to a different city.
			 loadLocality();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }finally{
			 if (curs!=null) {
				 curs.close();
			}
			 if (cursCity!=null) {
				 cursCity.close();
			}
			 DbManager.getInstance().closeDatabase();
		 }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View RView = inflater.inflate(R.layout.activity_register_address, container,false);
		
		edit_apartment = (EditText)RView.findViewById(R.id.edit_apartment_address);
		edit_pincode = (EditText)RView.findViewById(R.id.edit_pincode);
		edtcity = (EditText)RView.findViewById(R.id.edit_city);
		spin_city = (Spinner)RView.findViewById(R.id.spin_city);
		spin_locality = (AutoCompleteTextView)RView.findViewById(R.id.spin_locality);	
		spin_locality.setThreshold(0);
		// Runs before the city adapter is built below, so city_name already holds the database
		// rows when the spinner is bound.
		getdata();
		btn_save_location = (Button)RView.findViewById(R.id.btn_save_location);
		btn_save_location.setText(getResources().getString(R.string.update_location));
		
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		 
        // Without Play Services only the error dialog is shown, and mMapView stays null, which is
        // why every lifecycle forward checks it.
        if(status!=ConnectionResult.SUCCESS){ // Google Play Services are not available
        	int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, requestCode);
            dialog.show();
 
        }else { // Google Play Services are available
 
            
        	mMapView = (MapView)RView.findViewById(R.id.mapView);
    		mMapView.onCreate(savedInstanceState);

    		mMapView.onResume();
    		try {
    			MapsInitializer.initialize(activity.getApplicationContext());

    			googleMap = mMapView.getMap();
    			// Fixed starting view, used until a real location arrives.
    			googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(28.47, 77.03)));

    			LocationManager locationManager;

    			locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

    			Criteria criteria = new Criteria();

    			// With enabledOnly true and an empty Criteria, this picks among providers that are
    			// currently enabled.
    			String provider = locationManager.getBestProvider(criteria, true);

    			Location location = locationManager.getLastKnownLocation(provider);

    			// Shows the last cached fix at once instead of waiting for the first update.
    			if (location != null) {
    				onLocationChanged(location);
    			}

    			// Asks for updates at most every 20000 ms with no minimum distance; onDestroyView
    			// removes this listener.
    			locationManager.requestLocationUpdates(provider, 20000, 0, this);

    			googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

    				@Override
    				public boolean onMyLocationButtonClick() {

    					final LocationManager manager = (LocationManager) activity.getSystemService( Context.LOCATION_SERVICE );

    					if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
    						Toast.makeText(activity, "GPS is disabled!", Toast.LENGTH_SHORT).show();
    					}

    					// Returning false keeps the map's default behaviour of centring on the
    					// user.
    					return false;
    				}
    			});
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
		
		 btn_save_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// valid shows its own error dialog, so a false result needs no further
					// handling here.
					if(valid())
					{
						if(AppUtils.checkInternetConnection(activity))
						{
							JSONObject jsonObject = new JSONObject();

							try {
								jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(activity));
								// A typed city is sent by name with LocalityId 0 and an empty
								// OtherLocation; a listed city sends only the chosen localityId.
								if(cityId.equals("0")){
									jsonObject.accumulate("OtherCity", edtcity.getText().toString());
									jsonObject.accumulate("LocalityId", 0);
									jsonObject.accumulate("OtherLocation", "");
								}else{
									jsonObject.accumulate("LocalityId", localityId);
								}
								jsonObject.accumulate("CityId", cityId);
								jsonObject.accumulate("ZipCode", edit_pincode.getText().toString());
								jsonObject.accumulate("Address1", edit_apartment.getText().toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}

							String json = jsonObject.toString();
							// Sets pd, which the listener dismisses when the task completes.
							showdialog();
							new UpdateuserAsyncTask(activity, json, listener,"normal",cityId,edtcity.getText().toString()).execute();
						}
						else
						{
							AppUtils.noInternetDialog(activity);
						}
					}
				}
			});
		 ArrayAdapter<String> dataAdapters = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, city_name);
			dataAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_city.setAdapter(dataAdapters);
				// Called after the adapter is set, so the spinner positions it selects exist.
				setValues();
		 
	        spin_city.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
				public void onItemSelected(android.widget.AdapterView<?> parentView, View selectedItemView, int position, long id) {
					if(selectedItemView!=null)
					{
						// The placeholder at position 0 is drawn grey and real cities black.
						if(position == 0)
							((TextView) (spin_city.getChildAt(0))).setTextColor(Color.parseColor("#666666"));
						else
							((TextView) (spin_city.getChildAt(0))).setTextColor(Color.BLACK);
						
					  // Position maps to an id through cityid, so position 0 gives "-1".
					  cityId = String.valueOf(cityid.get(position));
					  // Only ids -1, 3 and 0 change the views and reload localities; any other id
					  // updates cityId alone.
					  if ((cityId.equals("-1"))) {
						  spin_locality.setVisibility(View.VISIBLE);
						   edtcity.setVisibility(View.GONE);
						  getdata();
					}else if (cityId.equals("3")) {
						 spin_locality.setVisibility(View.VISIBLE);
						   edtcity.setVisibility(View.GONE);
						  getdata();
					}else if(cityId.equals("0")){
						spin_locality.setVisibility(View.GONE);
						edtcity.setVisibility(View.VISIBLE);
						// Pre-fills the typed city last saved by the listener.
						edtcity.setText(AppPreferences.getocity(activity));
						getdata();
					}
					}

				}

				public void onNothingSelected(android.widget.AdapterView<?> arg0) {
				}

			});
		  
		  spin_locality.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        	    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        	    	 // Access the selected item (String) from the view.
        	    	Log.w("DANGER", "Selected Position Val :: " + (String) spin_locality.getAdapter().getItem(i));
            	   // Position i counts within the filtered suggestions, not within locname, so the
            	   // chosen text is searched for in the full list. For example, after filtering to
            	   // two entries, i = 1 may be locname index 7. With no match, index 0 gives
            	   // localityId -1.
            	   int locvalpos = 0;
            	   for (int j = 0; j < locname.size(); j++) {
            		   if (locname.get(j).equals((String) spin_locality.getAdapter()
                            .getItem(i))) {
            			   locvalpos = j;
            			   break;
            		   }
            	   }
            	   localityId = locid.get(locvalpos);
    
        	    }
        	});
		  
        	spin_locality.addTextChangedListener(new TextWatcher() {
        		public void onTextChanged(CharSequence s, int start, int before,
        				int count) {
        			// Only fully cleared text resets localityId to 0; other edits keep the last
        			// pick, and valid catches mismatched text through searchForValidName.
        			int dataTextLength   = spin_locality.getText().toString().length();
        			if(dataTextLength==0){
        				localityId=0;
        			}
        			
        		}

        		public void beforeTextChanged(CharSequence s, int start, int count,
        				int after) {
        		}

        		public void afterTextChanged(Editable s) {
        		}
        	});
        	// After one second, restore the saved locality, looked up in locid by its id. Any parse
        	// or lookup failure falls back to the "Locality" placeholder.
        	new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						// indexOf returns -1 for an id not in the list, and get(-1) then throws,
						// which leads to the placeholder branch.
						int pos = locid.indexOf(Integer.valueOf(AppPreferences.getlocid(activity)));
						localityId=locid.get(pos);
						spin_locality.setText(locname.get(pos));
					}  catch (Exception e) {	
						e.printStackTrace();
						spin_locality.setText(locname.get(0));
					}
				}
			}, 1000);

		return  RView;
	}

	/**
	 * Saved city ids map to fixed spinner positions, so ids 3 and 0 land on the right rows only if
	 * Tbl_City lists them first and second after the placeholder.
	 */
	private void setValues() {
		String city = AppPreferences.getcityid(activity);
		String pin = AppPreferences.getadd1(activity);
		AppPreferences.getadd2(activity);
		String locality = AppPreferences.getadd3(activity);

		if (city.equals("-1")) {
			spin_city.setSelection(0);
		} else if (city.equals("3")) {
			spin_city.setSelection(1);
		} 
		else if (city.equals("0")) {
			spin_city.setSelection(2);
		}
		// add1 fills the apartment field and add3 the pin-code field; the literal text "null" is
		// skipped.
		edit_apartment.setText(pin);
		if (!locality.equals("null"))
			edit_pincode.setText(locality);
		
		// Family logins see the address read-only, with no save button.
		if(AppPreferences.getLoginType(activity).equals("family"))
		{
			btn_save_location.setVisibility(View.GONE);
			edit_apartment.setEnabled(false);
			edit_pincode.setEnabled(false);
			edtcity.setEnabled(false);
			edit_apartment.setFocusable(false);
			edit_pincode.setFocusable(false);
			edtcity.setFocusable(false);
		}
	}
	
	/**
	 * Checks run in order, and the first failure shows its message and returns false. For example,
	 * cityId "3" with localityId 0 gives "Please select locality", while cityId "0" skips every
	 * locality check.
	 */
	protected boolean valid()
	{
		if (cityId.equals("-1")) {
			AppUtils.openUtilityDialog(activity, "Please select city");
		}else if (cityId.equals("0")&&!(AppUtils.hasText(edtcity))) {
			AppUtils.openUtilityDialog(activity, "Please enter city name");
		}else if (!cityId.equals("0")&&localityId==-1) {
			AppUtils.openUtilityDialog(activity, "Please select locality");
		}else if (!cityId.equals("0")&&localityId==0) {
			AppUtils.openUtilityDialog(activity, "Please select locality");
		}else if (!cityId.equals("0")&&!searchForValidName()) {
			localityId=0;
			AppUtils.openUtilityDialog(activity, "Please select valid locality");
		}else
		{
			String s = "";
			int locvalpos = 0;
			for (int i = 0; i < locid.size(); i++) {
				if (locid.get(i).equals(localityId)) {
					locvalpos = i;
					break;
				}
			}
			s = locname.get(locvalpos);
			
			if(!AppUtils.hasText(edit_apartment))
			{
				AppUtils.openUtilityDialog(activity, "Please enter apartment");
			}
			else if(!AppUtils.hasText(edit_pincode)||edit_pincode.getText().toString().length()<6)
			{
				AppUtils.openUtilityDialog(activity, "Please enter pin code");
			}
			else
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * True only when the trimmed text equals some entry exactly, case included.
	 */
	private boolean searchForValidName() {
		String nameOfSelectedCity = spin_locality.getText().toString().trim();
		for (int i = 0; i < locname.size(); i++) {
		if(nameOfSelectedCity.equals(locname.get(i)))
		return true;
		}
		return false;
	}
	
	protected void loadLocality() {
		Log.e("Locality",locname.toString());
		// The adapter is backed by locname itself, so suggestions come from whatever getdata last
		// loaded.
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, locname);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin_locality.setAdapter(adapter);

	}

	/**
	 * Closes the progress dialog and always shows the server message. A false result with an empty
	 * message takes the else branch, as success does, and saves the values.
	 */
	FBMeAsyncTask.OnTaskComplete listener = new FBMeAsyncTask.OnTaskComplete() {

		@Override
		public void onTaskCompleted(Boolean result, String msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (!result&&!msg.equals("")) {
				MessageAlert(msg);
			} else 
			{
				MessageAlert(msg);
				// A typed city saves its name with locality id "0"; a listed city saves localityId
				// and, for a nonzero user id with a connection, refreshes the profile through
				// GetProfileAsyncTask.
				if(cityId.equals("0")){
					AppPreferences.setocity(activity,edtcity.getText().toString());
					AppPreferences.setlocid(activity,"0");
				}else{
					AppPreferences.setlocid(activity, Integer.toString(localityId));
					AppPreferences.setcity(activity,edtcity.getText().toString());
					if(AppPreferences.getAppUserid(activity)!=0)
					{
						if(AppUtils.checkInternetConnection(activity))
							new GetProfileAsyncTask(activity, null, AppPreferences.getLoginType(activity)).execute();
					}

				}
				
				// Saved in both branches; add1 and add3 keep the same field mapping that setValues
				// reads back.
				AppPreferences.setcityid(activity, cityId);
				AppPreferences.setadd3(activity, edit_pincode.getText().toString());
				AppPreferences.setadd1(activity, edit_apartment.getText().toString());

			}
		}
	};

	private void MessageAlert(String message) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("Address");
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface  dialog, int id) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}
	@Override
	public void onLocationChanged(Location location) {

		double latitude = location.getLatitude();

		double longitude = location.getLongitude();

		LatLng latLng = new LatLng(latitude, longitude);

		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

		googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

		LatLng coordinate = new LatLng(latitude, longitude);

		googleMap.addMarker(new MarkerOptions().position(coordinate));

		Marker marker1 = googleMap.addMarker(new MarkerOptions().position(latLng).title("You are here."));

		marker1.showInfoWindow();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
			
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
			
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
			
		}
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mMapView != null) {
			mMapView.onLowMemory();
			
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}
	
	private ProgressDialog pd;
	
	/**
	 * Not cancelable, so the user waits until the listener dismisses it.
	 */
	private void showdialog() {
		pd = new ProgressDialog(activity);
		pd.setCancelable(false);
		pd.setMessage("Please wait...");
		pd.show();
	}
	/**
	 * Builds a support-desk notice from a custom layout. Continue closes it and pops the back
	 * stack when it holds entries; Cancel only closes it. confirmDialog is assigned before show so
	 * both click handlers can dismiss it.
	 */
	private void openDialog() {
		
		LayoutInflater inflatess = LayoutInflater.from(activity);
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		View v1 = inflatess.inflate(R.layout.confirm_namedialog, null);
		
		TextView msgtext = (TextView) v1.findViewById(R.id.confirm_msg_text);
		Button confirm = (Button) v1.findViewById(R.id.confirm_name);
		Button cancel = (Button) v1.findViewById(R.id.cancel);
		confirm.setText("Continue");
		
		TextView title =  (TextView) v1.findViewById(R.id.pop_up_title);
		title.setText("Please Contact Support Desk");
		
		String msg = "The information you are attempting to edit may be requested through our support desk only.";
		msgtext.setText(msg);
		
		dialog.setView(v1);

		confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					
					FragmentManager fragmentManager = getFragmentManager();
					if (fragmentManager.getBackStackEntryCount() > 0) {
						fragmentManager.popBackStack();

					}
				}
		});
	cancel.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			confirmDialog.dismiss();
		}
	});
	
	confirmDialog= dialog.create();
	confirmDialog.show();
	}
}
