/*
 * Exercises the named auto-ship baskets on the backend and in the app: adding one, deactivating
 * and reactivating it, scheduling it monthly on fixed dates or fortnightly, adding products
 * through the catalogue, refusing a schedule for an empty basket, and reaching the baskets from an
 * auto-ship order in My Orders. Baskets are set up through Autoship's backend calls before login,
 * and each check ends on what those calls report.
 */
package com.valmero.iorderfresh.autoship;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MyAutoShipBasketActivity;
import com.valmero.iorderfresh.MyAutoShipBasketEditActivity;
import com.valmero.iorderfresh.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static com.valmero.iorderfresh.autoship.Autoship.APPLE;
import static com.valmero.iorderfresh.autoship.Autoship.BANANA;
import static com.valmero.iorderfresh.autoship.Autoship.click;
import static com.valmero.iorderfresh.autoship.Autoship.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Named auto-ship baskets (drawer "Auto Ship"): add, deactivate and activate, their products and schedules. */
@RunWith(RobolectricTestRunner.class)
public class NamedBasketsTest {

	@Test
	public void addANamedBasket() throws Exception {
		Accounts member = Accounts.create();
		Host host = new Host(false);
		member.login(host);

		tap(host, "Auto Ship");
		assertTrue(host.shown().contains("You have no auto-ship basket yet."));
		// host.click returns the host, so the name is typed into the dialog it opened.
		host.click("btn_autoship").type("edt_autoshipname", "Fruit & Veg");
		// Autoship.click waits for the network tasks the save started, so toast and list are
		// final.
		click(host, "btn_done");

		assertEquals("Basket Fruit & Veg added.", host.toast());
		assertTrue(host.shown().contains("Fruit & Veg"));
		// A fresh member has only this basket, so it is index 0.
		JSONObject basket = Autoship.baskets(member.membershipId).getJSONObject(0);
		assertEquals("Fruit & Veg", basket.getString("BasketName"));
		assertEquals("Y", basket.getString("IsActive"));
	}

	@Test
	public void deactivateAndActivateABasket() throws Exception {
		Accounts member = Accounts.create();
		Autoship.addBasket(member.membershipId, "Office");
		Host host = new Host(false);
		member.login(host);

		// The inner tap opens the basket's options; the outer one waits for the deactivation call.
		tap(tap(host, "Auto Ship").tap("Office"), "Deactivate");
		assertEquals("Basket Office deactivated.", host.toast());
		assertEquals("N", Autoship.baskets(member.membershipId).getJSONObject(0).getString("IsActive"));

		// Deactivated baskets are listed under the INACTIVE tab.
		tap(host.tap("INACTIVE").tap("Office"), "Reactivate");
		assertEquals("Basket Office activated.", host.toast());
		assertEquals("Y", Autoship.baskets(member.membershipId).getJSONObject(0).getString("IsActive"));
	}

	@Test
	public void scheduleABasketOnFixedDates() throws Exception {
		Accounts member = Accounts.create();
		String id = Autoship.addBasket(member.membershipId, "Fruit");
		Autoship.fillBasket(member.membershipId, id, APPLE);
		Host host = new Host(false);
		member.login(host);

		tap(tap(host, "Auto Ship").tap("Fruit"), "Edit Basket");
		assertTrue(host.current() instanceof MyAutoShipBasketEditActivity);
		assertTrue(host.shown().contains("Apple"));
		// Dates below 10 are labelled with a leading space, hence " 5".
		host.click("btn_done").tap("Monthly").tap("Fixed dates").tap(" 5").tap("20");
		click(host, "saving");

		// startsWith, since the toast goes on after the dates.
		assertTrue(host.toast(), host.toast().startsWith("Basket Fruit saved: 1 product(s), monthly on dates 5,20"));
		assertTrue(host.current() instanceof MainActivity);
		assertEquals("5,20", Autoship.matrix(member.membershipId, id).getJSONObject(0).getString("RandomDeliveryDates"));
	}

