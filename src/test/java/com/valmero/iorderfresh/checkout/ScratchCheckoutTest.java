package com.valmero.iorderfresh.checkout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchCheckoutTest {

	static void p(Host h, String what) {
		System.out.println("#### " + what + "\n" + h.describe());
	}

	@Test
	public void explore() {
		Accounts a = Accounts.create();
		Host h = new Host(false);
		a.login(h);
		p(h, "main");
		h.item("list", 0);
		p(h, "cat0");
		ViewGroup c = (ViewGroup) h.current().findViewById(R.id.container);
		View top = c.getChildAt(c.getChildCount() - 1);
		AdapterView<?> grid = (AdapterView<?>) top.findViewById(R.id.grid);
		System.out.println("GRID " + grid + " " + (grid == null ? "" : grid.getAdapter().getCount()));
		for (int i = 0; i < 2 && grid != null; i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			row.findViewById(R.id.img_item).performClick();
			h.settle();
		}
		System.out.println("AUTOMAP " + AppUtils.automap.keySet());
		h.menu("menu_cart");
		p(h, "cart");
		h.current().findViewById(R.id.right_drawer).findViewById(R.id.btn_Place_Order).performClick();
		h.settle();
		p(h, "checkout");
		System.out.println("DATA " + AppUtils.minorder + " " + AppUtils.time + " " + AppUtils.HOLIDAY_LIST);
		android.widget.RadioGroup days = (android.widget.RadioGroup) h.current().findViewById(R.id.rad_slot);
		System.out.println("DAYS " + days.getChildCount());
		days.check(1);
		h.settle();
		p(h, "day1");
		h.tap("9 AM - 11 AM");
		p(h, "slot");
		h.tap("Keep All Orders");
		p(h, "keep");
		h.click("btn_Place_Order");
		p(h, "cod");
	}
}
