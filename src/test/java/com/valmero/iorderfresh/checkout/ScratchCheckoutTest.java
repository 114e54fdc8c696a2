package com.valmero.iorderfresh.checkout;

import android.widget.RadioGroup;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchCheckoutTest {

	static void p(Host h, String what) {
		System.out.println("#### " + what + "\n" + h.describe().replaceAll("(?s)Order Now.*?App Version 1.0\n", "").replaceAll("(?s)Fruits.*?Tap to close.\n", ""));
	}

	static JSONObject place(Accounts a, int days, int slot, String status) throws Exception {
		return Checkout.post("/IOFOrders.svc/AddCustomerOrderDetails_V7", new JSONObject().put("refMembershipId", a.membershipId)
				.put("orderDate", java.time.LocalDate.now().plusDays(days).toString()).put("TimeSlotId", slot).put("AddressType", "Home").put("OrderStatus", status)
				.put("ProductList", new JSONArray().put(new JSONObject().put("ProductId", 101).put("OrderType", "O").put("Quantity", 3))));
	}

	@Test
	public void guest() throws Exception {
		Host h = new Host(false);
		h.launch();
		h.tap("Browse as Guest");
		h.item("list", 0);
		android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) Checkout.top(h).findViewById(R.id.grid);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_item).performClick();
		h.settle();
		Checkout.checkOut(h);
		p(h, "guest checkout");
		Accounts a = Accounts.create();
		h.tap("Login\n(Existing User)");
		p(h, "login");
		h.type("edit_email", a.email);
		h.type("edit_password", a.password);
		h.click("btn_login");
		p(h, "logged in");
		System.out.println("AUTOMAP " + AppUtils.automap.keySet());
	}

	@Test
	public void rules() throws Exception {
		Host h = new Host(false);
		Accounts a = Checkout.basket(h, 0, 2);
		String day6 = java.time.LocalDate.now().plusDays(7).toString();
		System.out.println("FULL " + Checkout.post("/admin/slot", new JSONObject().put("Date", day6).put("TimeSlotId", 3)));
		Checkout.checkOut(h);
		System.out.println("COD-before-slot");
		try {
			Checkout.click(h, R.id.btn_Place_Order);
			p(h, "cod before slot");
		} catch (Throwable t) {
			System.out.println("CRASH " + t);
		}
		((RadioGroup) Checkout.top(h).findViewById(R.id.rad_slot)).check(6);
		h.settle();
		RadioGroup slots = (RadioGroup) Checkout.top(h).findViewById(R.id.slot_rggrp);
		for (int i = 0; i < slots.getChildCount(); i++) System.out.println("SLOT " + ((android.widget.TextView) slots.getChildAt(i)).getText() + " enabled=" + slots.getChildAt(i).isEnabled());
		h.tap("7 AM - 9 AM");
		System.out.println("CUTOFF " + Checkout.post("/admin/cutoff", new JSONObject().put("CutOff", "00:00")));
		Checkout.slot(h, 0, "7 AM - 9 AM");
		Checkout.click(h, R.id.btn_Place_Order);
		p(h, "past cutoff");
		System.out.println("CUTOFF " + Checkout.post("/admin/cutoff", new JSONObject().put("CutOff", "22:00")));
		h.tap("Ok");
		Checkout.slot(h, 6, "9 AM - 11 AM");
		Checkout.post("/admin/slot", new JSONObject().put("Date", day6).put("TimeSlotId", 2));
		Checkout.click(h, R.id.btn_Place_Order);
		p(h, "full");
		Checkout.post("/admin/slot", new JSONObject().put("Date", day6).put("TimeSlotId", 2).put("Full", false));
		Checkout.post("/admin/slot", new JSONObject().put("Date", day6).put("TimeSlotId", 3).put("Full", false));
	}

	@Test
	public void address() throws Exception {
		Host h = new Host(false);
		Accounts a = Checkout.basket(h, 0, 2);
		System.out.println("PLACED " + place(a, 1, 1, ""));
		Checkout.checkOut(h);
		h.click("radio_office");
		p(h, "office");
		h.tap("Edit");
		p(h, "myaddress");
		h.click("edit_office");
		p(h, "dialog");
		h.type("edit_pincode", "122031");
		h.type("edit_house", "5");
		h.type("edit_street", "Mall Road");
		h.type("edit_landmark", "Opposite the bank");
		h.click("btn_done");
		p(h, "saved");
		System.out.println("TOAST " + h.toast());
		h.back();
		p(h, "back");
		h.click("radio_office");
		p(h, "office2");
		Checkout.slot(h, 0, "7 AM - 9 AM");
		p(h, "popup");
		h.tap("Keep All Orders");
		Checkout.click(h, R.id.btn_Place_Order);
		p(h, "cod");
		h.tap("Done");
		p(h, "thanks");
		System.out.println("ORDER " + Checkout.order(a, AppUtils.orderId));
	}

	@Test
	public void myorders() throws Exception {
		Accounts a = Accounts.create();
		System.out.println("PLACED " + place(a, 2, 3, "NotConfirmed"));
		Host h = new Host(false);
		a.login(h);
		h.tap("My Orders");
		p(h, "myorders");
		h.tap("Confirm/Edit/Cancel");
		p(h, "dialog");
		h.tap("Confirm Order");
		p(h, "payonline");
		Checkout.click(h, R.id.confirm_button);
		p(h, "confirm");
	}
}
