/*
 * Each test starts a guest session through fruits(), which opens the Fruits list. Rows are tapped
 * by position through Shop helpers: 0 Apple, 1 Banana, 2 Mango. The checks read the rows, the cart
 * drawer's text lines from Shop.cart, and AppUtils.automap, which holds the basket keyed by
 * product id. Two tests then start a second Host as a new process to check what the basket holds
 * after a restart or after Clear Basket.
 */
package com.valmero.iorderfresh.shop;

import android.view.Gravity;

import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The basket: products added from the lists, their quantities, the cart drawer, and the basket kept by Splash. */
@RunWith(RobolectricTestRunner.class)
public class BasketTest {

	private static Host fruits() {
		Host host = new Host(false);
		host.launch();
		host.tap("Browse as Guest");
		host.item("list", 0); // Fruits: Apple 120, Banana 40, Mango 150
		return host;
	}

	@Test
	public void twoProductsAddedAndAQuantityRaisedShowInTheCart() {
		Host host = fruits();

		Shop.tap(host, 0, R.id.img_item); // Apple
		Shop.tap(host, 1, R.id.img_item); // Banana
		Shop.tap(host, 1, R.id.img_plus);

		// Banana costs 40 a dozen, and at quantity 2 its row shows the line total, 2 x 40 = 80.
		assertEquals(Arrays.asList("Banana", "₹ 80.0", "2", "Robusta bananas"), Host.texts(Shop.row(host, R.id.grid, 1)));
		List<String> cart = Shop.cart(host);
		// The cart's first entry is the total, 120 + 80 = 200. Entries 2 to 9 are the name, unit
		// price, quantity and line total of each product in turn.
		assertEquals("₹ 200.0", cart.get(0));
		assertEquals(Arrays.asList("Apple", "₹ 120.0/ kg", "1", "₹ 120.0", "Banana", "₹ 40.0/ dozen", "2", "₹ 80.0"), cart.subList(2, 10));
	}

	@Test
	public void productsRemovedInTheCartLeaveIt() {
		Host host = fruits();
		Shop.tap(host, 0, R.id.img_item);
		Shop.tap(host, 2, R.id.img_item);
		Shop.cart(host);

		// The close icon in the first row of the drawer's list is clicked directly, and settle
		// then lets the removal finish.
		Shop.row(host.view("right_drawer"), R.id.list, 0).findViewById(R.id.imgClose).performClick(); // Apple
		host.settle();

		assertEquals("Apple Removed", host.toast());
		List<String> cart = Shop.cart(host);
		// With Apple gone only Mango is left, so the total is 150 and automap keeps only key 103.
		assertEquals("₹ 150.0", cart.get(0));
		assertFalse(cart.contains("Apple"));
		assertEquals(Collections.singleton(103), AppUtils.automap.keySet());

		Shop.row(host.view("right_drawer"), R.id.list, 0).findViewById(R.id.imgClose).performClick(); // Mango, the last
		Shop.frames(host);
		// Removing the last product must leave the right drawer closed.
		assertFalse(MainActivity.drawer.isDrawerOpen(Gravity.RIGHT)); // "closedrawer"
	}

	@Test
	public void clearBasketEmptiesItForGood() {
		Host host = fruits();
		Shop.tap(host, 0, R.id.img_item);

		// Menu item 2 is Clear Basket; the second Host below checks that the next launch does not
		// restore the cleared basket.
		Shop.menu(host, 2); // Clear Basket

		assertTrue(AppUtils.automap.isEmpty());
		Host again = new Host(false);
		again.launch();
		again.tap("Browse as Guest");
		assertEquals("₹ 0.0", Shop.cart(again).get(0));
	}

	@Test
	public void theBasketIsKeptAcrossARestart() {
		Host host = fruits();
		Shop.tap(host, 0, R.id.img_item); // Apple, from a category's list
		// Plus raises Apple to 2, so after the restart its line total is 240 and the cart total is
		// 240 + 20 = 260.
		Shop.tap(host, 0, R.id.img_plus);
		Shop.back(host);
		host.item("list", 1); // Vegetables
		host.item("grid", 0); // Leafy Vegetables: Coriander, Spinach
		Shop.tap(host, 1, R.id.img_item); // Spinach, from a subcategory's tab

		Host again = new Host(false); // a new process
		again.launch();
		again.tap("Browse as Guest");

		List<String> cart = Shop.cart(again);
		assertEquals(Arrays.asList("₹ 260.0", "Check Out", "Apple", "₹ 120.0/ kg", "2", "₹ 240.0",
				"Spinach", "₹ 20.0/250 gm", "1", "₹ 20.0"), cart.subList(0, 10));
	}

	@Test
	public void plusStopsAtTheMaximumQuantity() {
		Host host = fruits();
		Shop.tap(host, 0, R.id.img_item);
		// Six presses from quantity 1 would reach 7 with no limit, but both automap and the row
		// must stop at 5.
		for (int i = 0; i < 6; i++) {
			Shop.tap(host, 0, R.id.img_plus);
		}
		assertEquals(5, AppUtils.automap.get(101).getOrdersize()); // MaxLimit 5
		assertEquals("5", Host.texts(Shop.row(host, R.id.grid, 0)).get(2));
	}
}
