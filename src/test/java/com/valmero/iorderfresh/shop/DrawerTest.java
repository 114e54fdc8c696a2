/*
 * A logged-in customer taps each drawer row, and the test checks the fragment in R.id.container,
 * or the activity for Support. A guest's Register row must open AddNewAddressActivity with Type
 * "register". A guest whose installed versionName is set to "0.9" must see the update button.
 * shown reads the container fragment from the current activity's fragment manager.
 */
package com.valmero.iorderfresh.shop;

import android.app.Application;
import android.app.Fragment;
import android.view.View;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.AddNewAddressActivity;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.ZendeskScreen;
import com.valmero.iorderfresh.fragment.CategoryFragment;
import com.valmero.iorderfresh.fragment.MyOrdersFragment;
import com.valmero.iorderfresh.fragment.PromotionScreen;
import com.valmero.iorderfresh.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's drawer: each row opens its screen in the container, or its activity. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	private static Fragment shown(Host host) {
		return host.current().getFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void aCustomersDrawerRowsOpenTheirScreens() {
		Host host = new Host(false);
		Accounts.create().login(host);

		host.tap("My Orders");
		assertTrue(shown(host) instanceof MyOrdersFragment);
		host.tap("Promotion");
		assertTrue(shown(host) instanceof PromotionScreen);
		host.tap("Settings");
		assertTrue(shown(host) instanceof SettingFragment);
		host.tap("Support");
		assertTrue(host.current() instanceof ZendeskScreen);
		// Support leaves for ZendeskScreen, and back is pressed until another activity is current,
		// however many presses that takes.
		while (host.current() instanceof ZendeskScreen) {
			host.back(); // its feedback dialog, then the screen
		}

		Shop.frames(host.tap("Order Now")); // the drawer closes, and the screen's title shows
		assertTrue(shown(host) instanceof CategoryFragment);
		// The action bar title must follow the chosen row.
		assertEquals("Order Now", host.current().getActionBar().getTitle());
	}

	@Test
	public void aGuestsDrawerOffersRegistering() {
		Host host = new Host(false);
		host.launch();
		host.tap("Browse as Guest");

		host.tap("Register");

		assertTrue(host.current() instanceof AddNewAddressActivity);
		assertEquals("register", host.current().getIntent().getStringExtra("Type"));
	}

	@Test
	public void aGuestWithAnOlderAppIsOfferedTheUpdate() {
		Application app = RuntimeEnvironment.getApplication();
		// The package's versionName is set through Robolectric before launch, so the app reads
		// "0.9" as its installed version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		Host host = new Host(false);
		host.launch();
		Shop.frames(host.tap("Browse as Guest").tap("Order Now")); // the drawer, open on the first run, closes

		// The home item is clicked through the activity's shadow, as a press on the action bar's
		// home button would do.
		shadowOf(host.current()).clickMenuItem(android.R.id.home);
		Shop.frames(host);

		assertEquals(View.VISIBLE, host.view("bupdate2").getVisibility());
	}
}
