/*
 * Each test opens SearchActivity as a guest through the home screen's action_search menu, types
 * into search_edit, and checks the result tabs, the names found and the data view's visibility.
 */
package com.valmero.iorderfresh.shop;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search from the home screen's menu: the local catalogue by name or description, in subcategory tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static Host search() {
		Host host = new Host(false);
		host.launch();
		host.tap("Browse as Guest");
		host.menu("action_search");
		assertTrue(host.current() instanceof SearchActivity);
		return host;
	}

	@Test
	public void aProductFoundInSearchGoesToTheCart() {
		Host host = search();

		// "leaves" matches Coriander's description, not its name. The tabs must start with All,
		// followed by the matching subcategory.
		host.type("search_edit", "leaves"); // Coriander's description

		TabLayout tabs = (TabLayout) host.view("tab_layout");
		assertEquals("All", tabs.getTabAt(0).getText());
		assertEquals("Leafy Vegetables", tabs.getTabAt(1).getText());
		assertEquals("Coriander", Shop.names(host));
		Shop.tap(host, 0, R.id.img_item);
		// Coriander goes in at quantity 1 and 10 per 100 gm. Entries 2 to 5 of the cart are its
		// name, unit price, quantity and line total.
		assertEquals(Arrays.asList("Coriander", "₹ 10.0/100 gm", "1", "₹ 10.0"), Shop.cart(host).subList(2, 6));
	}

	@Test
	public void aSearchNeedsMoreThanThreeLetters() {
		Host host = search();

		// Three letters keep the results view hidden; a fourth letter must show it, with Spinach
		// as the only match.
		host.type("search_edit", "Spi");
		assertEquals(View.GONE, host.view("data").getVisibility());
		host.type("search_edit", "Spin");
		assertEquals(View.VISIBLE, host.view("data").getVisibility());
		assertEquals("Spinach", Shop.names(host));
	}
}
