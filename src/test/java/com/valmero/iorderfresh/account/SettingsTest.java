/*
 * Exercises Settings and About Us: the notification switch, changing the password with the code
 * the app stored, opening the code screen after leaving Settings, and the URLs the Terms and FAQ
 * pages load.
 */
package com.valmero.iorderfresh.account;

import android.webkit.WebView;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.FOtpActivity;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and About Us (drawer). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Takes the fragment in R.id.container, casts its root view to a WebView and returns the URL
	 * Robolectric last recorded it loading; this works only while that fragment's view is a
	 * WebView.
	 */
	private static String page(Host host) {
		WebView page = (WebView) host.current().getFragmentManager().findFragmentById(R.id.container).getView();
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void turnNotificationsOff() {
		Host host = new Host(false);
		Accounts.create().login(host);
		host.tap("Settings");
		assertTrue(AppPreferences.isNoti(host.current()));

		host.click("switches");

		// The switch writes the preference at once; no save step is needed.
		assertFalse(AppPreferences.isNoti(host.current()));
	}

	@Test
	public void changeThePasswordWithTheCodeSent() throws Exception {
		Host host = new Host(false);
		Accounts customer = Accounts.create();
		customer.login(host);
		host.tap("Settings").tap("Change Password");
		assertTrue(host.describe(), host.current() instanceof FOtpActivity);

		// The code is read from preferences, where the app keeps the one it asked for.
		host.type("edit_otp", AppPreferences.getOtp(host.current())).type("edit_new_password", "fresh22");
		host.click("btn_reset");

		assertEquals("Your password has been changed.", host.toast());
		// The backend login proves the new password took effect, not just the toast.
		assertTrue(Backoffice.logsIn(customer.email, "fresh22"));
	}

	@Test
	public void theCodeScreenOpensAlsoWhenSettingsWasLeftMeanwhile() {
		Host host = new Host(false);
		Accounts.create().login(host);
		host.tap("Settings");
		host.view("rel_Change").performClick();
		((MainActivity) host.current()).setPage(1); // the drawer's Shop, before the code comes
		// Running the pending transaction removes the Settings fragment before the code's answer
		// arrives.
		host.current().getFragmentManager().executePendingTransactions();

		// settle then delivers that answer, which must still open the code screen.
		host.settle();

		assertTrue(host.describe(), host.current() instanceof FOtpActivity);
	}

	@Test
	public void readTheTermsAndTheFaq() {
		Host host = new Host(false);
		Accounts.create().login(host);
		host.tap("About Us");

		host.tap("Terms & Conditions");
		assertEquals("https://www.grocer.example/terms_app.html", page(host));
		// The page replaced the About Us list, so About Us is tapped again before FAQs.
		host.tap("About Us").tap("FAQs");
		assertEquals("https://www.grocer.example/faq_app.html", page(host));
	}
}
