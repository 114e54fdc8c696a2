/*
 * Shows a signed-in customer's account screen. On start it posts the stored membership id to the
 * customer-info endpoint, caches the returned name, phone, email and three addresses in
 * AppPreferences, then fills the labels from those preferences. Taps lead to a change-password
 * dialog, the address list screen, a dialog that looks up locations for a six-character pincode
 * and saves an address, or a notice that leads to a contact dialog with call and message actions.
 * The dialogs share locationModelList, which every pincode lookup clears and refills and which the
 * Done handlers read to turn the spinner choice into a location id.
 */
package com.valmero.iorderfresh;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.valmero.iorderfresh.adapter.SpinnerAdapter;
import com.valmero.iorderfresh.asynctask.ChangePasswordAsyncTask;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.dao.LocationModel;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.GetDataUsingWService;
import com.valmero.iorderfresh.util.GetWebServiceData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the GetWebServiceData callback only for the customer-info request made in
 * initialize. The dialogs pass their own anonymous callbacks, so that request is the only one here
 * that reports to getWebServiceResponse below.
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener, GetWebServiceData{

    Button btn_edit;
    TextView txt_name, txt_address, txt_phone, txt_phone_no, txt_my_address, txt_change_password,
            txt_notification, txt_email, txt_add_address;
    LinearLayout linear_change_password, linear_my_address;
    Switch switch_notification;
    /**
     * Customer details copied from the last customer-info response. They stay null until it
     * arrives. ZipCode and HomeAddress are what the add-address link prefills its dialog with.
     */
    String FirstName, LastName, MobileNo, Email, HomeAddress, RefLocationID, ZipCode, OfficeAddress, OfficeLocationID,
            OfficePincode, OtherAddress, OtherLocationID, OtherPincode;
    /**
     * Locations for the pincode looked up last. It is shared by all address dialogs, cleared
     * before each lookup's results are parsed, and indexed by the Done handlers to find a
     * LocationID.
     */
    List<LocationModel> locationModelList = new ArrayList<>();
    /**
     * Address type picked in the radio group of the no-argument addNewAddress dialog. It starts
     * empty and, being a field, keeps its last value across dialog openings.
     */
    String type = "";

    @Override
    public int getActivityLayout() {
        return R.layout.myaccount;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    /**
     * Binds the views, routes taps to onClick, restores the notification switch and starts the
     * customer-info request. The labels keep their layout text until that request's response is
     * handled.
     */
    @Override
    public void initialize() {
        setTitle("My Account");
        switch_notification = (Switch) findViewById(R.id.switch_notification);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        btn_edit = (Button) findViewById(R.id.btn_edit);
        txt_phone_no = (TextView) findViewById(R.id.txt_phone_no);
        txt_my_address = (TextView) findViewById(R.id.txt_my_address);
        txt_change_password = (TextView) findViewById(R.id.txt_change_password);
        txt_notification = (TextView) findViewById(R.id.txt_notification);
        txt_email = (TextView) findViewById(R.id.txt_email);
        linear_change_password = (LinearLayout) findViewById(R.id.linear_change_password);
        linear_my_address = (LinearLayout) findViewById(R.id.linear_my_address);
        txt_add_address = (TextView) findViewById(R.id.txt_add_address);
        // ORs the underline flag into the existing paint flags, so the link keeps its other flags
        // and only gains an underline.
        txt_add_address.setPaintFlags(txt_add_address.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linear_change_password.setOnClickListener(this);
        linear_my_address.setOnClickListener(this);
        txt_add_address.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        txt_phone_no.setOnClickListener(this);
        txt_email.setOnClickListener(this);

        txt_name.setTypeface(MySingleton.typeface);
        txt_address.setTypeface(MySingleton.typeface);
        txt_phone.setTypeface(MySingleton.typeface);
        txt_phone_no.setTypeface(MySingleton.typeface);
        txt_my_address.setTypeface(MySingleton.typeface);
        txt_change_password.setTypeface(MySingleton.typeface);
        txt_notification.setTypeface(MySingleton.typeface);

        // The listener is attached before setChecked. Restoring a stored value that differs from
        // the layout's default therefore fires it and writes the same value back; later toggles
        // are stored at once.
        switch_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setNoti(MyAccountActivity.this, isChecked);
            }
        });
        switch_notification.setChecked(AppPreferences.isNoti(this));

        // The body is a form-style key=value string. The 0 given to the constructor below matches
        // the only case handled in getWebServiceResponse.
        String content = "MembershipID=" + AppPreferences.getAppUserid(this);
        Log.w("content",content);
        GetDataUsingWService getDataUsingWService =
                new GetDataUsingWService(this, "https://cp.shop.example/Api.aspx?GetCustomerInfo"
                        , 0, content, true, "Loading ...", this);
        getDataUsingWService.execute();
    }

    /**
     * Email, phone and the edit button all open the same notice, whose text says these details can
     * be changed only through the support desk. The address link opens the Home variant of
     * addNewAddress with the loaded pincode and home address.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_change_password:
                changePassword();
                break;

            case R.id.txt_email:
                openDialog();
                break;

            case R.id.linear_my_address:
                sendToThisActivity(MyAddressActivity.class);
                break;
            case R.id.txt_phone_no:
                openDialog();
                break;
            case R.id.txt_add_address:
                // ZipCode and HomeAddress are null until the customer-info response is handled. If
                // the link is tapped earlier, the lookup body becomes "Pincode=null" and the
                // address fields stay blank, because the null check skips the split.
                addNewAddress(ZipCode, "Home", HomeAddress);
                break;
            case R.id.btn_edit:
                openDialog();
                break;

        }
    }

    /**
     * Opens the address dialog locked to one address type. The matching radio button is checked
     * and the other two are disabled, and the pincode and address fields are prefilled. Done posts
     * the address and, on success, stores it in the preference slot for that type. addressType
     * must be non-null, since a switch on a null String throws; the caller shown passes "Home".
     */
    private void addNewAddress(String zipCode, String addressType, String address) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_new_address);
        final EditText edit_pincode = (EditText) dialog.findViewById(R.id.edit_pincode);
        edit_pincode.setText(zipCode);
        final Spinner spinner1 = (Spinner) dialog.findViewById(R.id.spinner1);
        EditText edit_house = (EditText) dialog.findViewById(R.id.edit_house);
        final EditText edit_street = (EditText) dialog.findViewById(R.id.edit_street);
        final EditText edit_landmark = (EditText) dialog.findViewById(R.id.edit_landmark);
        RadioGroup address_type = (RadioGroup) dialog.findViewById(R.id.address_type);
        RadioButton home = (RadioButton) dialog.findViewById(R.id.home);
        final RadioButton office = (RadioButton) dialog.findViewById(R.id.office);
        final RadioButton other = (RadioButton) dialog.findViewById(R.id.other);

        // This lookup is sent straight away because the text watcher below is attached after
        // setText, so it never sees the prefilled pincode.
        String content = "Pincode=" + zipCode;

        // Parses {"PincodeLocations":[{"LocationID":..,"LocationName":..}]} into locationModelList
        // and rebuilds the spinner adapter. If the array is missing or an entry lacks a key, the
        // list can be left cleared or partly filled, the old adapter stays, and a toast is shown.
        GetWebServiceData getWebServiceData = new GetWebServiceData() {
            @Override
            public void getWebServiceResponse(String responseData, int serviceCounter) {
                try {
                    locationModelList.clear();

                    JSONObject jso_main = new JSONObject(responseData);
                    JSONArray jsonArray = jso_main.getJSONArray("PincodeLocations");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String locationid = jsonObject.getString("LocationID");
                        String locationname = jsonObject.getString("LocationName");
                        locationModelList.add(new LocationModel(locationid, locationname));
                    }
                    spinner1.setAdapter(new SpinnerAdapter(MyAccountActivity.this, locationModelList));
                } catch (Exception e) {
                    bToast("Unable to load locations");
                }
            }
        };

        GetDataUsingWService getDataUsingWService =
                new GetDataUsingWService(this, "https://cp.shop.example/Api.aspx?GetPincodeLocations"
                        , 0, content, true, "Loading ...", getWebServiceData);
        getDataUsingWService.execute();

        // Expects the saved address as comma-separated parts: house, street, landmark, spinner
        // position. "12,Baker St,Park,2" fills the three fields and selects position 2. With fewer
        // parts the out-of-range index stops it early, so "12,Baker St" fills only house and
        // street. A non-numeric fourth part leaves the selection alone. Every exception is
        // swallowed.
        if (address != null) {
            try {
                String[] split = address.split(",");
                edit_house.setText(split[0]);
                edit_street.setText(split[1]);
                edit_landmark.setText(split[2]);
                spinner1.setSelection(Integer.parseInt(split[3]));
            } catch (Exception ignore) {

            }
        }
        // Only the radio button matching addressType is checked and the others are disabled, so
        // the type sent on Done is fixed by the caller. A value matching no case leaves all three
        // enabled and none checked.
        switch (addressType) {
            case "Home":
                home.setChecked(true);
                other.setEnabled(false);
                office.setEnabled(false);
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

        // Each edit that leaves exactly six characters starts a new lookup. Deleting one digit of
        // a full pincode and typing another therefore sends a second request. Any other length
        // does nothing and keeps the current spinner list.
        edit_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, not just the inserted part, so the check counts
                // every character, spaces included.
                if (s.length() == 6) {
                    String content = "Pincode=" + s;
                    GetWebServiceData getWebServiceData = new GetWebServiceData() {
                        @Override
                        public void getWebServiceResponse(String responseData, int serviceCounter) {

                            try {
                                locationModelList.clear();

                                JSONObject jso_main = new JSONObject(responseData);
                                JSONArray jsonArray = jso_main.getJSONArray("PincodeLocations");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String locationid = jsonObject.getString("LocationID");
                                    String locationname = jsonObject.getString("LocationName");
                                    locationModelList.add(new LocationModel(locationid, locationname));
                                }
                                spinner1.setAdapter(new SpinnerAdapter(MyAccountActivity.this, locationModelList));
                            } catch (Exception e) {
                                bToast("Unable to load locations");
                            }
                        }
                    };

                    GetDataUsingWService getDataUsingWService =
                            new GetDataUsingWService(MyAccountActivity.this, "https://cp.shop.example/Api.aspx?GetPincodeLocations"
                                    , 0, content, true, "Loading ...", getWebServiceData);
                    getDataUsingWService.execute();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_done = (Button) dialog.findViewById(R.id.btn_done);

        // The pincode is trimmed only for the length check; the untrimmed text is what gets
        // posted. location stays empty when no list index equals the spinner's selected item id,
        // for example before any lookup has filled the list.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String location = "";
                if (edit_pincode.getText().toString().trim().length() == 6) {
                    try {
                        for (int i = 0; i < locationModelList.size(); i++) {
                            if (i == spinner1.getSelectedItemId()) {
                                location = locationModelList.get(i).getLocationid();
                            }
                        }
                        String house = edit_house.getText().toString();
                        String street = edit_street.getText().toString();
                        String landmark = edit_landmark.getText().toString();
                        // Parts are joined with " , ". Uri.encode then turns spaces into %20 and
                        // commas into %2C, so "12", "Baker St", "Park" is sent as
                        // 12%20%2C%20Baker%20St%20%2C%20Park. The other values are concatenated
                        // without encoding.
                        String address = house + " , " + street + " , " + landmark;

                        String content = "AddressType=" + addressType + "&Pincode=" +
                                edit_pincode.getText().toString() + "&LocationID=" + location
                                + "&Address=" + Uri.encode(address) + "&MembershipID=" + AppPreferences.getAppUserid(MyAccountActivity.this);
                        Log.w("content", content);
                        GetWebServiceData getWebServiceData = new GetWebServiceData() {
                            // Reads the "UpdateStatus" array. For each entry whose Result equals
                            // "true" ignoring case, the unencoded address is stored in add1, add2
                            // or add3 by type, shown in txt_address, and the dialog is dismissed.
                            // Every entry's Msg is toasted whatever the result. A parse failure
                            // shows a generic toast instead.
                            @Override
                            public void getWebServiceResponse(String responseData, int serviceCounter) {
                                Log.w("responseData", responseData);
                                try {
                                    JSONObject jso_main = new JSONObject(responseData);
                                    JSONArray jsonArray = jso_main.getJSONArray("UpdateStatus");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String Result = jsonObject.getString("Result");
                                        if (Result.equalsIgnoreCase("true")) {
                                            switch (addressType) {
                                                case "Home":
                                                    AppPreferences.setadd1(MyAccountActivity.this, address);
                                                    break;
                                                case "Office":
                                                    AppPreferences.setadd2(MyAccountActivity.this, address);
                                                    break;
                                                case "Other":
                                                    AppPreferences.setadd3(MyAccountActivity.this, address);
                                                    break;
                                            }
                                            txt_address.setText(address);
                                            dialog.dismiss();
                                        }
                                        String Msg = jsonObject.getString("Msg");
                                        bToast(Msg);
                                    }

                                } catch (Exception e) {
                                    bToast("Unable to save address");
                                }
                            }
                        };

                        GetDataUsingWService getDataUsingWService =
                                new GetDataUsingWService(MyAccountActivity.this, "https://cp.shop.example/Api.aspx?UpdateCustomerAddress"
                                        , 0, content, true, "Sending Request ....", getWebServiceData);
                        getDataUsingWService.execute();
                    } catch (Exception e) {
                        Log.w("Exception ", e.toString());
                    }
                } else {
                    bToast("Please Enter Pin Code First");
                }


            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Places a call to the given number only when CALL_PHONE is already granted. Otherwise it
     * returns without a call or a permission request.
     */
    private void call(String phone_number) {
        Intent callIntent = new
                Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse
                ("tel:" + phone_number));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }


    /**
     * Unlocked variant of the address dialog: the user picks the type, and the fields start empty.
     * The lookup and spinner handling follow the other variant except where noted below.
     */
    private void addNewAddress() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_new_address);
        final EditText edit_pincode = (EditText) dialog.findViewById(R.id.edit_pincode);
        final Spinner spinner1 = (Spinner) dialog.findViewById(R.id.spinner1);
        EditText edit_house = (EditText) dialog.findViewById(R.id.edit_house);
        EditText edit_street = (EditText) dialog.findViewById(R.id.edit_street);
        EditText edit_landmark = (EditText) dialog.findViewById(R.id.edit_landmark);
        RadioGroup address_type = (RadioGroup) dialog.findViewById(R.id.address_type);
        // Records the chosen type in the shared type field. Until a button is checked, type keeps
        // whatever it held before, so AddressType may be sent empty or with an earlier dialog's
        // choice.
        address_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.home:
                        type = "Home";
                        break;
                    case R.id.office:
                        type = "Office";
                        break;
                    case R.id.other:
                        type = "Other";
                        break;
                }
            }
        });

        edit_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    String content = "Pincode=" + s;
                    GetWebServiceData getWebServiceData = new GetWebServiceData() {
                        @Override
                        public void getWebServiceResponse(String responseData, int serviceCounter) {

                            // Unlike the other variant, a failed parse here shows no message, and
                            // the list may be left cleared or partly filled.
                            try {
                                locationModelList.clear();

                                JSONObject jso_main = new JSONObject(responseData);
                                JSONArray jsonArray = jso_main.getJSONArray("PincodeLocations");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String locationid = jsonObject.getString("LocationID");
                                    String locationname = jsonObject.getString("LocationName");
                                    locationModelList.add(new LocationModel(locationid, locationname));
                                }
                                spinner1.setAdapter(new SpinnerAdapter(MyAccountActivity.this, locationModelList));
                            } catch (Exception e) {

                            }
                        }
                    };

                    GetDataUsingWService getDataUsingWService =
                            new GetDataUsingWService(MyAccountActivity.this, "https://cp.shop.example/Api.aspx?GetPincodeLocations"
                                    , 0, content, true, "Loading ...", getWebServiceData);
                    getDataUsingWService.execute();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_done = (Button) dialog.findViewById(R.id.btn_done);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // location starts as "130" and is posted unchanged when no list index matches the
                // spinner's selected item id. The loop stops at the first match.
                String location = "130";
                if (edit_pincode.getText().toString().trim().length() == 6) {
                    Log.w("location,spinner", locationModelList.size() + ",");
                    try {
                        for (int i = 0; i < locationModelList.size(); i++) {
                            if (i == spinner1.getSelectedItemId()) {
                                location = locationModelList.get(i).getLocationid();
                                break;
                            }
                        }
                        String house = edit_house.getText().toString();
                        String street = edit_street.getText().toString();
                        String landmark = edit_landmark.getText().toString();
                        // getSelectedItem returns null when the spinner has no adapter or no
                        // items, and calling toString on it throws. The catch below only logs, so
                        // Done shows nothing until a lookup has filled the list.
                        String loc = spinner1.getSelectedItem().toString();
                        // Parts are joined with " | ", except the last, which uses "|" with no
                        // spaces. Every "&" becomes "amp;", so it cannot break the &-separated
                        // body: "A&B", "Main St", "Park", "Central" gives "Aamp;B | Main St |
                        // Park|Central". This address is not Uri-encoded.
                        String address = (house + " | " + street + " | " + landmark + "|" + loc).replace("&", "amp;");

                        String content = "AddressType=" + type + "&Pincode=" +
                                edit_pincode.getText().toString() + "&LocationID=" + location
                                + "&Address=" + address + "&MembershipID=" + AppPreferences.getAppUserid(MyAccountActivity.this);
                        Log.w("content", content);
                        // Reads the "Table" array rather than "UpdateStatus". A true Result only
                        // dismisses the dialog: nothing is stored in preferences or shown in
                        // txt_address. Each Msg is toasted, and parse failures are silent.
                        GetWebServiceData getWebServiceData = new GetWebServiceData() {
                            @Override
                            public void getWebServiceResponse(String responseData, int serviceCounter) {
                                Log.w("responseDatahello....", responseData);
                                try {
                                    JSONObject jso_main = new JSONObject(responseData);
                                    JSONArray jsonArray = jso_main.getJSONArray("Table");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String Result = jsonObject.getString("Result");
                                        if (Result.equalsIgnoreCase("true")) {
                                            dialog.dismiss();
                                        }
                                        String Msg = jsonObject.getString("Msg");
                                        bToast(Msg);
                                    }

                                } catch (Exception e) {

                                }
                            }
                        };

                        GetDataUsingWService getDataUsingWService =
                                new GetDataUsingWService(MyAccountActivity.this, "https://cp.shop.example/Api.aspx?UpdateCustomerAddress"
                                        , 0, content, true, "Sending Request ....", getWebServiceData);
                        getDataUsingWService.execute();
                    } catch (Exception e) {
                        Log.w("Exception ", e.toString());
                    }
                } else {
                    bToast("Please Enter Pin Code First");
                }


            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dialog with three fields read as old, new and confirmation. All three are trimmed, so
     * leading and trailing whitespace is dropped before sending. The request goes out only when
     * new and confirmation match exactly, case included.
     */
    private void changePassword() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Change Password");
        dialog.setContentView(R.layout.layout_change_password);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_change = (Button) dialog.findViewById(R.id.btn_change);
        final EditText edit_1 = (EditText) dialog.findViewById(R.id.edit_1);
        final EditText edit_2 = (EditText) dialog.findViewById(R.id.edit_2);
        final EditText edit_3 = (EditText) dialog.findViewById(R.id.edit_3);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Runs when ChangePasswordAsyncTask finishes. It closes the dialog and shows msg in a
        // utility dialog whatever the result.
        FBMeAsyncTask.OnTaskComplete onTaskComplete = new FBMeAsyncTask.OnTaskComplete() {
            @Override
            public void onTaskCompleted(Boolean result, String msg) {
                if (result) {

                }
                dialog.dismiss();
                AppUtils.openUtilityDialog(MyAccountActivity.this, msg);
            }
        };

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oPass = edit_1.getText().toString().trim();
                String nPass = edit_2.getText().toString().trim();
                String cPass = edit_3.getText().toString().trim();
                // Two empty fields are equal, so they pass this check and an empty new password is
                // sent.
                if (nPass.equals(cPass)) {
                    new ChangePasswordAsyncTask(MyAccountActivity.this, oPass, nPass, onTaskComplete).execute();
                } else {
                    bToast("Both Password Not match");
                }

            }
        });
        dialog.show();
    }

    /**
     * Notice built from confirm_namedialog. Continue closes it and opens contactUsDialog; the
     * other button only closes it. The view is inflated with a null parent because the builder
     * attaches it through setView.
     */
    private void openDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.confirm_namedialog, null);
        TextView msgtext = (TextView) dialogView.findViewById(R.id.confirm_msg_text);
        Button confirm = (Button) dialogView.findViewById(R.id.confirm_name);
        Button cancel = (Button) dialogView.findViewById(R.id.cancel);
        confirm.setText("Continue");

        TextView pop_up_title = (TextView) dialogView.findViewById(R.id.pop_up_title);
        pop_up_title.setText("Please Contact Support Desk");


        String msg = "The information you are attempting to edit may be requested through our support desk only.";
        msgtext.setText(msg);

        dialog.setView(dialogView);

        // The dialog is created before the listeners are set so they can capture the final
        // alertDialog and dismiss it.
        final AlertDialog alertDialog = dialog.create();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                contactUsDialog();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    /**
     * Contact dialog with a transparent window background that asks for the keyboard to show when
     * it opens. Tapping its layout requests the keyboard for the message field again.
     */
    private void contactUsDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.contactus);
        final EditText contactus_edit = (EditText) dialog.findViewById(R.id.contactus_edit);
        LinearLayout linear_layout_contactus = (LinearLayout) dialog.findViewById(R.id.linear_layout_contactus);
        linear_layout_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(contactus_edit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        final TextView phone_number = (TextView) dialog.findViewById(R.id.phone_number);
        Button call_us = (Button) dialog.findViewById(R.id.call_us);
        Button send_message = (Button) dialog.findViewById(R.id.send_message);
        // With CALL_PHONE granted, the number shown in phone_number is called directly. Without
        // it, the same tel: URI goes to ACTION_DIAL, which opens the dialer prefilled and needs no
        // permission.
        call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new
                        Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse
                        ("tel:" + phone_number.getText().toString()));
                if (ActivityCompat.checkSelfPermission(MyAccountActivity.this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                } else {
                    startActivity(new Intent(Intent.ACTION_DIAL, callIntent.getData()));
                }

            }
        });

        // Starts the activity named here with an empty "REQ" extra. setFlags replaces any flags
        // the intent had with FLAG_ACTIVITY_NEW_TASK. The contact dialog stays open.
        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyAccountActivity.this, ZendeskScreen.class)
                        .putExtra("REQ", "").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        });

        dialog.show();
    }

    /**
     * Handles the customer-info response. Each entry of the "CustomerInfo" array overwrites the
     * fields, so with several entries the last one wins and with none the fields keep their
     * values. Addresses, first name, email and phone are then written to AppPreferences. The
     * labels are filled back from those preferences, so txt_phone and txt_phone_no show the same
     * number.
     */
    @Override
    public void getWebServiceResponse(String responseData, int serviceCounter) {
        try {
            Log.w("responseData", responseData);
            switch (serviceCounter) {
                case 0:
                    JSONObject jso_main = new JSONObject(responseData);
                    JSONArray jsonArray = jso_main.getJSONArray("CustomerInfo");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws when a key is missing, which jumps to the toast before
                        // any preference is written for this response. Fields already assigned
                        // from that entry keep their new values, and the labels stay as they were.
                        FirstName = jsonObject.getString("FirstName");
                        LastName = jsonObject.getString("LastName");
                        MobileNo = jsonObject.getString("MobileNo");
                        Email = jsonObject.getString("Email");
                        HomeAddress = jsonObject.getString("HomeAddress");
                        RefLocationID = jsonObject.getString("RefLocationID");
                        ZipCode = jsonObject.getString("ZipCode");
                        OfficeAddress = jsonObject.getString("OfficeAddress");
                        OfficeLocationID = jsonObject.getString("OfficeLocationID");
                        OfficePincode = jsonObject.getString("OfficePincode");
                        OtherAddress = jsonObject.getString("OtherAddress");
                        OtherLocationID = jsonObject.getString("OtherLocationID");
                        OtherPincode = jsonObject.getString("OtherPincode");
                    }
                    // When the array is empty on a first load these fields are still null, and
                    // those nulls are passed to the setters.
                    AppPreferences.setadd1(MyAccountActivity.this, HomeAddress);
                    AppPreferences.setadd2(MyAccountActivity.this, OfficeAddress);
                    AppPreferences.setadd3(MyAccountActivity.this, OtherAddress);
                    AppPreferences.setfName(MyAccountActivity.this, FirstName);
                    AppPreferences.setemail(MyAccountActivity.this, Email);
                    AppPreferences.setphone(MyAccountActivity.this, MobileNo);
                    txt_name.setText(AppPreferences.getfName(MyAccountActivity.this));
                    txt_address.setText(AppPreferences.getadd1(MyAccountActivity.this));
                    txt_phone.setText(AppPreferences.getphone(MyAccountActivity.this));
                    txt_phone_no.setText(AppPreferences.getphone(MyAccountActivity.this));
                    txt_email.setText(AppPreferences.getemail(MyAccountActivity.this));
            }
        } catch (Exception e) {
            bToast("Unable to load account details");
        }
    }
}
