/*
 * Exercises feedback from the drawer's Support entry through the SDK's feedback dialog to the
 * backend. Three tests drive the app through Host, as a member made with Accounts or as a guest,
 * and then read back the support requests the backend stored. One test builds the screen directly
 * to check the Send button. Another calls the SDK's merged feedback configuration by reflection to
 * check the order of the tags.
 */
package com.valmero.iorderfresh;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.settings.RateMyAppSettings;
import com.zendesk.sdk.model.settings.SdkSettings;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.rating.ui.RateMyAppDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Support feedback (ZendeskScreen and the SDK's FeedbackDialog) from the drawer to the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SupportFeedbackTest {

	@Test
	public void memberFeedbackIsStoredAsASupportRequest() throws Exception {
		Host host = new Host(false);
		Accounts member = Accounts.create();
		member.login(host);
		// The random suffix makes the text unique, so the checks below can only match this run's
		// request.
		String text = "Please deliver before 8 " + UUID.randomUUID();

		host.tap("Support").type("feedback_text", text).tap("Send");

		assertEquals("Thanks for your feedback", host.toast());
		assertTrue(host.current() instanceof MainActivity);
		// The member is created fresh above, so the first request stored for its membership id is
		// the one just sent.
		JSONObject request = requests(member.membershipId).getJSONObject(0);
		// Only the start of the description is compared; the stored text continues after a blank
		// line with text starting with Android.
		assertTrue(request.getString("Description").startsWith(text + "\n\nAndroid"));
		assertEquals("[\"android\",\"feedback\"]", request.getJSONArray("Tags").toString());
	}

	@Test
	public void cancelledFeedbackClosesSupportAndSendsNothing() throws Exception {
		String text = "Never mind " + UUID.randomUUID();
		Host host = guestSupport().type("feedback_text", text).tap("Cancel");

		assertTrue(host.current() instanceof MainActivity);
		// Guest requests are stored under membership id 0, so that list is searched for this run's
		// unique text.
		assertFalse(requests(0).toString().contains(text));
	}

	@Test
	public void feedbackFailingOnANetworkErrorKeepsItsText() {
		Host host = guestSupport();
		// Clearing the active network makes the app find no connection when Send is tapped.
		shadowOf((ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		host.type("feedback_text", "Where is my order?").tap("Send");

		assertEquals("No connection: your feedback was kept", host.toast());
		assertTrue(host.current() instanceof ZendeskScreen);
		// Cancel closes the screen and Support opens it again; the text typed before must come
		// back in the field.
		host.tap("Cancel").tap("Support");
		assertEquals("Where is my order?", ((TextView) host.view("feedback_text")).getText().toString());
	}

	@Test
	public void sendIsOffWhileTheTextIsEmpty() {
		// The screen is built without Host, so nothing settles except this single looper idle,
		// which lets the dialog show.
		Robolectric.buildActivity(ZendeskScreen.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		EditText text = dialog.findViewById(R.id.feedback_text);
		ArrayList<View> views = new ArrayList<>();
		dialog.findViewsWithText(views, "Send", View.FIND_VIEWS_WITH_TEXT);
		// More than one view can carry the text Send, and the last one found is taken as the
		// button.
		View send = views.get(views.size() - 1);

		assertFalse(send.isEnabled());
		text.setText("Hello");
		assertTrue(send.isEnabled());
		text.setText("");
		assertFalse(send.isEnabled());
	}

	@Test
	public void feedbackTagsAreTheRateMyAppTagsThenTheScreensTags() throws Exception {
		Constructor<?> merged = Class.forName("com.zendesk.sdk.rating.ui.MergedFeedbackConfiguration")
				.getDeclaredConstructor(RateMyAppDialog.Builder.class, ZendeskFeedbackConfiguration.class);
		merged.setAccessible(true);
		// The builder is null and the ZendeskScreen activity serves as the screen's configuration.
		// So the merged tags are first the screen's own; once SdkSettings holds rate-my-app tags,
		// those come before them.
		ZendeskFeedbackConfiguration tags = (ZendeskFeedbackConfiguration) merged.newInstance(null,
				Robolectric.buildActivity(ZendeskScreen.class).get());
		assertEquals(Arrays.asList("android", "feedback"), tags.getTags());

		Field rateMyApp = SdkSettings.class.getDeclaredField("rateMyApp");
		rateMyApp.setAccessible(true);
		rateMyApp.set(ZendeskConfig.INSTANCE.getSdkSettings(), new Gson().fromJson("{\"tags\":[\"rate-my-app\"]}", RateMyAppSettings.class));
		try {
			assertEquals(Arrays.asList("rate-my-app", "android", "feedback"), tags.getTags());
		} finally {
			// Clears the shared settings even when the assertion fails, so later tests see no
			// rate-my-app tags.
			rateMyApp.set(ZendeskConfig.INSTANCE.getSdkSettings(), null);
		}
	}

	private static Host guestSupport() {
		Host host = new Host(false);
		host.launch();
		// Browse as Guest enters without logging in, then Support opens the feedback screen.
		return host.tap("Browse as Guest").tap("Support");
	}

	/** The support requests the stand-in backend holds for this member (0: guests). */
	private static JSONArray requests(int membershipId) throws Exception {
		return Accounts.post("http://api.shop.example/admin/support", new JSONObject().put("MembershipId", membershipId))
				.getJSONArray("Payload");
	}
}
