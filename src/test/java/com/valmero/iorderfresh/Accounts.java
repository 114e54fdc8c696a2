package com.valmero.iorderfresh;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: makes a new activated customer with a Home address on the stand-in backend, through the
 * calls the app's own sign-up sends (UserSignUp, ActivateCustomerAccount, UpdateCustomerAddress; all over
 * plain http, which the stand-in answers on every path), and logs a customer in through the app from its start.
 */
public final class Accounts {

	/** The pincode and locality the stand-in backend serves (GetPincodeLocations 122031). */
	public static final String PINCODE = "122031";
	public static final String LOCATION_ID = "31";

	private static final Random RANDOM = new Random();

	public final String email;
	public final String password;
	public final String phone;
	public final int membershipId;
	public final String customerId;

	private Accounts(String email, String password, String phone, int membershipId, String customerId) {
		this.email = email;
		this.password = password;
		this.phone = phone;
		this.membershipId = membershipId;
		this.customerId = customerId;
	}

	/** A fresh email and 10-digit phone, so runs against the shared backend never collide. */
	public static String freshEmail() {
		return "user" + Math.abs(RANDOM.nextLong()) + "@example.com";
	}

	public static String freshPhone() {
		return "9" + String.format("%09d", (long) RANDOM.nextInt(1_000_000_000));
	}

	/** Signs up a new customer named Test User, activates the account and saves its Home address. */
	public static Accounts create() {
		return create(freshEmail(), freshPhone());
	}

	public static Accounts create(String email, String phone) {
		return create(email, phone, true);
	}

	/** With activate false: signed up only, as a customer who never entered the OTP (no address either). */
	public static Accounts create(String email, String phone, boolean activate) {
		String password = "secret1";
		try {
			JSONObject signUp = new JSONObject();
			signUp.put("FirstName", "Test");
			signUp.put("LastName", "User");
			signUp.put("Email", email);
			signUp.put("DeviceType", "android");
			signUp.put("MobileNumber", phone);
			signUp.put("FamilyCode", "");
			signUp.put("Password", password);
			signUp.put("CityId", "0");
			signUp.put("LocalityId", "0");
			signUp.put("ReferralCode", "");
			signUp.put("DeviceId", "");
			signUp.put("FbUserID", "");
			signUp.put("GoogleUserID", "");
			JSONObject signed = new JSONObject(post("http://api.grocer.example/Customers.svc/UserSignUp",
					signUp.toString(), "application/json"));
			check(signed.getString("Code").equals("OK"), signed);
			JSONObject payload = signed.getJSONObject("Payload");
			int mid = payload.getInt("MemberShipId");
			if (!activate) {
				return new Accounts(email, password, phone, mid, payload.getString("CustomerID"));
			}

			JSONObject activated = new JSONObject(post("http://api.grocer.example/IOFCustomers.svc/ActivateCustomerAccount",
					new JSONObject().put("MembershipId", mid).toString(), "application/json"));
			check(activated.getString("Code").equals("OK"), activated);

			JSONObject address = new JSONObject(post("http://api.shop.example/Api.aspx?UpdateCustomerAddress",
					"AddressType=Home&Pincode=" + PINCODE + "&LocationID=" + LOCATION_ID
							+ "&Address=12 , Park Street , Near the park&MembershipID=" + mid,
					"application/x-www-form-urlencoded"));
			JSONObject saved = address.getJSONArray("UpdateStatus").getJSONObject(0);
			check(saved.getString("Result").equalsIgnoreCase("true"), address);
			return new Accounts(email, password, phone, mid, payload.getString("CustomerID"));
		} catch (Exception e) {
			throw new IllegalStateException("could not make a customer", e);
		}
	}

	/** Settles the host until no AsyncTask runs and the main looper has nothing due (a backend call and its result). */
	public static Host await(Host host) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 100; i++) {
			host.settle();
			if (pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				break;
			}
		}
		return host;
	}

	/** Starts the app and logs this customer in: Splash → Login → email and password → Login; ends on MainActivity. */
	public Activity login(Host host) {
		host.launch();
		host.click("btn_login");
		host.type("edit_email", email);
		host.type("edit_password", password);
		await(host.click("btn_login"));
		if (!(host.current() instanceof MainActivity)) {
			throw new IllegalStateException("login did not reach MainActivity:\n" + host.describe());
		}
		return host.current();
	}

	private static void check(boolean ok, JSONObject answer) {
		if (!ok) {
			throw new IllegalStateException("backend refused: " + answer);
		}
	}

	/** POSTs JSON to the stand-in backend and reads its JSON answer. */
	public static JSONObject post(String url, JSONObject body) throws Exception {
		return new JSONObject(post(url, body.toString(), "application/json"));
	}

	/** POSTs a body of this content type to the stand-in backend and returns its answer. */
	public static String post(String url, String body, String type) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-type", type);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toString(StandardCharsets.UTF_8.name());
		}
	}
}
