package com.valmero.iorderfresh.shop;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.R;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the shop screens: the screen on top of MainActivity's container (the lists add their
 * screens over the earlier ones, so ids repeat), the rows of its lists, the menu's plain ids and the cart drawer.
 */
final class Shop {

	private Shop() {
	}

	/** The screen shown last in R.id.container, or the activity's content outside MainActivity. */
	static View screen(Host host) {
		ViewGroup container = (ViewGroup) host.current().findViewById(R.id.container);
		return container == null ? host.current().getWindow().getDecorView() : container.getChildAt(container.getChildCount() - 1);
	}

	/** Row n of the grid or list with this id on the screen shown, as its adapter binds it. */
	static View row(Host host, int listId, int n) {
		return row(screen(host), listId, n);
	}

	static View row(View root, int listId, int n) {
		AdapterView<?> list = (AdapterView<?>) root.findViewById(listId);
		return list.getAdapter().getView(n, null, list);
	}

	/** Taps the view with this id in product row n of the shown screen's grid. */
	static Host tap(Host host, int n, int viewId) {
		row(host, R.id.grid, n).findViewById(viewId).performClick();
		host.settle();
		return host;
	}

	/** Selects a menu item that the screens add with a plain id (1 Sort, 2 Clear Basket). */
	static Host menu(Host host, int itemId) {
		shadowOf(host.current()).clickMenuItem(itemId);
		host.settle();
		return host;
	}

	/** Back inside MainActivity: the screen under the shown one comes back, as the platform's Back does. */
	static Host back(Host host) {
		host.current().getFragmentManager().popBackStackImmediate();
		host.settle();
		return host;
	}

	/** Opens the cart from the menu (unless it is open) and lets the drawer slide in; returns what the cart shows. */
	static List<String> cart(Host host) {
		DrawerLayout drawer = (DrawerLayout) host.current().findViewById(R.id.drawer_layout);
		if (!drawer.isDrawerOpen(Gravity.END)) {
			host.menu("menu_cart");
		}
		frames(host);
		View cart = host.current().findViewById(R.id.right_drawer); // SearchActivity's is R.id.frame
		return Host.texts(cart != null ? cart : host.current().findViewById(R.id.frame));
	}

	/** Runs the frames in which the drawers slide (Robolectric draws none, and a drawer moves as it is drawn). */
	static Host frames(Host host) {
		DrawerLayout drawer = (DrawerLayout) host.current().findViewById(R.id.drawer_layout);
		for (int frame = 0; frame < 30; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
		host.settle();
		return host;
	}

	/** The product names in the shown screen's grid, in their order. */
	static String names(Host host) {
		AdapterView<?> grid = (AdapterView<?>) screen(host).findViewById(R.id.grid);
		StringBuilder names = new StringBuilder();
		for (int n = 0; n < grid.getAdapter().getCount(); n++) {
			names.append(names.length() > 0 ? ", " : "").append(Host.texts(row(host, R.id.grid, n)).get(0));
		}
		return names.toString();
	}
}
