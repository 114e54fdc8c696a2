/*
 * Covers email login, its refusals and redirects, password reset by OTP, and sign-out. Each test
 * drives the login screens through Host and reads the stored outcome from AppPreferences. logIn is
 * used where login should not reach the main screen, and the successful path goes through
 * Accounts.login. Both sign-out tests first put Apple in the basket with loginWithABasket. They
 * then check that the next customer's basket map starts empty.
 */
package com.valmero.iorderfresh.login;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.FOtpActivity;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.LoginActivity;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.OTPActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.SplashActivity;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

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
		// The first btn_login click leaves the start screen for the login form, where the fields
		// are typed; Host's calls return the host so the steps chain, and the second click
		// submits.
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
		// After a refused login the stored state still says logged out.
		assertTrue(AppPreferences.isUserLoggedOut(host.current()));
	}

	@Test
	public void anEmptyPasswordIsAskedFor() {
		// The email has no account, so the message can only come from the empty password.
		logIn(Accounts.freshEmail(), "");

		assertTrue(host.current() instanceof LoginActivity);
		assertTrue(host.shown().contains("Please enter password"));
	}

	@Test
	public void aNotActivatedAccountIsSentToTheOtp() {
		// The false flag creates an account that is not yet activated.
		Accounts customer = Accounts.create(Accounts.freshEmail(), Accounts.freshPhone(), false);

		logIn(customer.email, customer.password);

		assertTrue(host.describe(), host.current() instanceof OTPActivity);
		// The membership id is stored even before activation, so the OTP screen knows whose
		// account it checks.
		assertEquals(customer.membershipId, AppPreferences.getAppUserid(host.current()));
	}

	@Test
	public void forgottenPasswordIsResetWithTheOtp() {
		Accounts customer = Accounts.create();
		host.launch();
		host.click("btn_login").type("edit_email", customer.email);
		host.click("text_forgot");
		assertTrue(host.describe(), host.current() instanceof FOtpActivity);

		// The OTP is read from AppPreferences, where the app keeps it, and typed in with the new
		// password.
		host.type("edit_otp", AppPreferences.getOtp(host.current())).type("edit_new_password", "fresh22");
		host.click("btn_reset");
		assertTrue(host.current() instanceof LoginActivity);
		// The email is still filled in after the reset, so only the new password is typed.
		host.type("edit_password", "fresh22");
		host.click("btn_login");

		assertTrue(host.describe(), host.current() instanceof MainActivity);
	}

	/** A new customer logs in and puts Apple (Fruits, first) in the basket. */
	private void loginWithABasket() {
		Accounts.create().login(host);
		// Opens the first category; the newest child of the container is that category's screen,
		// whose grid holds the products.
		ViewGroup screens = (ViewGroup) host.item("list", 0).view("container");
		AdapterView<?> fruits = (AdapterView<?>) screens.getChildAt(screens.getChildCount() - 1).findViewById(R.id.grid);
		fruits.getAdapter().getView(0, null, fruits).findViewById(R.id.img_item).performClick();
		host.settle();
		// A non-empty basket map here is what gives the emptiness checks after sign-out their
		// meaning.
		assertFalse(AppUtils.automap.isEmpty());
	}

	@Test
	public void signOutFromTheDrawerReturnsToTheStartLoggedOut() {
		loginWithABasket();

		// The second "Sign Out" is the confirmation.
		host.click("rel_SignOut").tap("Sign Out");

		assertTrue(host.describe(), host.current() instanceof SplashActivity);
		assertTrue(AppPreferences.isUserLoggedOut(host.current()));
		// The stored user id goes back to 0 after sign-out.
		assertEquals(0, AppPreferences.getAppUserid(host.current()));
		Accounts.create().login(host);
		// Checked after the next customer logs in: the previous customer's basket is gone.
		assertTrue(AppUtils.automap.isEmpty());
	}

	@Test
	public void signOutFromSettingsLeavesNoBasketForTheNextCustomer() {
		loginWithABasket();

		// Settings, its Sign Out, then the confirmation's Sign Out.
		host.tap("Settings").tap("Sign Out").tap("Sign Out");

		Accounts.create().login(host);
		assertTrue(AppUtils.automap.isEmpty());
	}
}
