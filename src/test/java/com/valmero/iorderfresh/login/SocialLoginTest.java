/*
 * Checks both social buttons on the launch screen. Google, with a customer already created for
 * StandInGoogleAccount.EMAIL, must end on MainActivity with that email stored. Facebook, with no
 * matching customer, must stay on LoginActivity and show the not-registered message.
 */
package com.valmero.iorderfresh.login;

import com.google.android.gms.common.StandInGoogleAccount;
import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.LoginActivity;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

	private final Host host = new Host(false);

	@Test
	public void googleLogsInTheCustomerWithItsEmail() {
		try {
			// The customer for the Google account's email is created before launch so the login
			// has an account to match. An IllegalStateException here is taken to mean the account
			// already exists.
			Accounts.create(StandInGoogleAccount.EMAIL, Accounts.freshPhone());
		} catch (IllegalStateException alreadyThere) {
			// a shared backend keeps the customer from an earlier run
		}
		host.launch();

		host.click("btn_google").click("rel_gplus");

		assertTrue(host.describe(), host.current() instanceof MainActivity);
		assertEquals(StandInGoogleAccount.EMAIL, AppPreferences.getemail(host.current()));
	}

	@Test
	public void facebookTellsAnUnknownUserSo() {
		host.launch();

		host.click("btn_facebook");

		assertTrue(host.describe(), host.current() instanceof LoginActivity);
		assertTrue(host.shown().contains("You don't seems to be registered with iOrderFresh"));
	}
}
