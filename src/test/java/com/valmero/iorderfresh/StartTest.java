/*
 * Launches the app as a fresh install and checks that it stops on SplashActivity with the product
 * catalogue already in the local database: nine products priced for city 3, ordered by English
 * name, with Apple first.
 */
package com.valmero.iorderfresh;

import android.app.Activity;
import android.database.Cursor;

import com.valmero.iorderfresh.db.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallSeedsTheCatalogAndLandsLoggedOut() {
		Activity screen = new Host(false).launch();

		assertTrue(screen instanceof SplashActivity);
		DbManager.getInstance().openDatabase();
		Cursor products = DbManager.getInstance().getDetails("SELECT p_ename FROM Tbl_Product p INNER JOIN Tbl_price pr"
				+ " ON p.p_id=pr.price_pid WHERE pr.price_cityid='3' ORDER BY p_ename");
		assertEquals(9, products.getCount());
		products.moveToFirst();
		assertEquals("Apple", products.getString(0));
		DbManager.getInstance().closeDatabase();
	}
}
