/*
 * Drives push handling end to end: a logged-in customer gets a push through Background.appPush,
 * and the tests read both the system notification it posts and the in-app notifications list.
 * Every push and every tap is followed by host.settle(), so queued work has finished before
 * anything is read. The second test turns notifications off through the Settings switch first. It
 * then expects the same push to leave neither a posted notification nor an entry in the list.
 */
package com.valmero.iorderfresh.background;

import android.app.Notification;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.fragment.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void aPushShowsANotificationWhoseTapOpensTheNotificationsList() throws Exception {
		Host host = new Host(false);
		Accounts.create().login(host);

		Background.appPush("Fresh today", "Mangoes are in");
		host.settle();

		Notification shown = Background.notifications().get(0);
		assertEquals("Fresh today", shown.extras.getString(Notification.EXTRA_TITLE));
		// Sending the content intent acts as the tap; the settle that follows lets the activity it
		// starts come up before host.current() is read.
		shown.contentIntent.send();
		host.settle();
		assertTrue(host.current() instanceof NotificationActivity);
		assertTrue(host.shown().contains("Mangoes are in"));
	}

	@Test
	public void withNotificationsOffAPushIsDropped() throws Exception {
		Host host = new Host(false);
		Accounts.create().login(host);
		host.click("rel_Setting");
		// This switch on the Settings screen turns notifications off; the push below tests that
		// setting.
		host.click("switches");

		Background.appPush("Fresh today", "Mangoes are in");
		host.settle();

		assertTrue(Background.notifications().isEmpty());
		host.click("rel_Notification");
		assertTrue(host.current() instanceof NotificationActivity);
		assertFalse(host.shown().contains("Mangoes are in"));
	}
}
