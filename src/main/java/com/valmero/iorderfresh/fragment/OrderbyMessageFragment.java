/*
 * A screen where the user types a free-text message and sends it as an order. onCreateView
 * inflates the layout, resets the action bar and drawer indicator, and connects the send button to
 * onClick. onClick hides the keyboard and rejects blank input with a dialog. If the device is
 * online, it starts OrderbyMessageAsyncTask with the trimmed text; otherwise it shows the
 * no-internet dialog. The task reports back through listener, which clears the field on success
 * and shows the returned message in every case. The activity saved in onAttach serves as the
 * context for all later steps.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.OrderbyMessageAsyncTask;
import com.valmero.iorderfresh.util.AppUtils;

public class OrderbyMessageFragment extends Fragment implements View.OnClickListener{

	private Activity activity;
	private Button btnSend;
	private EditText edtMsg;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Saved for restoreActionBar, the dialogs and the keyboard service, all of which run after
		// attach.
		this.activity=activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.orderbymessage,container,false);
		restoreActionBar();
		
		setupView(view);
		return view;
	}

	private void setupView(View view) {
		btnSend = (Button) view.findViewById(R.id.btn_Send);
		edtMsg = (EditText) view.findViewById(R.id.edt_msg);
		
		btnSend.setOnClickListener(this);
	}
	
	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();

		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Reads a static field of NavigationDrawerFragment directly, so it must already hold a
		// toggle when this view is created.
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
		actionBar.setTitle("Order by Message");
		// The title is also written into MainActivity's static title field, not only onto the
		// action bar.
		MainActivity.mTitle = "Order by Message";
	}

	@Override
	public void onClick(View v) {
		
		// Only the send button is handled; clicks from any other view are ignored.
		if(v.equals(btnSend)){
			hideKeyboard(v);
			// Length is checked after trimming, so input of only spaces is treated as empty.
			if(edtMsg.getText().toString().trim().length() < 1){
				AppUtils.openUtilityDialog(activity, "Please enter your message.");
			} else {
				if(AppUtils.checkInternetConnection(activity)){
					// The text is trimmed again here, so the task receives the message without
					// leading or trailing spaces.
					new OrderbyMessageAsyncTask(activity, listener, edtMsg.getText().toString().trim()).execute();
				} else {
					AppUtils.noInternetDialog(activity);
				}
			}
		}
	}
	
	private void hideKeyboard(View v){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Completion callback passed to the send task: a true result empties the input field, and msg
	 * is shown in a dialog whether the send succeeded or not.
	 */
	FBMeAsyncTask.OnTaskComplete listener = new FBMeAsyncTask.OnTaskComplete() {
		
		@Override
		public void onTaskCompleted(Boolean result, String msg) {
			
			if(result){
				edtMsg.setText("");
			}
			AppUtils.openUtilityDialog(activity, msg);
		}
	};

}
