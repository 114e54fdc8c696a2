package com.valmero.iorderfresh.autoship;

import android.view.View;
import android.widget.AdapterView;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;

import org.json.JSONArray;
import org.json.JSONObject;

/** Test helper: a list's rows, waiting out the app's network tasks, and the backend's autoship state and setup calls. */
final class Autoship {

	static final int APPLE = 101;
	static final int BANANA = 102;
	static final int SPINACH = 104;

	private Autoship() {
	}

	/** Taps the text, then waits until the network tasks it started have answered. */
	static Host tap(Host host, String text) {
		return Accounts.await(host.tap(text));
	}

	static Host click(Host host, String id) {
		return Accounts.await(host.click(id));
	}

	/** The view with this id in the shown row of the list at this position. */
	static View inRow(Host host, String list, int position, String id) {
		AdapterView<?> view = (AdapterView<?>) host.view(list);
		View row = view.getChildAt(position - view.getFirstVisiblePosition());
		return row.findViewById(host.current().getResources().getIdentifier(id, "id", host.current().getPackageName()));
	}

	static Host press(Host host, View view) {
		view.performClick();
		return Accounts.await(host);
	}

	/** GetMyAutoShipOrder_V2: the weekly basket's products and days. */
	static JSONObject weekly(int mid) throws Exception {
		return Accounts.post("http://api.shop.example/Customers.svc/GetMyAutoShipOrder_V2", new JSONObject().put("MembershipId", mid));
	}

	/** Places the weekly auto-ship as AddCustomerOrderDetails_V7 with Days does. */
	static void placeWeekly(int mid, String days, int... products) throws Exception {
		JSONArray list = new JSONArray();
		for (int id : products) {
			list.put(new JSONObject().put("ProductId", id).put("OrderType", "A").put("Quantity", 1));
		}
		JSONObject answer = Accounts.post("https://api.shop.example/IOFOrders.svc/AddCustomerOrderDetails_V7",
				new JSONObject().put("refMembershipId", mid).put("orderDate", "").put("Days", days).put("TimeSlotId", 1).put("ProductList", list));
		if (!answer.getBoolean("Status")) {
			throw new IllegalStateException(answer.toString());
		}
	}

	/** AutoShipBasket SELECT: the named baskets. */
	static JSONArray baskets(int mid) throws Exception {
		return new JSONObject(form("AutoShipBasket", "Action=SELECT&Mid=" + mid)).getJSONArray("AutoShipBaskets");
	}

	/** AutoShipBasket Insert: a new named basket's id. */
	static String addBasket(int mid, String name) throws Exception {
		return new JSONObject(form("AutoShipBasket", "Action=Insert&BasketName=" + name + "&Mid=" + mid))
				.getJSONArray("AddStatus").getJSONObject(0).getString("BasketID");
	}

	/** AutoshipMatrix SELECT: a named basket's products and schedule. */
	static JSONArray matrix(int mid, String basketId) throws Exception {
		return new JSONObject(form("AutoshipMatrix", "Action=SELECT&BasketID=" + basketId + "&Mid=" + mid)).getJSONArray("AutoShipBasketProducts");
	}

	/** AutoshipMatrix INSERT: a named basket's products (quantity 1 each), delivered on Mondays. */
	static void fillBasket(int mid, String basketId, int... products) throws Exception {
		StringBuilder ids = new StringBuilder(), qtys = new StringBuilder();
		for (int id : products) {
			ids.append(ids.length() == 0 ? "" : ",").append(id);
			qtys.append(qtys.length() == 0 ? "" : ",").append(1);
		}
		form("AutoshipMatrix", "Action=INSERT&BasketID=" + basketId + "&Mid=" + mid + "&ProductIDs=" + ids + "&RespectiveQtys=" + qtys + "&Monday=1");
	}

	private static String form(String op, String body) throws Exception {
		return Accounts.post("http://cp.shop.example/IofApi.aspx?" + op, body, "application/x-www-form-urlencoded");
	}
}
