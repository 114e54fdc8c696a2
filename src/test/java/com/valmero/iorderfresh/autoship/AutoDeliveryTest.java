/*
 * Exercises checking out from the auto-ship basket: a product found by search goes into the cart,
 * Place Order leads to Payment, and chosen days with the confirm button turn it into a weekly
 * order, which the backend then reports.
 */
package com.valmero.iorderfresh.autoship;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.Payment;
import com.valmero.iorderfresh.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valmero.iorderfresh.autoship.Autoship.SPINACH;
import static com.valmero.iorderfresh.autoship.Autoship.inRow;
import static com.valmero.iorderfresh.autoship.Autoship.press;
import static com.valmero.iorderfresh.autoship.Autoship.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Auto-ship days (AutoDeliveryScheduleFragment): an order checked out for the auto-ship basket becomes a recurring order. */
@RunWith(RobolectricTestRunner.class)
public class AutoDeliveryTest {

	@Test
	public void turnAnOrderIntoAnAutoshipOrder() throws Exception {
		Accounts member = Accounts.create();
		Host host = new Host(false);
		member.login(host);

		// The search leaves the first grid row showing Spinach, whose image press adds it.
		tap(host, "My Auto-ship Basket").menu("action_search").type("search_edit", "Spinach");
		press(host, inRow(host, "grid", 0, "img_item"));
		host.menu("menu_cart");
		// The Place Order button is the one inside R.id.frame, found by id within that frame.
		press(host, host.current().findViewById(R.id.frame).findViewById(R.id.btn_Place_Order));
		assertTrue(host.current() instanceof Payment);
		// Days count from Monday as 1, so Tuesday and Friday give "2,5" below.
		host.tap("Tuesday").tap("Friday");
		tap(host, "Confirm Autoship Order");

		assertTrue(host.shown().contains("You have successfully placed auto-ship order"));
		// The backend's Payload holds the days and the ordered products.
		JSONObject weekly = Autoship.weekly(member.membershipId).getJSONObject("Payload");
		assertEquals("2,5", weekly.getString("DayPreference"));
		assertEquals(SPINACH, weekly.getJSONArray("AutoshipOrder").getJSONObject(0).getInt("ProductId"));
	}
}
