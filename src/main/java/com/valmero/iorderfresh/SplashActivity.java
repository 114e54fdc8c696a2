package com.valmero.iorderfresh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.Session;

/**
 * Landing screen of a logged-out user: log in (email, Facebook or Google), sign up, or browse as a
 * guest. A login or sign-up that returns RESULT_OK goes on to MainActivity.
 */
public class SplashActivity extends Activity implements View.OnClickListener {

	private static final int REQUEST_LOGIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_facebook).setOnClickListener(this);
		findViewById(R.id.btn_google).setOnClickListener(this);
		findViewById(R.id.btn_signup).setOnClickListener(this);
		findViewById(R.id.btn_skip).setOnClickListener(this);
		// LoginActivity opens the Facebook login from its views' set-up, before it makes a session of its own
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login("login");
			break;
		case R.id.btn_facebook:
			login("fblogin");
			break;
		case R.id.btn_google:
			login("gplogin");
			break;
		case R.id.btn_signup:
			startActivityForResult(new Intent(this, AddNewAddressActivity.class).putExtra("Type", "ssignup")
					.putExtra("from", "splash"), REQUEST_LOGIN);
			break;
		case R.id.btn_skip:
			openMain();
			break;
		}
	}

	private void login(String type) {
		startActivityForResult(new Intent(this, LoginActivity.class).putExtra("Type", type), REQUEST_LOGIN);
	}

	private void openMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			// opened once the result is delivered and this screen is back in front
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					openMain();
				}
			});
		}
	}
}
