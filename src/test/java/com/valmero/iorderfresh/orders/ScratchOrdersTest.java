package com.valmero.iorderfresh.orders;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchOrdersTest {

	static void p(Host h, String what) {
		System.out.println("#### " + what + "\n" + h.describe());
	}

	@Test
	public void explore() {
		Accounts c = Accounts.create();
		int first = OrderBook.place(c, 101, 2, 102, 1);
		int second = OrderBook.place(c, 103, 1);
		OrderBook.deliver(first);
		Host h = new Host(false);
		OrderBook.login(h, c);
		h.click("rel_MyOrders");
		p(h, "my orders");
		String[] steps = System.getProperty("xsteps", "").split(";");
		for (String step : steps) {
			step = step.trim();
			if (step.isEmpty()) continue;
			String[] w = step.split(" ", 2);
			switch (w[0]) {
			case "click": h.click(w[1]); break;
			case "tap": h.tap(w[1]); break;
			case "type": h.type(w[1].split(" ", 2)[0], w[1].split(" ", 2)[1]); break;
			case "item": h.item(w[1].split(" ")[0], Integer.parseInt(w[1].split(" ")[1])); break;
			case "back": h.back(); break;
			case "wait": h.settle(); h.settle(); break;
			}
			p(h, step);
		}
	}
}
