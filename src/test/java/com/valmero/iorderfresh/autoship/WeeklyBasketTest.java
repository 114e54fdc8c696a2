/*
 * Exercises the weekly auto-ship basket: filling it from Add More or from Order Now, setting its
 * delivery days, changing a quantity, and two refusals, saving with no day and removing the last
 * product. Starting baskets are placed on the backend before login, and each result is checked
 * against the backend's weekly Payload.
 */
package com.valmero.iorderfresh.autoship;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.MyAutoShipBasketEditActivity;
import com.valmero.iorderfresh.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valmero.iorderfresh.autoship.Autoship.APPLE;
import static com.valmero.iorderfresh.autoship.Autoship.BANANA;
import static com.valmero.iorderfresh.autoship.Autoship.click;
import static com.valmero.iorderfresh.autoship.Autoship.inRow;
import static com.valmero.iorderfresh.autoship.Autoship.press;
import static com.valmero.iorderfresh.autoship.Autoship.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My Auto-ship Basket (drawer): the weekly basket's products, quantities and days. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyBasketTest {

	@Test
	public void makeAWeeklyBasketFromAddMoreAndSetItsDays() throws Exception {
		Accounts member = Accounts.create();
		Host host = new Host(false);
		member.login(host);

		// Item 0 of list is the first category of the catalogue.
		tap(tap(host, "My Auto-ship Basket"), "Add More").item("list", 0);
		// chk marks a product; Add to Auto-Ship collects the marked ones.
		tap(click(host, "chk"), "Add to Auto-Ship");
		click(host, "btn_Place_Order");
		assertTrue(host.shown().contains("1 product(s) added to your auto-ship basket; choose your delivery days."));
		// OK closes the message; Monday and Wednesday give "1,3" below, Monday being 1.
		host.tap("OK").tap("Delivery Days").tap("Monday").tap("Wednesday");
		tap(host, "Save Days");

		assertTrue(host.shown().contains("Days updated successfully."));
		JSONObject weekly = Autoship.weekly(member.membershipId).getJSONObject("Payload");
		assertEquals("1,3", weekly.getString("DayPreference"));
		assertEquals(APPLE, weekly.getJSONArray("AutoshipOrder").getJSONObject(0).getInt("ProductId"));
	}

	@Test
	public void orderNowChecksOutIntoTheWeeklyBasket() throws Exception {
		Accounts member = Accounts.create();
		Host host = new Host(false);
		member.login(host);

		// btnOrder leads to the catalogue; item 0 is the first category.
		click(tap(host, "My Auto-ship Basket"), "btnOrder").item("list", 0);
		press(host, inRow(host, "grid", 0, "img_item"));
		// Place Order in the right drawer returns to the basket editor, which carries the weekly
		// basket's name.
		press(host, host.current().findViewById(R.id.right_drawer).findViewById(R.id.btn_Place_Order));
		assertTrue(host.current() instanceof MyAutoShipBasketEditActivity);
		// chkSat gives day 6 in the toast and the backend.
		host.click("btn_done").click("chkSat");
		click(host, "saving");

		assertEquals("Basket My Auto-ship Basket saved: 1 product(s), weekly on days 6.", host.toast());
		JSONObject weekly = Autoship.weekly(member.membershipId).getJSONObject("Payload");
		assertEquals("6", weekly.getString("DayPreference"));
		assertEquals(APPLE, weekly.getJSONArray("AutoshipOrder").getJSONObject(0).getInt("ProductId"));
	}

	@Test
	public void changeAQuantityInTheBasket() throws Exception {
		Accounts member = Accounts.create();
		// The backend keeps APPLE first, then BANANA, each at quantity 1, on Tuesday.
		Autoship.placeWeekly(member.membershipId, "2", APPLE, BANANA);
		Host host = new Host(false);
		member.login(host);

		tap(host, "My Auto-ship Basket").tap("Basket");
		// List position 1 shows Apple, as the question asserted next names it.
		press(host, inRow(host, "list", 1, "img_plus"));
		assertTrue(host.shown().contains("Update Apple quantity in your shopping basket?"));
		// Ok confirms and raises Apple from 1 to 2; BANANA stays at 1.
		tap(host, "Ok");

		assertTrue(host.shown().contains("Your auto-ship order has been updated."));
		JSONArray items = Autoship.weekly(member.membershipId).getJSONObject("Payload").getJSONArray("AutoshipOrder");
		assertEquals(APPLE, items.getJSONObject(0).getInt("ProductId"));
		assertEquals(2, items.getJSONObject(0).getInt("Quantity"));
		assertEquals(1, items.getJSONObject(1).getInt("Quantity"));
	}

	@Test
	public void daysCannotBeSavedWithNoDayChosen() throws Exception {
		Accounts member = Accounts.create();
		Autoship.placeWeekly(member.membershipId, "2", APPLE);
		Host host = new Host(false);
		member.login(host);

		// Tuesday was the only day saved, so tapping it unchecks it and leaves none.
		tap(host, "My Auto-ship Basket").tap("Delivery Days").tap("Tuesday").tap("Save Days");

		assertEquals("Please select a day", host.toast());
		// The refusal left the backend's days at "2".
		assertEquals("2", Autoship.weekly(member.membershipId).getJSONObject("Payload").getString("DayPreference"));
	}

	@Test
	public void theLastProductCannotBeRemoved() throws Exception {
		Accounts member = Accounts.create();
		Autoship.placeWeekly(member.membershipId, "2", APPLE);
		Host host = new Host(false);
		member.login(host);

		tap(host, "My Auto-ship Basket").tap("Basket");
		// The close icon on the only product's row must be refused.
		press(host, inRow(host, "list", 1, "imgClose"));

		assertTrue(host.shown().contains("You cannot make auto ship basket empty."));
		assertEquals(1, Autoship.weekly(member.membershipId).getJSONObject("Payload").getJSONArray("AutoshipOrder").length());
	}
}
