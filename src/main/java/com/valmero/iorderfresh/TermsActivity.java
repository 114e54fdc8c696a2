/*
 * Shows TermsFragment alone, in a FrameLayout built in code rather than inflated from a layout.
 */
package com.valmero.iorderfresh;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valmero.iorderfresh.fragment.TermsFragment;

/**
 * Hosts TermsFragment for the sign-up screen's terms link.
 */
public class TermsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(R.id.container);
		setContentView(frame);
		// On recreation the fragment manager restores the fragment into the same container id, so
		// adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.container, new TermsFragment()).commit();
		}
	}
}
