/*
 * Logs in a new customer and opens the message screen. Send with an empty field must show a
 * prompt; Send with text must report the request as received and leave the field empty.
 */
package com.valmero.iorderfresh.orders;

import android.widget.TextView;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderByMessageTest {

	@Test
	public void aMessageIsSentOnlyWhenItHasText() {
		Host host = new Host(false);
		OrderBook.login(host, Accounts.create());
		host.click("rel_Message");

		host.click("btn_Send");
		assertTrue(host.shown().contains("Please enter your message."));
		// The empty-message prompt is dismissed before the text is typed.
		host.tap("OK");

		host.type("edt_msg", "2 kg apples and a dozen bananas");
		host.click("btn_Send");
		OrderBook.shows(host, "We received your order request");
		assertEquals("", ((TextView) host.view("edt_msg")).getText().toString());
	}
}
