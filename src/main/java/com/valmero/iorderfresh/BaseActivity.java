package com.valmero.iorderfresh;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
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
		if (getSupportActionBar() == null) {
			// AppTheme keeps the framework action bar (the screens call getActionBar), and AppCompat's window
			// callback turns its options menu away; taking the callback back lets the screens' menus be built.
			getWindow().setCallback(this);
		}
		initialize();
		init(savedInstanceState);
	}

	/** Rebuilds the framework action bar's menu too, which AppCompat's own invalidation leaves alone. */
	@Override
	public void invalidateOptionsMenu() {
		super.invalidateOptionsMenu();
		if (getSupportActionBar() == null) {
			getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
		}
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
