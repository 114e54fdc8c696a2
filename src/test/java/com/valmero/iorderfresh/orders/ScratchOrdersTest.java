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
			case "frags": for (String t : new String[] {"orders", "invoices", "payment_history"}) { android.app.Fragment f = h.current().getFragmentManager().findFragmentByTag(t); if (f == null) continue;
				android.view.View v = f.getView(); System.out.println("FRAG " + t + " added=" + f.isAdded() + " detached=" + f.isDetached() + " view=" + (v != null) + " attached=" + (v != null && v.isAttachedToWindow()) + " parent=" + (v != null && v.getParent() != null ? System.identityHashCode(v.getParent()) : 0) + " cur=" + System.identityHashCode(h.current().findViewById(com.valmero.iorderfresh.R.id.container_orders))); } break;
			case "rate": ((android.widget.RatingBar) h.view("ratingBar")).setRating(Float.parseFloat(w[1])); break;
			case "files": { java.io.File d = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "IOF/Invoice"); System.out.println("FILES " + d + " " + java.util.Arrays.toString(d.list())); break; }
			case "list": {
				android.widget.ListView l = (android.widget.ListView) h.view(w[1]);
				System.out.println("LIST " + w[1] + " vis=" + l.getVisibility() + " count=" + (l.getAdapter() == null ? -1 : l.getAdapter().getCount()) + " children=" + l.getChildCount() + " h=" + l.getHeight());
				for (android.view.View v = l; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null)
					System.out.println("  up " + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " h=" + v.getHeight() + " mh=" + v.getMeasuredHeight() + " req=" + v.isLayoutRequested());
				android.view.ViewGroup g = (android.view.ViewGroup) l.getParent();
				for (int i = 0; i < g.getChildCount(); i++) System.out.println("  sib " + g.getChildAt(i).getClass().getSimpleName() + " h=" + g.getChildAt(i).getHeight() + " vis=" + g.getChildAt(i).getVisibility());
				break;
			}
			}
			p(h, step);
		}
	}
}
