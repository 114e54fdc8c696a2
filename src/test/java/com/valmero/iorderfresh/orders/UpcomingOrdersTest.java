/*
 * Each test gives its own customer orders through OrderBook before logging in, then opens My
 * Orders and waits for a given text so the list has loaded before any tap. Cancelling and editing
 * go through the Edit/Cancel dialog. Two tests change the orders on the backend while that dialog
 * is open and check that the app reports that nothing was found instead of a success. Dialog texts
 * are awaited with OrderBook.dialogWith because a progress dialog may come and go over them.
 */
package com.valmero.iorderfresh.orders;

import android.app.ProgressDialog;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.OrderEditActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My Orders, upcoming tab: the orders placed before, cancelling one or several, editing one. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingOrdersTest {

	private final Host host = new Host(false);
	private final Accounts customer = Accounts.create();

	/**
	 * The list is filled from the network after the click, so callers pass the text to wait for,
	 * either an order id or "Edit/Cancel".
	 */
	private void openMyOrders(String shown) {
		OrderBook.login(host, customer);
		host.click("rel_MyOrders");
		OrderBook.shows(host, shown);
	}

	@Test
	public void myOrdersListTheOrdersPlacedBefore() {
		// OrderBook gives each call for the same customer a later day, so the two orders stay
		// separate and are not merged into one.
		int first = OrderBook.place(customer, 101, 2);
		int second = OrderBook.place(customer, 103, 1);

		openMyOrders(String.valueOf(second));

		assertTrue(host.shown().contains(String.valueOf(first)));
		// ₹ 240 is two Apples at 120 each, and the shown line must match it exactly.
		assertTrue(host.shown().contains("₹ 240"));
		assertTrue(host.shown().contains("Edit/Cancel"));
	}

	@Test
	public void cancellingAnOrderTakesItOffTheList() {
		// Slot 3 is the evening slot, which the cancel message must name as "(6 PM - 8 PM) for".
		int order = OrderBook.placeAt(customer, 3, 101, 2);
		openMyOrders(String.valueOf(order));

		host.tap("Edit/Cancel");
		OrderBook.shows(host, "What would you like to do?");
		host.tap("Cancel Order");
		OrderBook.shows(host, "You have cancelled your One Time order");
		// The shown lines are the assertion message, so a missing slot text prints what the screen
		// actually held.
		assertTrue(host.shown().toString(), host.shown().stream().anyMatch(line -> line.contains("(6 PM - 8 PM) for")));
		host.tap("Ok");

		OrderBook.shows(host, "You have no upcoming orders");
		assertFalse(host.shown().contains(String.valueOf(order)));
	}

	@Test
	public void editingAnOrderChangesItsQuantity() {
		int order = OrderBook.place(customer, 103, 1);
		openMyOrders(String.valueOf(order));

		host.tap("Edit/Cancel");
		OrderBook.shows(host, "What would you like to do?");
		host.tap("Edit Order");
		assertTrue(host.current() instanceof OrderEditActivity);
		assertTrue(host.shown().contains("Mango"));
		host.click("edit_order");
		OrderBook.shows(host, "Update Order");
		// One plus press raises Mango from 1 to 2, so at 150 each the list must then show ₹ 300.
		host.click("img_plus");
		host.tap("Update Order");
		OrderBook.shows(host, "Are you sure you want to update order?");
		host.tap("Yes");
		OrderBook.shows(host, "Confirm (Cash on Delivery)");

		host.click("rel_MyOrders");
		OrderBook.shows(host, String.valueOf(order));
		assertTrue(host.shown().contains("₹ 300"));
	}

	@Test
	public void anOrderNoLongerOpenCanNotBeCancelled() {
		int order = OrderBook.place(customer, 101, 2);
		openMyOrders(String.valueOf(order));
		// The order is delivered after the list has loaded, so the stale row is still on screen
		// when Edit/Cancel is tapped, and the app must refuse without opening the choice dialog.
		OrderBook.deliver(order);

		host.tap("Edit/Cancel");

		OrderBook.shows(host, "The order has already been cancelled");
		assertFalse(host.shown().contains("What would you like to do?"));
		host.tap("Ok");
		OrderBook.shows(host, "You have no upcoming orders");
	}

	@Test
	public void anOrderCancelledMeanwhileIsNotShownAsCancelled() {
		int order = OrderBook.place(customer, 101, 2);
		openMyOrders(String.valueOf(order));
		host.tap("Edit/Cancel");
		OrderBook.shows(host, "What would you like to do?");
		OrderBook.cancelAll(customer); // elsewhere, before this cancel is sent

		host.tap("Cancel Order");

		OrderBook.dialogWith(host, "No order was found to cancel.");
		// Only the missing success text is asserted here; the failure dialog itself was already
		// awaited by dialogWith.
		assertFalse(host.shown().stream().anyMatch(line -> line.contains("You have cancelled your One Time order")));
	}

	@Test
	public void cancellingTheCurrentAutoshipDeliveryThenAutoshipForGood() {
		OrderBook.placeWeekly(customer);
		openMyOrders("Edit/Cancel");
		// The first shown line shaped like a date (four digits, dash, two digits, dash, two
		// digits) is kept, so the test can later wait for that delivery to leave the list.
		String first = host.shown().stream().filter(line -> line.matches("\\d{4}-\\d\\d-\\d\\d")).findFirst().get();

		host.tap("Edit/Cancel").tap("Cancel Order"); // its delivery is the current order, chosen first
		host.click("btn_Cancel").tap("Yes");
		OrderBook.dialogWith(host, "You have cancelled your current Auto-ship order");
		host.tap("Done");
		// Cancelling only the current delivery keeps the auto-ship listed, so the wait needs
		// Edit/Cancel still shown and the first date gone.
		OrderBook.until(host, () -> host.shown().contains("Edit/Cancel") && !host.shown().contains(first));

		// This time Permanently is chosen, after which no upcoming orders may remain.
		host.tap("Edit/Cancel").tap("Cancel Order").tap("Permanently");
		host.click("btn_Cancel").tap("Yes");
		OrderBook.dialogWith(host, "You have cancelled your Auto-ship order permanently");
		OrderBook.shows(host, "You have no upcoming orders");
	}

	@Test
	public void anAutoshipDeliveryStoppedMeanwhileIsNotShownAsCancelled() throws Exception {
		OrderBook.placeWeekly(customer);
		openMyOrders("Edit/Cancel");
		host.tap("Edit/Cancel").tap("Cancel Order");
		// the auto-ship is stopped for good elsewhere (another phone) before this cancel is sent
		Accounts.post("http://api.shop.example/IOFCustomers.svc/CustomerMultipleOrderCancelRequest", new JSONObject()
				.put("RefMembershipId", customer.membershipId).put("OrderType", "A").put("Days", "0"));

		// Confirming after the auto-ship was stopped elsewhere must bring the no-order dialog, not
		// a success text.
		host.click("btn_Cancel").tap("Yes");

		OrderBook.dialogWith(host, "No order was found to cancel.");
		assertFalse(host.shown().stream().anyMatch(line -> line.contains("Order Cancelled Successfully")));
	}

	@Test
	public void orderHistoryOpensAgainOnTheStoredListWithoutWaiting() {
		int order = OrderBook.place(customer, 103, 1);
		OrderBook.login(host, customer);
		host.tap("Order History");
		OrderBook.shows(host, "Last Updated on");
		host.back();
		// Clearing Robolectric's record of shown dialogs before reopening means the check below
		// only sees the second opening, which must show the stored list without any
		// ProgressDialog.
		ShadowDialog.reset();
		host.tap("Order History");

		OrderBook.shows(host, "Last Updated on");
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
	}
}
