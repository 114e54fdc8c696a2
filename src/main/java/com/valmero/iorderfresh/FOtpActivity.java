package com.valmero.iorderfresh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valmero.iorderfresh.asynctask.ChangePasswordAsyncTask;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.util.AppPreferences;

/**
 * Forgot password, second step: the user gives the OTP that ForgotPassword sent and a new password,
 * which is saved for the account whose id ForgotPassword returned. Then the login screen is shown again.
 */
public class FOtpActivity extends Activity implements View.OnClickListener {

	private EditText editOtp, editPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fotp);
		editOtp = (EditText) findViewById(R.id.edit_otp);
		editPassword = (EditText) findViewById(R.id.edit_new_password);
		findViewById(R.id.btn_reset).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String password = editPassword.getText().toString().trim();
		if (!editOtp.getText().toString().trim().equals(AppPreferences.getOtp(this))) {
			Toast.makeText(this, "Invalid OTP", Toast.LENGTH_SHORT).show();
		} else if (password.isEmpty()) {
			Toast.makeText(this, "Please enter a new password", Toast.LENGTH_SHORT).show();
		} else {
			new ChangePasswordAsyncTask(this, password, new FBMeAsyncTask.OnTaskComplete() {
				@Override
				public void onTaskCompleted(Boolean success, String message) {
					Toast.makeText(FOtpActivity.this, message, Toast.LENGTH_SHORT).show();
					if (success) {
						finish();
					}
				}
			}).execute();
		}
	}
}
