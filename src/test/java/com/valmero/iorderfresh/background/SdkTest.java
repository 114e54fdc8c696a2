/*
 * Exercises the QG SDK's in-app campaigns and stored notifications, fed by pushes sent with
 * Background.qgPush. QG and InAppManager keep static singletons, so the @Before step nulls them by
 * reflection and then relaunches the app, and each test starts with no campaigns. shows() ties
 * each campaign to an event name of its own, numbered by the campaigns field, so an earlier
 * campaign in the same test can never match a later event. qg() fetches the SDK instance with the
 * app's own ids from MySingleton.
 */
package com.valmero.iorderfresh.background;

import android.content.Intent;
import android.view.View;

import com.syleza.sdk.InAppManager;
import com.syleza.sdk.QG;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.Splash;
import com.valmero.iorderfresh.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	private final Host host = new Host(false);
	/**
	 * Counts the campaigns built in this test: campaign() pre-increments it for each
	 * notificationId, and shows() reads it first to name the event, so the second call to shows()
	 * uses viewed_product_2 for campaign 2.
	 */
	private int campaigns;

	@Before
	public void startTheApp() throws Exception {
		// QG and its InAppManager live as long as the app's process: each test starts a new one
		clear(QG.class, "qg");
		clear(InAppManager.class, "instance");
		clear(InAppManager.class, "campaigns");
		// Launching only after the fields are cleared makes the app set up a new SDK instance for
		// this test.
		host.launch();
	}

	@Test
	public void aCampaignShowsOnTheNextScreenAndItsClickOpensItsLink() throws Exception {
		// The campaign is tied to app_launched, so it appears only at the next launch; the ACTION
		// in qgPayload is expected to reach the link's intent as an extra.
		Background.qgPush(campaign("app_launched", "Mangoes are in season").put("deepLink", "iorderfresh://offers")
				.put("qgPayload", new JSONObject().put("ACTION", "NOTIFICATION")));
		host.settle();

		// This second launch fires app_launched, which puts the campaign on the splash screen.
		host.launch();

		assertTrue(host.current() instanceof SplashActivity);
		ArrayList<View> found = new ArrayList<>();
		host.current().getWindow().getDecorView().findViewsWithText(found, "Mangoes are in season", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// The click starts an activity of its own, so its intent is read from the shadow
		// application's queue of started activities rather than from Host.
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("iorderfresh://offers", link.getDataString());
		assertEquals("NOTIFICATION", link.getStringExtra("ACTION"));
		// Resolving the intent through the package manager checks that the app routes this link to
		// Splash.
		assertEquals(Splash.class.getName(), host.current().getPackageManager().resolveActivity(link, 0).activityInfo.name);
	}

	@Test
	public void aCampaignShowsOnlyWhenItsEventMeetsItsConditions() throws Exception {
		// priceAndName needs price over 100 and the name condition together; cityOrCoupon needs a
		// Delhi city or any coupon value at all.
		JSONArray priceAndName = new JSONArray().put(condition("price", ">", 100)).put(condition("name", "contains", "apple"));
		JSONArray cityOrCoupon = new JSONArray().put(condition("city", "equals", "Delhi")).put(condition("coupon", "exists", ""));

		assertTrue(shows("and", priceAndName, new JSONObject().put("price", 150).put("name", "Green Apples")));
		// Price 90 fails "> 100", and with "and" that alone hides the campaign even though the
		// name still matches.
		assertFalse(shows("and", priceAndName, new JSONObject().put("price", 90).put("name", "Green Apples")));
		assertTrue(shows("or", cityOrCoupon, new JSONObject().put("coupon", "FRESH10")));
		// Mumbai fails the city condition and there is no coupon, so "or" has nothing that holds.
		assertFalse(shows("or", cityOrCoupon, new JSONObject().put("city", "Mumbai")));
		// a number is never equal to a string
		assertFalse(shows("and", new JSONArray().put(condition("qty", "equals", 2)), new JSONObject().put("qty", "2")));
		// without an operator the event alone decides
		assertTrue(shows("", new JSONArray().put(condition("qty", "equals", 2)), new JSONObject().put("qty", 5)));
	}

	@Test
	public void storedNotificationsDropTheExpiredAndRestartPastTwenty() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// Expiry is in epoch seconds: notification 1 expired a minute ago, while 2 to 21, twenty
		// in all, stay valid for an hour.
		Background.qgPush(notification(1, now - 60));
		for (int id = 2; id <= 21; id++) {
			Background.qgPush(notification(id, now + 3600));
		}
		host.settle();
		JSONArray stored = qg().getStoredNotification();
		// The expired one is dropped, leaving exactly twenty, with id 2 first.
		assertEquals(20, stored.length());
		assertEquals(2, stored.getJSONObject(0).getInt("notificationId"));

		// A twenty-first valid notification makes the store start over, so only 22 remains.
		Background.qgPush(notification(22, now + 3600));
		host.settle();
		stored = qg().getStoredNotification();
		assertEquals(1, stored.length());
		assertEquals(22, stored.getJSONObject(0).getInt("notificationId"));
	}

	/** Pushes a campaign for a new event, then logs that event with these parameters: does the campaign show? */
	private boolean shows(String operator, JSONArray conditions, JSONObject params) throws Exception {
		String event = "viewed_product_" + (campaigns + 1);
		Background.qgPush(campaign(event, event).put("operator", operator).put("conditions", conditions));
		host.settle();
		qg().logEvent(event, params);
		// The campaign's text is its event name, so finding that text on screen means the campaign
		// was displayed.
		return host.shown().contains(event);
	}

	private static QG qg() {
		return QG.getInstance(RuntimeEnvironment.getApplication(), MySingleton.QG_APP_ID, MySingleton.GCM_SENDER_ID);
	}

	private static JSONObject notification(int id, long expiry) throws Exception {
		return new JSONObject().put("notificationId", id).put("title", "Offer " + id).put("message", "Today only").put("expiry", expiry);
	}

	private JSONObject campaign(String event, String text) throws Exception {
		// A start a minute back and an end an hour ahead make the campaign active at the moment it
		// is pushed.
		long now = System.currentTimeMillis() / 1000;
		return new JSONObject().put("qginapp", true).put("notificationId", ++campaigns).put("messageNo", 1)
				.put("startTime", now - 60).put("endTime", now + 3600).put("eventName", event).put("type", 1)
				.put("text", text).put("expanded", true).put("icon", "http://cp.grocer.example/avatars/qg/icon.png");
	}

	private static void clear(Class<?> owner, String field) throws Exception {
		Field singleton = owner.getDeclaredField(field);
		singleton.setAccessible(true);
		// The field is static, so the target object passed to set is null.
		singleton.set(null, null);
	}

	private static JSONObject condition(String param, String op, Object value) throws Exception {
		return new JSONObject().put("param", param).put("op", op).put("value", value);
	}
}
