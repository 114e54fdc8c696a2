package com.valmero.iorderfresh.account;

import android.content.Intent;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.MyAccountActivity;
import com.valmero.iorderfresh.ZendeskScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My Account: nothing in the app starts it, so the host opens it (it is in the manifest) for a customer
 * who logged in through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

	private static Host open(Accounts customer) {
		Host host = new Host(false);
		customer.login(host);
		host.current().startActivity(new Intent(host.current(), MyAccountActivity.class));
		host.settle();
		return host;
	}

	@Test
	public void changeThePassword() throws Exception {
		Accounts customer = Accounts.create();
		Host host = open(customer);
		assertTrue(host.shown().toString(), host.shown().contains(customer.email));

		host.click("linear_change_password");
		host.type("edit_2", "fresh22").type("edit_3", "fresh22").click("btn_change");

		assertTrue(host.shown().toString(), host.shown().contains("Your password has been changed."));
		assertTrue(Backoffice.logsIn(customer.email, "fresh22"));
		assertFalse(Backoffice.logsIn(customer.email, customer.password));
	}

	@Test
	public void anEmptyOrUnmatchedPasswordIsRefused() throws Exception {
		Accounts customer = Accounts.create();
		Host host = open(customer);

		host.click("linear_change_password");
		host.type("edit_2", "fresh22").type("edit_3", "fresh23").click("btn_change");
		assertEquals("Both Password Not match", host.toast());
		host.type("edit_2", "").type("edit_3", "").click("btn_change");

		assertTrue(host.shown().toString(), host.shown().contains("Please enter a new password."));
		assertTrue(Backoffice.logsIn(customer.email, customer.password));
	}

	@Test
	public void theSupportDeskTakesAMessage() {
		Host host = open(Accounts.create());

		host.click("btn_edit").tap("Continue").click("send_message");

		assertTrue(host.current() instanceof ZendeskScreen);
	}
}
