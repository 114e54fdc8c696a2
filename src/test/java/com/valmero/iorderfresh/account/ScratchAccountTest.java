package com.valmero.iorderfresh.account;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchAccountTest {

	@Test
	public void explore() {
		Host h = new Host(false);
		Accounts.create().login(h);
		System.out.println("#### main\n" + h.describe());
		String[] steps = System.getProperty("xsteps", "").split(";");
		for (String step : steps) {
			String[] w = step.trim().split(" ", 2);
			String rest = w.length > 1 ? w[1] : "";
			try {
				switch (w[0]) {
				case "click": h.click(rest); break;
				case "type": h.type(rest.split(" ", 2)[0], rest.split(" ", 2)[1]); break;
				case "tap": h.tap(rest); break;
				case "item": h.item(rest.split(" ")[0], Integer.parseInt(rest.split(" ")[1])); break;
				case "menu": h.menu(rest); break;
				case "back": h.back(); break;
				case "start": try { h.current().startActivity(new android.content.Intent(h.current(), Class.forName(rest))); } catch (ClassNotFoundException e) { throw new RuntimeException(e); } h.settle(); break;
				case "bb": { android.app.Activity a = h.current(); System.out.println("DIALOG " + h.dialog()); a.onBackPressed(); System.out.println("BB finishing=" + a.isFinishing() + " count=" + a.getFragmentManager().getBackStackEntryCount()); h.settle(); break; }
				case "bs": System.out.println("BS count=" + h.current().getFragmentManager().getBackStackEntryCount() + " saved=" + h.current().getFragmentManager().isStateSaved() + " top=" + h.current().getFragmentManager().findFragmentById(com.valmero.iorderfresh.R.id.container)); break;
				default:
				}
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
			if (h.current() == null) { System.out.println("#### " + step + " NO ACTIVITY"); break; }
			System.out.println("#### " + step + "  toast=" + h.toast() + "\n" + h.describe());
		}
	}
}
