/*
 * Exercises My Profile: the profile tab's fields and photo, moving the address with a simulated
 * GPS fix and saving a new locality, and saving a city the app does not serve. Map state is read
 * from private fields by reflection, and locality suggestions are chosen through the adapter's
 * click listener.
 */
package com.valmero.iorderfresh.account;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Profile (drawer): the profile tab, and the address tab with its map. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void seeTheProfile() {
		Accounts customer = Accounts.create();
		Host host = new Host(false);
		customer.login(host);

		host.tap("My Profile");

		List<String> shown = host.shown();
		assertTrue(shown.toString(), shown.contains("[" + customer.email + "]"));
		assertTrue(shown.contains("[" + customer.phone + "]"));
		assertTrue(shown.contains("[Test]") && shown.contains("[User]"));
		// the photo came from the backend's avatars through Volley, not from a drawable
		assertEquals(-1, shadowOf(((ImageView) host.view("user_image")).getDrawable()).getCreatedFromResId());
		// Saving here is answered with a support-desk message, not an update.
		host.click("btn_save_processed");
		assertTrue(host.shown().contains("Please Contact Support Desk"));
	}

	@Test
	public void moveTheAddressOnTheMap() throws Exception {
		Accounts customer = Accounts.create();
		Host host = new Host(false);
		customer.login(host);
		host.tap("My Profile").tap("Address");
		assertTrue(host.shown().contains("[DLF Phase 1]"));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.4211);
		fix.setLongitude(77.0992);
		fix.setTime(System.currentTimeMillis());
		// Robolectric's LocationManager shadow hands the fix to the listeners; the fix's time is
		// now, so it is current.
		shadowOf((LocationManager) host.current().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// settle lets the location callback move the map before its fields are read.
		host.settle();
		Object map = ((MapView) host.view("mapView")).getMap();
		// target and markers are private fields of the map object, read through field below.
		assertEquals(new LatLng(28.4211, 77.0992), field(map, "target"));
		assertEquals("You are here.", ((List<Marker>) field(map, "markers")).get(1).getTitle());

		// pick both sets the text and fires the suggestion's click, as typing alone would not
		// choose it.
		pick(host, "spin_locality", "Sector 56");
		host.type("edit_apartment_address", "7 , Rose Lane , Opp. the school");
		host.type("edit_pincode", "122032");
		host.click("btn_save_location");

		assertTrue(host.shown().toString(), host.shown().contains("Your profile has been updated (Sector 56)."));
		// The chosen locality's id and the typed address line are what the save stores in
		// preferences.
		assertEquals("32", AppPreferences.getlocid(host.current()));
		assertEquals("7 , Rose Lane , Opp. the school", AppPreferences.getadd1(host.current()));
	}

	@Test
	public void aCityTheAppDoesNotServeIsOnlyNoted() throws Exception {
		// The backend lists this city before login, so the city spinner offers it.
		Backoffice.listCity(7, "Pune");
		Accounts customer = Accounts.create();
		Host host = new Host(false);
		customer.login(host);
		host.tap("My Profile").tap("Address");

		Spinner city = (Spinner) host.view("spin_city");
		// Every position whose item equals "Pune" is selected; with duplicates the last one wins.
		for (int i = 0; i < city.getCount(); i++) {
			if ("Pune".equals(city.getItemAtPosition(i))) {
				city.setSelection(i);
			}
		}
		host.type("edit_pincode", "411001");
		host.click("btn_save_location");

		// the "Oops" dialog lies under the empty "Address" one that follows it
		List<String> said = new ArrayList<>();
		// getShownDialogs also returns dialogs already dismissed, so only those still showing are
		// read.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				said.addAll(Host.texts(dialog.getWindow().getDecorView()));
			}
		}
		assertTrue(said.toString(), said.contains("iOrderFresh is not currently available in your city. "
				+ "We shall get in touch with you as soon as we launch in ."));
		// The city id is saved to preferences even though the save is refused.
		assertEquals("7", AppPreferences.getcityid(host.current()));
	}

	/** Types the text and taps the suggestion that shows it. */
	private static void pick(Host host, String id, String text) {
		AutoCompleteTextView view = (AutoCompleteTextView) host.view(id);
		view.setText(text);
		// Each adapter item equal to the text is clicked through the listener itself, with null
		// parent and view and the position passed as both position and id; with no match nothing
		// is clicked.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (text.equals(view.getAdapter().getItem(i))) {
				view.getOnItemClickListener().onItemClick(null, null, i, i);
			}
		}
		// settle runs whatever the click started before the caller reads the screen.
		host.settle();
	}

	/**
	 * Reads a field declared on the owner's own class, not a superclass, after making it
	 * accessible; a missing name throws NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
