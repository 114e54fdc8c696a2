/*
 * Drives sign-up through the app's screens under Robolectric and checks where it lands and what
 * AppPreferences then holds. The helpers run in a fixed order: signUp launches and presses
 * btn_signup, register fills the pincode screen and then the registration form, and
 * verifyAndGiveTheAddress enters the OTP and the address. The OTP field only exists once
 * registration has moved the app to OTPActivity, so register must come first. Each test asks
 * Accounts for a new email and phone number.
 */
package com.valmero.iorderfresh.login;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.OTPActivity;
import com.valmero.iorderfresh.TermsActivity;
import com.valmero.iorderfresh.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	/**
	 * JUnit builds a new instance of the class for each test method, so every test gets its own
	 * Host and no test shares one with another.
	 */
	private final Host host = new Host(false);

	private void signUp(String email) {
		host.launch();
		host.click("btn_signup");
		register(email);
	}

	private void register(String email) {
		// The pincode screen comes first, and its btn_done press is what leads to the registration
		// form; both passwords are typed the same.
		host.type("edit_pincode", Accounts.PINCODE).click("btn_done");
		host.type("edit_first_name", "Asha").type("edit_last_name", "Rao").type("edit_email_id", email)
				.type("edit_phone_number", Accounts.freshPhone()).type("edit_password", "pass123")
				.type("edit_confirm_password", "pass123").click("btn_save_processed").click("confirm_name");
	}

	private void verifyAndGiveTheAddress(String house) {
		// The OTP is read back from the app's own preferences on the current activity, so the test
		// types the code the app expects and not a fixed one.
		host.type("otp_fragment_edit_0", AppPreferences.getOtp(host.current())).click("btn_verify");
		host.type("edit_house", house).type("edit_street", "Lake Road").type("edit_landmark", "Mall").click("btn_done");
	}

	@Test
	public void signUpVerifyAndAddressEndLoggedIn() {
		String email = Accounts.freshEmail();
		signUp(email);
		assertTrue(host.current() instanceof OTPActivity);

		verifyAndGiveTheAddress("7");

		// host.describe() is the assertion message, so a failed landing reports the state the app
		// was in.
		assertTrue(host.describe(), host.current() instanceof MainActivity);
		assertFalse(AppPreferences.isUserLoggedOut(host.current()));
		assertEquals(email, AppPreferences.getemail(host.current()));
		// The stored address joins house, street and landmark with " , ": "7", "Lake Road" and
		// "Mall" give "7 , Lake Road , Mall".
		assertEquals("7 , Lake Road , Mall", AppPreferences.getadd1(host.current()));
	}

	@Test
	public void signUpFromTheLoginScreenEndsInMain() {
		host.launch();
		// This reaches registration through the login screen's sign-up link instead of btn_signup;
		// the steps after that are the same register call.
		host.click("btn_login").tap("New user? Sign Up");
		register(Accounts.freshEmail());

		// The ampersand in the house must reach the stored address unchanged, giving "B&B Towers ,
		// Lake Road , Mall".
		verifyAndGiveTheAddress("B&B Towers");

		assertTrue(host.describe(), host.current() instanceof MainActivity);
		assertFalse(AppPreferences.isUserLoggedOut(host.current()));
		assertEquals("B&B Towers , Lake Road , Mall", AppPreferences.getadd1(host.current()));
	}

	@Test
	public void theTermsLinkOpensTheTerms() {
		host.launch();
		host.click("btn_signup").type("edit_pincode", Accounts.PINCODE).click("btn_done");
		TextView terms = (TextView) host.view("register_terms_condition");
		// The view is drawn once onto an offscreen 480x200 bitmap, and then its first
		// ClickableSpan is called directly in place of a touch on the link text.
		terms.draw(new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)));

		((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
		host.settle();

		assertTrue(host.describe(), host.current() instanceof TermsActivity);
	}

	@Test
	public void wrongOtpIsRefused() {
		signUp(Accounts.freshEmail());

		// A lone "0" in the first OTP field is a wrong code, so the app must stay on OTPActivity
		// and show the error text.
		host.type("otp_fragment_edit_0", "0").click("btn_verify");

		assertTrue(host.current() instanceof OTPActivity);
		assertTrue(host.shown().contains("Please enter correct OTP"));
	}
}
