/*
 * Exercises the Promotion drawer: the referral code from preferences must be shown and go into the
 * share intent, and the Offers tab must list the backend's offers.
 */
package com.valmero.iorderfresh.account;

import android.content.Intent;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotion (drawer): share the referral code, see the offers. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	@Test
	public void shareTheReferralCode() {
		Host host = new Host(false);
		Accounts.create().login(host);
		host.tap("Promotion");
		String code = AppPreferences.getrefferal(host.current());
		// An empty code would pass the contains check on any list, so emptiness is ruled out
		// first.
		assertTrue(host.shown().toString(), !code.isEmpty() && host.shown().contains(code));

		host.view("btn_refere_now").performClick();

		// Robolectric records each started activity; the next one is the chooser, which wraps the
		// actual send intent under EXTRA_INTENT.
		Intent chooser = shadowOf(host.current()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Use my code " + code + " and register"));
		assertEquals("Test sent you a Rs. 50.0 gift for Fresh Fruits & Vegetables", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void seeTheOffers() {
		Host host = new Host(false);
		Accounts.create().login(host);

		host.tap("Promotion").tap("Offers");

		assertTrue(host.shown().toString(), host.shown().contains("10% off"));
		// startsWith, since the offer's text goes on after this part.
		assertTrue(host.shown().stream().anyMatch(line -> line.startsWith("Flat Rs. 50 off on orders of Rs. 500 or more")));
	}
}
