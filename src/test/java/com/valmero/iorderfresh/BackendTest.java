/*
 * Starts two of the app's own AsyncTasks from a set-up SplashActivity and checks that their
 * callbacks receive the backend's answers. The test thread polls until both callbacks have stored
 * a value, then checks the cut-off code, the minimum order written to AppUtils.minorder and the
 * promo codes of the offers.
 */
package com.valmero.iorderfresh;

import android.app.Activity;
import android.os.Looper;

import com.valmero.iorderfresh.asynctask.GetCutOffTimeApiAsyncTask;
import com.valmero.iorderfresh.asynctask.PromotionOfferAsyncTask;
import com.valmero.iorderfresh.dao.Offers;
import com.valmero.iorderfresh.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own tasks reach the stand-in backend through the hosts setting, over http and https. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

	@Test
	public void tasksGetTheirAnswersOverHttpAndHttps() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AtomicReference<String> cutOff = new AtomicReference<>();
		AtomicReference<List<Offers>> offers = new AtomicReference<>();

		new GetCutOffTimeApiAsyncTask(activity, (status, msg, code) -> cutOff.set(code)).execute();
		new PromotionOfferAsyncTask(activity, (list, message) -> offers.set(list == null ? new ArrayList<>() : list)).execute();
		// The loop runs at most 1200 rounds of 25 ms, about 30 seconds. Each idle runs callbacks
		// the tasks posted to the main looper on this thread, and a null offer list is stored as
		// empty so the loop can end.
		for (int i = 0; i < 1200 && (cutOff.get() == null || offers.get() == null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}

		assertEquals("OK", cutOff.get());
		assertEquals(200.0, AppUtils.minorder, 0);
		List<String> codes = new ArrayList<>();
		for (Offers offer : offers.get()) {
			codes.add(offer.getPromoCode());
		}
		assertTrue(codes.toString(), codes.contains("FRESH10"));
	}
}
