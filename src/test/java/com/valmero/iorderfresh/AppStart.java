package com.valmero.iorderfresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): runs the app from its launcher and prints each screen it reaches, then
 * follows the steps given in -Dsteps, separated by ';': click ID, type ID TEXT, tap TEXT, item LIST N,
 * menu ID, back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() {
		Host host = new Host(true);
		host.launch();
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			String[] words = step.trim().split(" ", 2);
			String rest = words.length > 1 ? words[1] : "";
			System.out.println(">> " + step.trim());
			switch (words[0]) {
			case "click":
				host.click(rest);
				break;
			case "type":
				host.type(rest.split(" ", 2)[0], rest.split(" ", 2)[1]);
				break;
			case "tap":
				host.tap(rest);
				break;
			case "item":
				host.item(rest.split(" ")[0], Integer.parseInt(rest.split(" ")[1]));
				break;
			case "menu":
				host.menu(rest);
				break;
			case "back":
				host.back();
				break;
			default:
			}
		}
	}
}
