package com.valmero.iorderfresh.login;

import android.app.Activity;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.FOtpActivity;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.LoginActivity;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.OTPActivity;
import com.valmero.iorderfresh.SplashActivity;
import com.valmero.iorderfresh.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Host host = new Host(false);

	private void logIn(String email, String password) {
		host.launch();
		host.click("btn_login").type("edit_email", email).type("edit_password", password);
		host.click("btn_login");
	}

	@Test
	public void emailAndPasswordLogInAndLoadTheProfile() {
		Accounts customer = Accounts.create();

		Activity main = customer.login(host);

		assertTrue(main instanceof MainActivity);
		assertFalse(AppPreferences.isUserLoggedOut(main));
		assertEquals(customer.membershipId, AppPreferences.getAppUserid(main));
		assertEquals(customer.email, AppPreferences.getemail(main));
		assertEquals("Test", AppPreferences.getfName(main));
	}

	@Test
	public void wrongPasswordIsRefused() {
		Accounts customer = Accounts.create();

		logIn(customer.email, "wrong1");

		assertTrue(host.current() instanceof LoginActivity);
		assertTrue(host.shown().contains("Invalid email or password."));
		assertTrue(AppPreferences.isUserLoggedOut(host.current()));
	}

	@Test
	public void anEmptyPasswordIsAskedFor() {
		logIn(Accounts.freshEmail(), "");

		assertTrue(host.current() instanceof LoginActivity);
		assertTrue(host.shown().contains("Please enter password"));
	}

	@Test
	public void aNotActivatedAccountIsSentToTheOtp() {
		Accounts customer = Accounts.create(Accounts.freshEmail(), Accounts.freshPhone(), false);

		logIn(customer.email, customer.password);

		assertTrue(host.describe(), host.current() instanceof OTPActivity);
		assertEquals(customer.membershipId, AppPreferences.getAppUserid(host.current()));
	}

	@Test
	public void forgottenPasswordIsResetWithTheOtp() {
		Accounts customer = Accounts.create();
		host.launch();
		host.click("btn_login").type("edit_email", customer.email);
		host.click("text_forgot");
		assertTrue(host.describe(), host.current() instanceof FOtpActivity);

		host.type("edit_otp", AppPreferences.getOtp(host.current())).type("edit_new_password", "fresh22");
		host.click("btn_reset");
		assertTrue(host.current() instanceof LoginActivity);
		host.type("edit_password", "fresh22");
		host.click("btn_login");

		assertTrue(host.describe(), host.current() instanceof MainActivity);
	}

	@Test
	public void signOutFromTheDrawerReturnsToTheStartLoggedOut() {
		Accounts.create().login(host);

		host.click("rel_SignOut").tap("Sign Out");

		assertTrue(host.describe(), host.current() instanceof SplashActivity);
		assertTrue(AppPreferences.isUserLoggedOut(host.current()));
		assertEquals(0, AppPreferences.getAppUserid(host.current()));
	}
}