	@Test
	public void aFirstDayAlreadyPastStartsTheScheduleOnItsNextDate() throws Exception {
		Accounts member = Accounts.create();
		String id = Autoship.addBasket(member.membershipId, "Fruit");
		Autoship.fillBasket(member.membershipId, id, APPLE);
		Host host = new Host(false);
		member.login(host);
		// day is yesterday's day of month; first is the next date from today with that day number,
		// e.g. today March 1 in a common year gives day 28 and first March 28.
		int day = LocalDate.now().minusDays(1).getDayOfMonth();
		LocalDate first = LocalDate.now();
		// Checking from today onward skips a month too short for the day, e.g. day 31 when the
		// next month has 30.
		while (first.getDayOfMonth() != day) {
			first = first.plusDays(1);
		}

		tap(tap(host, "Auto Ship").tap("Fruit"), "Edit Basket");
		// Single-digit dates are padded with a space to match their labels.
		host.click("btn_done").tap("Monthly").tap("Fortnightly").tap(day < 10 ? " " + day : String.valueOf(day));
		click(host, "saving");

		// Locale.ENGLISH keeps the day and month names fixed, e.g. "Sat, 28 Mar".
		assertTrue(host.toast(), host.toast().endsWith("every 14 days from "
				+ first.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH)) + "."));
	}

	@Test
	public void addProductsToABasketThroughTheCatalogue() throws Exception {
		Accounts member = Accounts.create();
		String id = Autoship.addBasket(member.membershipId, "Daily");
		Autoship.fillBasket(member.membershipId, id, APPLE);
		Host host = new Host(false);
		member.login(host);

		tap(tap(host, "Auto Ship").tap("Daily"), "Edit Basket");
		// Add More opens the catalogue; item 0 is the first category.
		tap(host, "Add More").item("list", 0);
		// Row 1 of the grid is the product that the assertion below expects, BANANA.
		Autoship.press(host, Autoship.inRow(host, "grid", 1, "img_item"));
		// Place Order in the right drawer returns to the basket editor with the new product.
		Autoship.press(host, host.current().findViewById(R.id.right_drawer).findViewById(R.id.btn_Place_Order));
		assertTrue(host.current() instanceof MyAutoShipBasketEditActivity);
		host.click("btn_done").click("chkMonday");
		click(host, "saving");

		JSONArray products = Autoship.matrix(member.membershipId, id);
		assertEquals(2, products.length());
		// The matrix keeps product ids as strings, and the new product comes after APPLE.
		assertEquals(String.valueOf(BANANA), products.getJSONObject(1).getString("RefProductID"));
	}

	@Test
	public void aBasketWithoutProductsCannotBeScheduled() throws Exception {
		Accounts member = Accounts.create();
		Autoship.addBasket(member.membershipId, "Empty");
		Host host = new Host(false);
		member.login(host);

		// btn_done with no products is refused before any schedule shows.
		tap(tap(host, "Auto Ship").tap("Empty"), "Edit Basket").click("btn_done");

		assertEquals("Please Add Products First", host.toast());
		assertTrue(host.current() instanceof MyAutoShipBasketEditActivity);
	}

	@Test
	public void anAutoshipOrderInTheUpcomingListOpensTheBaskets() throws Exception {
		Accounts member = Accounts.create();
		// An order on all seven days makes My Orders list an auto-ship order to act on.
		Autoship.placeWeekly(member.membershipId, "1,2,3,4,5,6,7", APPLE);
		Autoship.addBasket(member.membershipId, "Weekend");
		Host host = new Host(false);
		member.login(host);

		click(tap(host, "My Orders"), "onecancel_order_auto").tap("Edit Order");
		// Edit Order starts network calls; waiting lets the baskets load.
		Accounts.await(host);

		assertTrue(host.current() instanceof MyAutoShipBasketActivity);
		assertTrue(host.shown().contains("Weekend"));
		host.back();
		// Back, then the drawer entry, checks that the baskets load a second time.
		tap(host, "Auto Ship"); // the baskets a second time
		assertTrue(host.current() instanceof MyAutoShipBasketActivity);
		assertTrue(host.shown().contains("Weekend"));
	}
}
