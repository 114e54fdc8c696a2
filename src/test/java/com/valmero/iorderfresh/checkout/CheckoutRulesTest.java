/*
 * Checks the cases where checkout refuses an order: a guest who must log in first, a basket below
 * the delivery-charge threshold, a cut-off passed while checking out, and slots that are full or
 * fill up meanwhile. Each case builds its basket through Checkout and drives the screens through
 * Host. Where a test changes the backend's cut-off or slot state, it restores that state in a
 * finally block, so a failed assertion cannot leave it changed. A refused order is confirmed by
 * getCustomerOrderSchedule_v4 answering NoData.
 */
package com.valmero.iorderfresh.checkout;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.fragment.DeliveryScheduleFragment1;
import com.valmero.iorderfresh.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules checkout rests on: login first, the minimum order, the cut-off, full slots and promo codes. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutRulesTest {

	private final Host host = new Host(false);

	@Test
	public void aGuestLogsInFirstAndABasketBelowTheMinimumIsToldItsShortfall() {
		host.launch();
		host.tap("Browse as Guest");
		Checkout.add(host, 0);
		Checkout.checkOut(host);
		assertTrue(host.shown().contains("Please login or register to continue."));

		Accounts customer = Accounts.create();
		host.tap("Login\n(Existing User)");
		host.type("edit_email", customer.email);
		host.type("edit_password", customer.password);
		host.click("btn_login");
		Checkout.checkOut(host);
		// The basket is Apple alone at 120, so being 80 short puts the threshold the message names
		// at Rs. 200.
		assertTrue(host.describe(), host.shown().contains("Add products worth Rs. 80.0 more to save the delivery charge of Rs. 30.0."));
		host.tap("Continue Shopping");
		// Continue Shopping closes the warning without opening the delivery schedule; Proceed
		// below accepts the charge and opens it.
		assertFalse(schedule());
		Checkout.checkOut(host);
		host.tap("Proceed");
		assertTrue(schedule());
	}

	@Test
	public void anOrderPastTheCutOffIsRefused() throws Exception {
		// Apple 120 plus Mango 150 makes 270, above the threshold, so no shortfall warning
		// interrupts checkout.
		Accounts customer = Checkout.basket(host, 0, 2);
		// cutOff returns the previous setting, which the finally block puts back.
		String before = cutOff("23:59");
		try {
			Checkout.checkOut(host);
			Checkout.slot(host, 0, "7 AM - 9 AM");
			// The cut-off moves only after the slot is picked, so the refusal has to come when the
			// order is placed.
			cutOff("00:00");
			Checkout.click(host, R.id.btn_Place_Order);
		} finally {
			cutOff(before);
		}
		assertTrue(host.describe(), host.shown().toString().contains("closed at the 00:00 cut-off"));
		assertEquals("NoData", Checkout.post("/IOFCustomers.svc/getCustomerOrderSchedule_v4",
				new JSONObject().put("MembershipId", customer.membershipId)).getString("Code"));
	}

	@Test
	public void aFullSlotCannotBePickedAndOneThatFillsMeanwhileIsRefused() throws Exception {
		Accounts customer = Checkout.basket(host, 0, 2);
		// Chooses a non-holiday day five or six days after the earliest: day 6 if it has no
		// holiday, otherwise day 5.
		int index = Checkout.post("/generics.svc/GetDeliverySlots", new JSONObject().put("MembershipId", customer.membershipId))
				.getJSONArray("Payload").getJSONObject(6).getString("Holiday").isEmpty() ? 6 : 5; // the stand-in's holidays are never two days running
		String day = Checkout.earliest().plusDays(index).toString();
		// Slot 3 is made full before checkout opens, so the schedule should show it disabled.
		full(day, 3, true);
		try {
			Checkout.checkOut(host);
			((RadioGroup) Checkout.top(host).findViewById(R.id.rad_slot)).check(index);
			host.settle();
			RadioGroup slots = (RadioGroup) Checkout.top(host).findViewById(R.id.slot_rggrp);
			// Each slot button's second text line is its time range; the third button is slot 3.
			assertEquals("6 PM - 8 PM", ((TextView) slots.getChildAt(2)).getText().toString().split("\n")[1]);
			assertFalse(slots.getChildAt(2).isEnabled());
			assertTrue(slots.getChildAt(1).isEnabled());

			host.tap("9 AM - 11 AM");
			// Slot 2 fills only after it has been picked, so the refusal has to come when placing,
			// not when picking.
			full(day, 2, true);
			Checkout.click(host, R.id.btn_Place_Order);
		} finally {
			// Both slots are freed even when an assertion above fails.
			full(day, 2, false);
			full(day, 3, false);
		}
		assertTrue(host.describe(), host.shown().toString().contains("9 AM - 11 AM is full."));
		assertEquals("NoData", Checkout.post("/IOFCustomers.svc/getCustomerOrderSchedule_v4",
				new JSONObject().put("MembershipId", customer.membershipId)).getString("Code"));
	}

	@Test
	public void anUnknownPromoCodeIsNotApplied() throws Exception {
		Accounts customer = Checkout.basket(host, 0, 2);
		Checkout.checkOut(host);
		Checkout.slot(host, 0, "6 PM - 8 PM");
		Checkout.click(host, R.id.btn_payonline);
		host.type("edt_promo", "NOPE1");
		host.click("btn_promo");
		assertTrue(host.shown().contains("This promo code is not valid."));
		// The total stays at 243.0, the figure the payment screen shows before any code is
		// applied.
		assertTrue(host.shown().contains("₹ 243.0"));
		// AppUtils.orderId is the order the Pay Online step created; its PromoCode stays empty.
		assertEquals("", Checkout.order(customer, AppUtils.orderId).getString("PromoCode"));
	}

	private boolean schedule() {
		// The delivery schedule counts as open when DeliveryScheduleFragment1 is the fragment in
		// R.id.container.
		return host.current().getFragmentManager().findFragmentById(R.id.container) instanceof DeliveryScheduleFragment1;
	}

	private static String cutOff(String time) throws Exception {
		// Setting the cut-off also returns the previous value, read from Payload.Previous.
		return Checkout.post("/admin/cutoff", new JSONObject().put("CutOff", time)).getJSONObject("Payload").getString("Previous");
	}

	private static void full(String day, int slot, boolean full) throws Exception {
		Checkout.post("/admin/slot", new JSONObject().put("Date", day).put("TimeSlotId", slot).put("Full", full));
	}
}
