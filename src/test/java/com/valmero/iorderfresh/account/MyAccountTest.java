/*
 * Drives My Account as a freshly created customer who is logged in, with the screen opened from
 * the drawer by open. The password tests make the change in the app and then ask the backend
 * directly which password logs in. This proves a refused change left the old password working. The
 * support test only checks that the path from the details screen reaches ZendeskScreen.
 */
package com.valmero.iorderfresh.account;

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

/** My Account (drawer): a logged-in customer's password, details and support contact. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

	private static Host open(Accounts customer) {
		Host host = new Host(false);
		customer.login(host);
		host.tap("My Account");
		return host;
	}

	@Test
	public void changeThePassword() throws Exception {
		Accounts customer = Accounts.create();
		Host host = open(customer);
		assertTrue(host.current() instanceof MyAccountActivity);
		assertTrue(host.shown().toString(), host.shown().contains(customer.email));

		host.click("linear_change_password");
		host.type("edit_1", customer.password).type("edit_2", "fresh22").type("edit_3", "fresh22").click("btn_change");

		assertTrue(host.shown().toString(), host.shown().contains("Your password has been changed."));
		assertTrue(Backoffice.logsIn(customer.email, "fresh22"));
		assertFalse(Backoffice.logsIn(customer.email, customer.password));
	}

	@Test
	public void aWrongEmptyOrUnmatchedPasswordIsRefused() throws Exception {
		Accounts customer = Accounts.create();
		Host host = open(customer);

		host.click("linear_change_password");
		// edit_1 is left empty here, and the mismatch between edit_2 and edit_3 is reported first,
		// as a toast.
		host.type("edit_2", "fresh22").type("edit_3", "fresh23").click("btn_change");
		assertEquals("Both Password Not match", host.toast());
		host.type("edit_1", "wrong1").type("edit_3", "fresh22").click("btn_change");
		assertTrue(host.shown().toString(), host.shown().contains("Your current password is not correct."));
		// back closes the message and the form is opened again; clicking btn_change at once must
		// give the missing new password message.
		host.back().click("linear_change_password");
		host.click("btn_change");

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
