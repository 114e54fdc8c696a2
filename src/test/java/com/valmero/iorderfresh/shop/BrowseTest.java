/*
 * Each test launches a new Host as a guest and moves through the home screen. It checks which
 * fragment fills R.id.container and the product names that Shop.names lists. The first test goes
 * from the category list to the subcategory grid and then the product tabs. The second opens
 * banners from the pager, and the third reorders the Fruits list through the sort menu.
 */
package com.valmero.iorderfresh.shop;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.fragment.AllProductFragments;
import com.valmero.iorderfresh.fragment.ProductListFragment;
import com.valmero.iorderfresh.fragment.SubCategoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The catalogue from the home screen: categories, subcategories, their products in tabs, banners and sorting. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Test
	public void aGuestBrowsesFromACategoryToItsProducts() {
		Host host = new Host(false);
		host.launch();
		host.tap("Browse as Guest");
		assertTrue(host.current() instanceof MainActivity);

		host.item("list", 1); // Vegetables
		assertTrue(host.current().getFragmentManager().findFragmentById(R.id.container) instanceof SubCategoryFragment);
		// A subcategory row shows its name and its product count as two text lines.
		assertEquals("[Leafy Vegetables, 2 Products]", Host.texts(Shop.row(host, R.id.grid, 0)).toString());
		host.item("grid", 1); // Root Vegetables

		assertTrue(host.current().getFragmentManager().findFragmentById(R.id.container) instanceof AllProductFragments);
		TabLayout tabs = (TabLayout) Shop.screen(host).findViewById(R.id.tab_layout_all);
		// Root Vegetables, the second grid row, opens the tabbed product screen with tab 1
		// selected and its products listed.
		assertEquals(1, tabs.getSelectedTabPosition());
		assertEquals("Carrot, Potato", Shop.names(host));
		// The backward button moves one tab to the left, to Leafy Vegetables, and that tab's
		// products replace the list.
		Shop.screen(host).findViewById(R.id.imgbtn_backward).performClick();
		host.settle();
		assertEquals("Leafy Vegetables", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
		assertEquals("Coriander, Spinach", Shop.names(host));
	}

	@Test
	public void theDailyAndFlashBannersOpenTheirCategories() {
		Host host = new Host(false);
		host.launch();
		host.tap("Browse as Guest");
		ViewPager pager = (ViewPager) host.view("pager");
		// At least three pages are needed, since banner_2 and banner_3 are clicked below.
		assertTrue(pager.getAdapter().getCount() >= 3); // one page a banner of ShopApi.aspx?ApiAppObjects

		host.click("banner_2");

		assertTrue(host.current().getFragmentManager().findFragmentById(R.id.container) instanceof ProductListFragment);
		assertEquals("Apple, Banana, Mango", Shop.names(host));
		// banner_3 sits on the home pager, so the test goes back home before clicking it.
		Shop.back(host);
		host.click("banner_3");
		assertTrue(host.current().getFragmentManager().findFragmentById(R.id.container) instanceof SubCategoryFragment);
	}

	@Test
	public void theSortOrders() {
		Host host = new Host(false);
		host.launch();
		host.tap("Browse as Guest");
		host.item("list", 0); // Fruits: Apple 120, Banana 40, Mango 150

		// Menu item 1 opens the sort choices. With Apple 120, Banana 40 and Mango 150, High to Low
		// gives Mango, Apple, Banana.
		Shop.menu(host, 1).tap("Price: High to Low");
		assertEquals("Mango, Apple, Banana", Shop.names(host));
		Shop.menu(host, 1).tap("Price: Low to High");
		assertEquals("Banana, Apple, Mango", Shop.names(host));
		Shop.menu(host, 1).tap("Name: Z to A");
		assertEquals("Mango, Banana, Apple", Shop.names(host));
	}
}
