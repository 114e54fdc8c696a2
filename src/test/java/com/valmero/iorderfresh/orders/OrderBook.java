package com.valmero.iorderfresh.orders;

import android.app.Activity;
import android.app.Dialog;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the My Orders tests: places a customer's one-time orders on the stand-in backend the
 * way the app's PlaceOrderAsyncTask1 does (AddCustomerOrderDetails_V7), delivers them through the
 * backend's /admin/deliver or cancels them, and logs the customer in through the app, waiting for the login to land.
 */
final class OrderBook {

	/** The last delivery day (days from today) used per customer. */
	private static final Map<Integer, Integer> DAYS = new HashMap<>();

	private OrderBook() {
	}

	/** Places a cash-on-delivery order of these products (id, quantity pairs) on a day of its own; returns its id. */
	static int place(Accounts customer, int... productQuantities) {
		return placeAt(customer, 1, productQuantities);
	}

	/** The same on this time slot (1 "7 AM - 9 AM", 2 "9 AM - 11 AM", 3 "6 PM - 8 PM"). */
	static int placeAt(Accounts customer, int slot, int... productQuantities) {
		try {
			JSONArray products = new JSONArray();
			for (int i = 0; i < productQuantities.length; i += 2) {
				products.put(new JSONObject().put("ProductId", productQuantities[i]).put("OrderType", "O")
						.put("Quantity", productQuantities[i + 1]));
			}
			// an order for a day that already has one would be merged into it
			for (int day = DAYS.merge(customer.membershipId, 1, Integer::sum); day < 20; day = DAYS.merge(customer.membershipId, 1, Integer::sum)) {
				JSONObject order = new JSONObject().put("refMembershipId", customer.membershipId)
						.put("orderDate", LocalDate.now().plusDays(day) + "T00:00:00").put("Days", "")
						.put("TimeSlotId", slot).put("AddressType", "Home").put("OrderStatus", "").put("ProductList", products);
				JSONObject answer = Accounts.post("http://api.shop.example/IOFOrders.svc/AddCustomerOrderDetails_V7", order);
				if (answer.getBoolean("Status")) {
					return answer.getJSONObject("Payload").getInt("OrderId");
				}
			}
			throw new IllegalStateException("no day took the order");
		} catch (Exception e) {
			throw new IllegalStateException("could not place an order", e);
		}
	}

	/** Places a weekly auto-ship of one Apple on every day, as AddCustomerOrderDetails_V7 with Days does. */
	static void placeWeekly(Accounts customer) {
		try {
			Accounts.post("http://api.shop.example/IOFOrders.svc/AddCustomerOrderDetails_V7", new JSONObject()
					.put("refMembershipId", customer.membershipId).put("orderDate", "").put("Days", "1,2,3,4,5,6,7")
					.put("TimeSlotId", 1).put("ProductList", new JSONArray()
							.put(new JSONObject().put("ProductId", 101).put("OrderType", "A").put("Quantity", 1))));
		} catch (Exception e) {
			throw new IllegalStateException("could not place the auto-ship", e);
		}
	}

	/** Cancels all the customer's open one-time orders, as the app's multiple cancel does. */
	static void cancelAll(Accounts customer) {
		try {
			Accounts.post("http://api.shop.example/IOFCustomers.svc/CustomerMultipleOrderCancelRequest", new JSONObject()
					.put("RefMembershipId", customer.membershipId).put("OrderType", "O").put("Days", "0"));
		} catch (Exception e) {
			throw new IllegalStateException("could not cancel", e);
		}
	}

	/** Delivers the order now: it gets its invoice and PDF. */
	static void deliver(int orderId) {
		try {
			Accounts.post("http://api.shop.example/admin/deliver", new JSONObject().put("OrderId", orderId));
		} catch (Exception e) {
			throw new IllegalStateException("could not deliver " + orderId, e);
		}
	}

	/** Starts the app and logs the customer in; ends on MainActivity. */
	static Activity login(Host host, Accounts customer) {
		host.launch();
		host.click("btn_login");
		host.type("edit_email", customer.email);
		host.type("edit_password", customer.password);
		host.click("btn_login");
		until(host, () -> host.current() instanceof MainActivity);
		return host.current();
	}

	/** Lets the app run until a shown line holds this text. */
	static void shows(Host host, String text) {
		until(host, () -> host.shown().stream().anyMatch(line -> line.contains(text)));
	}

	/** A shown dialog holding this text, also when a later dialog (a progress one) came and went over it. */
	static Dialog dialogWith(Host host, String text) {
		until(host, () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& Host.texts(d.getWindow().getDecorView()).stream().anyMatch(line -> line.contains(text))));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).stream().anyMatch(line -> line.contains(text))) {
				return d;
			}
		}
		return null;
	}

	/** Lets the app run until the condition holds (a network answer may take longer than one settle). */
	static void until(Host host, BooleanSupplier condition) {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			host.settle();
		}
		if (!condition.getAsBoolean()) {
			throw new IllegalStateException("the app did not get there:\n" + host.describe());
		}
	}
}
