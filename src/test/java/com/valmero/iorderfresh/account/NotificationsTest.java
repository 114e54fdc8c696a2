/*
 * Exercises the notifications drawer against the backend and the local database: a fresh customer
 * gets one new backend notification and one stored row dated a day back, then the screen must show
 * the first, hide the second and empty itself on Clear all.
 */
package com.valmero.iorderfresh.account;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.fragment.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Notifications (drawer): the backend's new notifications join the stored ones, expired ones are left out; Clear all empties the list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	@Test
	public void seeAndClearNotifications() throws Exception {
		Accounts customer = Accounts.create();
		Backoffice.notify(customer, "Mangoes", "Fresh mangoes are in.");
		Host host = new Host(false);
		customer.login(host);
		DbManager.getInstance().openDatabase(); // a push stored two days ago, expired since yesterday
		// The stored time is now minus 86400000 ms (one day), formatted as MM/dd/yyyy HH:mm:ss, so
		// the screen must treat the row as expired.
		DbManager.getInstance().insertNotification("", "Offer", "Yesterday's offer.", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",
				Locale.getDefault()).format(new Date(System.currentTimeMillis() - 86400000L)), "", "1");
		DbManager.getInstance().closeDatabase();

		host.tap("Notifications");

		assertTrue(host.current() instanceof NotificationActivity);
		// The shown texts are the failure message, so a miss prints what did appear.
		assertTrue(host.shown().toString(), host.shown().contains("Fresh mangoes are in."));
		assertFalse(host.shown().contains("Yesterday's offer."));
		// After Clear all, the empty-list text replaces every entry.
		host.menu("clear_all");
		assertTrue(host.shown().contains("No notifications"));
		assertFalse(host.shown().contains("Fresh mangoes are in."));
	}
}
