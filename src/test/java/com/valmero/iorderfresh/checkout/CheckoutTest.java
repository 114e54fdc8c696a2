/*
 * Walks each checkout path that starts from the cart's Check Out: cash on delivery, paying online
 * with or without a promo code, turning a paid order into auto-ship, and an office address added
 * along the way. It also covers confirming a pending order and paying dues. Orders or dues a test
 * depends on are set up on the backend before the customer logs in. Every test ends by reading
 * what the backend holds through Checkout's lookups or direct posts. payWithPaytm sets a static
 * paid flag on the Paytm class by reflection around a single click, and otherwise payments are
 * declined.
 */
package com.valmero.iorderfresh.checkout;

import android.app.AlertDialog;
import android.widget.ListView;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.Promo;
import com.valmero.iorderfresh.fragment.CategoryFragment;
import com.valmero.iorderfresh.fragment.PaymentScreen;
import com.valmero.iorderfresh.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The checkout jobs from the cart's Check Out: each ends with the order as the stand-in backend keeps it. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	private final Host host = new Host(false);

	@Test
	public void cashOnDeliveryPlacesTheBasketOnTheChosenSlot() throws Exception {
		Accounts customer = Checkout.basket(host, 0, 2);
		Checkout.checkOut(host);
		Checkout.click(host, R.id.btn_Place_Order); // no slot yet: both are refused, and choosing one places nothing
		assertEquals("Please select a slot", host.toast());
		Checkout.click(host, R.id.btn_payonline);
		assertEquals("Please select a slot", host.toast());
		// Day 1 is the day after the earliest, and "9 AM - 11 AM" is slot 2, as the SlotId check
		// below confirms.
		Checkout.slot(host, 1, "9 AM - 11 AM");
		assertFalse(host.shown().contains("Order Placed Successfully"));
		Checkout.click(host, R.id.btn_Place_Order);
		assertTrue(host.describe(), host.shown().contains("Order Placed Successfully"));
		host.tap("Done");

		JSONObject delivery = Checkout.schedule(customer).getJSONObject(0);
		LocalDate date = LocalDate.parse(delivery.getString("OrderDate").substring(0, 10));
		assertEquals(Checkout.earliest().plusDays(1), date);
		assertEquals(2, delivery.getInt("SlotId"));
		assertEquals(2, delivery.getJSONArray("ProductList").length());
		// Apple 120 plus Mango 150.
		assertEquals(270, delivery.getDouble("OrderAmount"), 0.001);
		assertEquals("", delivery.getString("Status"));
		// The thank-you screen gives the date as MM/dd/yyyy followed by the slot's range in
		// brackets.
		assertTrue(host.shown().contains(date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + " (9 AM - 11 AM)"));

		host.tap("Continue Shopping");
		// Leaving the thank-you screen empties the basket map and returns to the category list.
		assertTrue(AppUtils.automap.isEmpty());
		assertTrue(host.current().getFragmentManager().findFragmentById(R.id.container) instanceof CategoryFragment);
	}

	@Test
	public void theThankYouScreenMakesAnOrderPaidOnlinePartOfTheAutoShip() throws Exception {
		Accounts customer = Accounts.create();
		// An auto-ship entry (OrderType "A", product 102, Days "2") is set up before login, so
		// there is an auto-ship order that the paid order can join.
		Checkout.post("/IOFOrders.svc/AddCustomerOrderDetails_V7", new JSONObject().put("refMembershipId", customer.membershipId)
				.put("orderDate", "").put("Days", "2").put("TimeSlotId", 1).put("ProductList", new JSONArray()
						.put(new JSONObject().put("ProductId", 102).put("OrderType", "A").put("Quantity", 1))));
		customer.login(host);
		Checkout.add(host, 0, 2);
		Checkout.checkOut(host);
		Checkout.slot(host, 1, "9 AM - 11 AM"); // the days screen's cancel names this slot
		Checkout.click(host, R.id.btn_payonline);
		Checkout.click(host, R.id.pay_online_button);
		payWithPaytm();
		host.tap("Ok");
		host.tap("Make it Auto-ship");
		assertEquals("2", ((android.widget.TextView) host.view("txtCount")).getText().toString());
		host.tap("Confirm Autoship Order");
		host.tap("Yes");
		assertTrue(host.describe(), host.shown().contains("You have successfully updated your auto-ship order"));

		assertFalse(Checkout.schedule(customer).toString().contains("\"OrderType\":\"O\"")); // the one-time order is cancelled
		JSONArray weekly = Checkout.post("/Customers.svc/GetMyAutoShipOrder_V2", new JSONObject().put("MembershipId", customer.membershipId))
				.getJSONObject("Payload").getJSONArray("AutoshipOrder");
		// Three weekly entries are expected, as many as the seeded product and the basket's two
		// products together.
		assertEquals(3, weekly.length());
	}

	@Test
	public void anOfficeAddressAddedOnTheWayTakesTheOrderNextToTheKeptOne() throws Exception {
		Accounts customer = Checkout.basket(host, 0, 2);
		// A one-time 3 kg apple order on the earliest day, slot 1, which checkout finds on that
		// same day.
		Checkout.order(customer, 0, 1, "");
		Checkout.checkOut(host);
		host.click("radio_office");
		host.tap("Edit");
		host.click("edit_office");
		// The address fields are filled through Checkout.type because a progress dialog over the
		// address dialog hides it from Host.
		Checkout.type(host, R.id.edit_pincode, Accounts.PINCODE);
		Checkout.type(host, R.id.edit_house, "5");
		Checkout.type(host, R.id.edit_street, "Mall Road");
		Checkout.type(host, R.id.edit_landmark, "Opposite the bank");
		Checkout.inDialog(host, R.id.btn_done).performClick();
		host.settle();
		assertTrue(host.shown().contains("5 , Mall Road , Opposite the bank"));
		host.back();
		// Going back and choosing office again checks that the new address was kept.
		host.click("radio_office");
		assertTrue(host.shown().contains("5 , Mall Road , Opposite the bank"));

		Checkout.slot(host, 0, "7 AM - 9 AM");
		// The earliest day's schedule lists the existing order and asks whether to keep it.
		assertTrue(host.describe(), host.shown().contains("Apple 3 kg"));
		host.tap("Keep All Orders");
		Checkout.click(host, R.id.btn_Place_Order);
		host.tap("Done");

		JSONArray deliveries = Checkout.schedule(customer);
		assertEquals(1, deliveries.length());
		// A single delivery of 630, that is 3 kg of apple at 120 (360) plus the 270 basket, shows
		// the two orders were merged.
		assertEquals(630, deliveries.getJSONObject(0).getDouble("OrderAmount"), 0.001);
	}

	@Test
	public void aPromoCodeIsAppliedAndRemoved() throws Exception {
		Accounts customer = Checkout.basket(host, 0, 2);
		payOnline();
		assertTrue(host.shown().contains("₹ 243.0"));
		host.click("txt_viewpromo");
		ListView offers = (ListView) host.view("promo_list");
		int welcome = 0;
		// Steps through the adapter until the item whose code is WELCOME20 is found.
		while (!((Promo) offers.getAdapter().getItem(welcome)).getPromoCode().equals("WELCOME20")) {
			welcome++;
		}
		host.item("promo_list", welcome);
		// The saving of 54.00 is 20% of the 270 basket, and 243.0 minus 54 gives the 189.0 shown.
		assertTrue(host.shown().contains("Promo code WELCOME20 applied. You save Rs. 54.00."));
		assertTrue(host.shown().contains("₹ 189.0"));
		assertEquals("WELCOME20", Checkout.order(customer, AppUtils.orderId).getString("PromoCode"));

		// Removing the code puts the total back to 243.0 and clears it on the order.
		Checkout.click(host, R.id.txt_remove_promo);
		assertTrue(host.shown().contains("₹ 243.0"));
		assertEquals("", Checkout.order(customer, AppUtils.orderId).getString("PromoCode"));

		host.type("edt_promo", "FRESH10"); // typed, not applied: no paying until it is
		Checkout.click(host, R.id.pay_online_button);
		assertEquals("Apply Promo Code", host.toast());
	}

	@Test
	public void anOnlinePaymentTheStandInLeavesUnpaidIsDeclined() throws Exception {
		Accounts customer = Checkout.basket(host, 0, 2);
		payOnline();
		// With paid left false, both Paytm and PayU decline, and the order stays NotConfirmed.
		Checkout.click(host, R.id.pay_online_button);
		assertTrue(host.shown().contains("Choose how to pay"));
		Checkout.click(host, R.id.lin_paytm);
		assertTrue(host.shown().contains("Payment Declined"));
		host.tap("Ok");
		Checkout.click(host, R.id.lin_payu);
		assertTrue(host.shown().contains("Payment Declined"));
		assertEquals("NotConfirmed", Checkout.order(customer, AppUtils.orderId).getString("OrderStatus"));
	}

	@Test
	public void aPendingOrderIsConfirmedAsCashOnDeliveryFromMyOrders() throws Exception {
		Accounts customer = Accounts.create();
		// A pending order for the day after the earliest, slot 3, which the thank-you screen below
		// shows as "6 PM - 8 PM".
		int pending = Checkout.order(customer, 1, 3, "NotConfirmed");
		customer.login(host);
		host.tap("My Orders");
		host.tap("Confirm/Edit/Cancel");
		host.tap("Confirm Order");
		assertTrue(host.shown().contains("₹ 324.0"));
		Checkout.click(host, R.id.confirm_button);
		assertTrue(host.shown().contains("Payment Successful"));
		host.tap("OK");
		String date = Checkout.earliest().plusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
		assertTrue(host.describe(), host.shown().contains(date + " (6 PM - 8 PM)"));
		// An empty status is what a placed order carries, as in the cash-on-delivery test.
		assertEquals("", Checkout.order(customer, pending).getString("OrderStatus"));
	}

	@Test
	public void duesArePaidFromTheAccountStatement() throws Exception {
		Accounts customer = Accounts.create();
		// The order is placed and then marked delivered, leaving a due that the Payment screen
		// shows.
		Checkout.post("/admin/deliver", new JSONObject().put("OrderId", Checkout.order(customer, 1, 1, "")));
		customer.login(host);
		host.tap("Payment");
		Checkout.click(host, R.id.pay);
		// The confirm screen asks for the whole due, 324.0.
		assertEquals("324.0", ((android.widget.TextView) host.view("confirm_amount_text")).getText().toString());
		host.click("make_pay");
		payWithPaytm();
		assertTrue(host.shown().contains("Payment Successful"));
		((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		assertTrue(host.current().getFragmentManager().findFragmentById(R.id.container) instanceof PaymentScreen);
		// A due of zero afterwards shows the payment reached the customer's account.
		assertEquals(0, Checkout.post("/Customers.svc/GetMyCreditDetails", new JSONObject().put("MembershipId", customer.membershipId))
				.getJSONObject("Payload").getDouble("DueAmount"), 0.001);
	}

	/** Pays with Paytm, its stand-in set to paid for this one payment. */
	private void payWithPaytm() throws Exception {
		Field paid = Class.forName("com.paytm.pgsdk.PaytmPGService").getDeclaredField("paid");
		paid.setAccessible(true);
		// The field is static, so it is set with a null target.
		paid.set(null, true);
		try {
			Checkout.click(host, R.id.lin_paytm);
		} finally {
			// Resetting in finally keeps every later payment declined even when the click throws.
			paid.set(null, false);
		}
	}

	/** Check Out, the earliest day's evening slot, Pay Online: the order stands as NotConfirmed and PayOnlineScreen shows it. */
	private void payOnline() {
		Checkout.checkOut(host);
		Checkout.slot(host, 0, "6 PM - 8 PM");
		Checkout.click(host, R.id.btn_payonline);
	}
}
