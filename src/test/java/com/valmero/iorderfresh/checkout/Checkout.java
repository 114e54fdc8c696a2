package com.valmero.iorderfresh.checkout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
		host.item("list", 0);
		AdapterView<?> grid = (AdapterView<?>) top(host).findViewById(R.id.grid);
		for (int i : products) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_item).performClick();
			host.settle();
		}
		return customer;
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

	/** The order as the stand-in backend keeps it (CollectableAmtNotConfirmedOrder_V4): OrderStatus, PromoCode, amounts. */
	static JSONObject order(Accounts customer, int orderId) throws Exception {
		JSONObject answer = post("/IOFOrders.svc/CollectableAmtNotConfirmedOrder_V4",
				new JSONObject().put("MembershipId", customer.membershipId).put("OrderId", orderId));
		return answer.getJSONArray("Payload").getJSONObject(0);
	}

	static JSONObject post(String path, JSONObject body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.shop.example" + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-type", "application/json");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return new JSONObject(bytes.toString(StandardCharsets.UTF_8.name()));
		}
	}
}
