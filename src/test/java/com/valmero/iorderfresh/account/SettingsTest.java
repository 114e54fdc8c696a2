package com.valmero.iorderfresh.account;

import android.webkit.WebView;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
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

		assertFalse(AppPreferences.isNoti(host.current()));
	}

	@Test
	public void readTheTermsAndTheFaq() {
		Host host = new Host(false);
		Accounts.create().login(host);
		host.tap("About Us");

		host.tap("Terms & Conditions");
		assertEquals("https://www.grocer.example/terms_app.html", page(host));
		host.tap("About Us").tap("FAQs");
		assertEquals("https://www.grocer.example/faq_app.html", page(host));
	}
}
