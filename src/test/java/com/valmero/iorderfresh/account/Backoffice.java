package com.valmero.iorderfresh.account;

import com.valmero.iorderfresh.Accounts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;

/**
 * Test helper for the account tests: what the shop's back office does on the stand-in backend (a city in
 * the catalogue, a notification, a delivered order), and the JSON calls the app itself sends.
 */
final class Backoffice {

	private Backoffice() {
	}

	static JSONObject post(String path, JSONObject body) {
		try {
			return Accounts.post("http://api.shop.example" + path, body);
		} catch (Exception e) {
			throw new IllegalStateException("backend call " + path + " failed", e);
		}
	}

	/** Lists a city in the catalogue; the app's next catalogue sync brings it into Tbl_City. */
	static void listCity(int id, String name) throws Exception {
		post("/admin/catalog", new JSONObject().put("List", "CityList").put("Row", new JSONObject().put("cityId", id).put("cityName", name)));
	}

	static void notify(Accounts customer, String heading, String message) throws Exception {
		post("/admin/notify", new JSONObject().put("MembershipId", customer.membershipId).put("Heading", heading).put("Message", message));
	}

	/** Places a cash-on-delivery order of two of product 101 on the first open day and delivers it now (invoice, PDF). */
	static void deliveredOrder(Accounts customer) throws Exception {
		JSONArray products = new JSONArray().put(new JSONObject().put("ProductId", 101).put("OrderType", "O").put("Quantity", 2));
		for (int day = 1; day < 10; day++) {
			JSONObject placed = post("/IOFOrders.svc/AddCustomerOrderDetails_V7", new JSONObject()
					.put("refMembershipId", customer.membershipId).put("orderDate", LocalDate.now().plusDays(day) + "T00:00:00")
					.put("Days", "").put("TimeSlotId", 1).put("AddressType", "Home").put("ProductList", products));
			if (placed.getBoolean("Status")) {
				post("/admin/deliver", new JSONObject().put("OrderId", placed.getJSONObject("Payload").getInt("OrderId")));
				return;
			}
		}
		throw new IllegalStateException("no day took the order");
	}

	/** Whether the backend logs this email in with this password. */
	static boolean logsIn(String email, String password) throws Exception {
		return post("/CustomerService.svc/CustomerLogin", new JSONObject().put("email", email).put("password", password))
				.getBoolean("Status");
	}
}
