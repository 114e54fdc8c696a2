/*
 * Exercises the catalogue sync and the loading screen: rows added on the shared backend must show
 * after Browse as Guest, with the loading GIF downloaded, and when the local seed is marked
 * unfinished the app must pass through LoadingActivity to MainActivity.
 */
package com.valmero.iorderfresh.background;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.LoadingActivity;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.util.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CatalogSyncTest {

	@Test
	public void aLaterSyncAddsAProductTheCategoriesShow() throws Exception {
		Host host = new Host(false);
		host.launch();
		// A random id in 90000 to 98999 keeps this run's rows apart from other runs on the shared
		// backend.
		int id = 90000 + new Random().nextInt(9000);
		// The category has no parent and is active and not deleted, so it is listed at the top
		// level.
		JSONObject category = new JSONObject().put("CategoryID", id).put("ParentCategoryID", 0).put("CategoryName", "Exotic " + id)
				.put("CategoryDesc", "").put("CategoryImage", "").put("CategoryType", "P").put("SortOrder", 99)
				.put("IOrderFreshTrail", new JSONObject().put("IsActive", "Y").put("IsDeleted", "N"));
		Background.catalog("CategoryList", category);
		// The product's category is the new one, which should then count 1 product.
		Background.catalog("ProductsList", new JSONObject().put("ProductID", id).put("RefCategoryID", id).put("RefSubCategoryID", 0)
				.put("ProductName", "Dragon fruit").put("HindiName", "").put("SalePrice", 250).put("Description", "")
				.put("ImgName", "").put("unitName", "kg").put("UnitValue", 1).put("IsFeatured", "N").put("IsActive", "Y")
				.put("IsDeleted", "N").put("MaxLimit", 5).put("BrandImage", ""));
		// The settings row names the loading GIF, which the sync must save as loading.gif in the
		// files dir.
		Background.catalog("SettingsList", new JSONObject().put("TaskCharValue", "http://cp.grocer.example/avatars/App/loading.gif"));
		// finally deactivates the category even when an assertion fails, so later runs do not list
		// it.
		try {
			host.tap("Browse as Guest");

			List<String> shown = host.shown();
			// Each category's name is followed in the shown list by its product count.
			assertEquals("1 Products", shown.get(shown.indexOf("Exotic " + id) + 1));
			assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "loading.gif").length() > 0);
		} finally {
			// out of the shared backend's categories again
			category.getJSONObject("IOrderFreshTrail").put("IsActive", "N");
			Background.catalog("CategoryList", category);
		}
	}

	@Test
	public void theLoadingScreenShowsUntilBothCataloguesAreIn() {
		Host host = new Host(false);
		host.launch();
		Application app = RuntimeEnvironment.getApplication();
		// With the local update flag false the guest path cannot go straight to MainActivity and
		// must wait in LoadingActivity.
		AppPreferences.setUpdateFromLocal(app, false); // as while Splash's seeding still runs
		List<Activity> created = new ArrayList<>();
		// Registered after launch, so only activities created by the tap below are kept.
		app.registerActivityLifecycleCallbacks(new Created(created));

		host.tap("Browse as Guest");

		// The second activity created after the tap must be the loading screen, destroyed once it
		// is done.
		Activity loading = created.get(1);
		assertTrue(loading instanceof LoadingActivity && loading.isDestroyed());
		// The GIF button is the content view's first child.
		GifImageButton gif = (GifImageButton) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(gif.getDrawable() instanceof GifDrawable);
		// Leaving the loading screen must also set the server-update flag.
		assertTrue(host.current() instanceof MainActivity && AppPreferences.getUpdateFromServer(app));
		assertTrue(host.shown().contains("Fruits"));
	}

	/** Keeps each activity the app creates. */
	private static class Created implements Application.ActivityLifecycleCallbacks {
		/**
		 * The caller's list, filled in creation order.
		 */
		private final List<Activity> activities;

		Created(List<Activity> activities) {
			this.activities = activities;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle state) {
			activities.add(activity);
		}

		/**
		 * The remaining callbacks do nothing; only creation order is used.
		 */
		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
