package com.valmero.iorderfresh;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the app's screens: sets the layout, then lets the screen bind its views and read its extras.
 */
public abstract class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initialize();
		init(savedInstanceState);
	}

	public abstract int getActivityLayout();

	public abstract void initialize();

	public abstract void init(Bundle savedInstanceState);

	public void setFragment(Fragment fragment, int containerId) {
		getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	public void bToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void sendToThisActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
