package com.valmero.iorderfresh.checkout;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Test helper for the checkout: a logged-in customer's basket filled through the product list, the
 * cart's Check Out, the delivery schedule's day and slot, and the stand-in backend's view of an order.
 */
final class Checkout {

	private Checkout() {
	}

	/** Logs a new customer in and adds the products at these places of the first category (Fruits: Apple 120, Banana 40, Mango 150). */
	static Accounts basket(Host host, int... products) {
		Accounts customer = Accounts.create();
		customer.login(host);
		add(host, products);
		return customer;
	}

	/** Opens the first category and taps the add button of the products at these places. */
	static void add(Host host, int... products) {
		host.item("list", 0);
		AdapterView<?> grid = (AdapterView<?>) top(host).findViewById(R.id.grid);
		for (int i : products) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_item).performClick();
			host.settle();
		}
	}

	/** Opens the cart drawer and taps its Check Out. */
	static void checkOut(Host host) {
		host.menu("menu_cart");
		host.current().findViewById(R.id.right_drawer).findViewById(R.id.btn_Place_Order).performClick();
		host.settle();
	}

	/** On the delivery schedule: the day at this place (0 = the earliest), then the slot with this text. */
	static void slot(Host host, int day, String slot) {
		((RadioGroup) top(host).findViewById(R.id.rad_slot)).check(day);
		host.settle();
		host.tap(slot);
	}

	/** Clicks the view with this id on the screen on top of the container. */
	static void click(Host host, int id) {
		top(host).findViewById(id).performClick();
		host.settle();
	}

	/** The screen on top of R.id.container. */
	static View top(Host host) {
		ViewGroup container = (ViewGroup) host.current().findViewById(R.id.container);
		return container.getChildAt(container.getChildCount() - 1);
	}

	/** A view in the shown dialogs, newest first: a progress dialog shown over a dialog hides it from Host. */
	static View inDialog(Host host, int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
				return dialogs.get(i).findViewById(id);
			}
		}
		throw new IllegalStateException("no dialog shows " + id + "\n" + host.describe());
	}

	/** Types into the view with this id in the shown dialogs. */
	static void type(Host host, int id, String text) {
		((TextView) inDialog(host, id)).setText(text);
		host.settle();
	}

	/** The customer's upcoming deliveries as the stand-in backend keeps them (getCustomerOrderSchedule_v4). */
	static JSONArray schedule(Accounts customer) throws Exception {
		return post("/IOFCustomers.svc/getCustomerOrderSchedule_v4", new JSONObject().put("MembershipId", customer.membershipId))
				.getJSONArray("Payload");
	}

	/** Places a one-time order of 3 kg of apples on the stand-in backend, this many days after the earliest delivery day. */
	static int order(Accounts customer, int day, int slot, String status) throws Exception {
		JSONObject placed = post("/IOFOrders.svc/AddCustomerOrderDetails_V7", new JSONObject().put("refMembershipId", customer.membershipId)
				.put("orderDate", earliest().plusDays(day).toString()).put("TimeSlotId", slot).put("AddressType", "Home")
				.put("OrderStatus", status).put("ProductList", new JSONArray().put(new JSONObject().put("ProductId", 101)
						.put("OrderType", "O").put("Quantity", 3))));
		return placed.getJSONObject("Payload").getInt("OrderId");
	}

	/** The earliest delivery day, the first the schedule shows: tomorrow, or the day after past the 22:00 cut-off. */
	static java.time.LocalDate earliest() {
		return java.time.LocalDate.now().plusDays(java.time.LocalTime.now().isBefore(java.time.LocalTime.of(22, 0)) ? 1 : 2);
	}

	/** The order as the stand-in backend keeps it (CollectableAmtNotConfirmedOrder_V4): OrderStatus, PromoCode, amounts. */
	static JSONObject order(Accounts customer, int orderId) throws Exception {
		JSONObject answer = post("/IOFOrders.svc/CollectableAmtNotConfirmedOrder_V4",
				new JSONObject().put("MembershipId", customer.membershipId).put("OrderId", orderId));
		return answer.getJSONArray("Payload").getJSONObject(0);
	}

	static JSONObject post(String path, JSONObject body) throws Exception {
		return Accounts.post("http://api.shop.example" + path, body);
	}
}
