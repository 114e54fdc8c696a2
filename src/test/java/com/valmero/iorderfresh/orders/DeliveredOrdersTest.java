/*
 * Each test instance creates its own customer. A test places orders through OrderBook, may deliver
 * or cancel them, then logs in through the app and opens My Orders. openInvoices is the shared
 * setup: it waits until "#INV" plus the order id is shown and returns that id, which the PDF test
 * uses to build the file path. OrderBook.until and OrderBook.shows settle the app repeatedly, so
 * each network answer can arrive before the next tap or assertion.
 */
package com.valmero.iorderfresh.orders;

import android.os.Environment;
import android.widget.RatingBar;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.OrderEditActivity;
import com.valmero.iorderfresh.fragment.FeedbackFragment;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My Orders, delivered tab: invoices, their PDFs, reorder and rating; payment history; cancelled orders. */
@RunWith(RobolectricTestRunner.class)
public class DeliveredOrdersTest {

	private final Host host = new Host(false);
	/**
	 * Accounts.create() runs as a field initializer, so each test method gets a new customer
	 * before its body starts.
	 */
	private final Accounts customer = Accounts.create();

	private int openInvoices() {
		// The arguments are id and quantity pairs: product 101 at quantity 2 and product 102 at
		// quantity 1. The reorder test expects these same counts back.
		int order = OrderBook.place(customer, 101, 2, 102, 1);
		OrderBook.deliver(order);
		OrderBook.login(host, customer);
		host.click("rel_MyOrders");
		host.tap("Invoices");
		OrderBook.shows(host, "#INV" + order);
		return order;
	}

	@Test
	public void anInvoicePdfIsSavedAndOpened() throws Exception {
		int order = openInvoices();

		host.click("pdf_download");

		// The PDF is expected under external storage at IOF/Invoice/INV plus the order id; for
		// order 57 that is IOF/Invoice/INV57.pdf.
		File pdf = new File(Environment.getExternalStorageDirectory(), "IOF/Invoice/INV" + order + ".pdf");
		OrderBook.until(host, pdf::exists);
		// ISO-8859-1 maps each byte to exactly one char, so the first four bytes of the binary
		// file compare exactly with "%PDF".
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
	}

	@Test
	public void reorderPutsTheInvoicedProductsInTheCart() {
		openInvoices();

		host.click("reorder");
		// OrderEditActivity opens only after a network answer, so the test waits for it instead of
		// asserting right after the click.
		OrderBook.until(host, () -> host.current() instanceof OrderEditActivity);
		assertTrue(host.shown().contains("Apple"));
		host.click("edit_order");

		OrderBook.shows(host, "Check Out");
		assertTrue(host.current() instanceof MainActivity);
		// AppUtils.automap holds the basket keyed by product id. The reorder must restore
		// quantities 2 and 1 and must not leave the app marked as editing a one-time order.
		assertEquals(2, AppUtils.automap.get(101).getOrdersize());
		assertEquals(1, AppUtils.automap.get(102).getOrdersize());
		assertFalse(AppPreferences.isEditingOneTimeOrder(host.current()));
	}

	@Test
	public void ratingADeliveredOrderNeedsStarsAndThenShowsThem() {
		openInvoices();
		host.tap("Rate this order");
		assertTrue(host.current() instanceof FeedbackFragment);

		host.click("submit");
		// A submit with no stars must be refused with this toast; the rating is only set to 4
		// afterwards.
		assertEquals("Please choose some Rating", host.toast());
		((RatingBar) host.view("ratingBar")).setRating(4);
		host.type("feedback", "Fresh and on time");
		host.click("submit");
		OrderBook.shows(host, "Your rating has been successfully submitted");
		host.tap("Ok");

		OrderBook.until(host, () -> host.current() instanceof MainActivity);
		OrderBook.shows(host, "#INV");
		// After rating, the invoice list comes back, and the rating link must be gone for the
		// rated order.
		assertFalse(host.shown().contains("Rate this order"));
	}

	@Test
	public void paymentHistoryShowsTheJoiningCredit() {
		OrderBook.login(host, customer);
		host.click("rel_MyOrders");
		host.tap("Payment History");

		OrderBook.shows(host, "Joining Credit");
		// contains on the shown lines needs a line equal to "₹ 50.00", not just a line that holds
		// it.
		assertTrue(host.shown().contains("₹ 50.00"));
	}

	@Test
	public void cancelledOrdersAreListedInOrderHistory() {
		int order = OrderBook.place(customer, 103, 1);
		// Every open one-time order is cancelled before login, so the upcoming list is empty and
		// the order can only show under cancel_orders.
		OrderBook.cancelAll(customer);
		OrderBook.login(host, customer);
		host.tap("Order History");
		OrderBook.shows(host, "You have no upcoming orders");

		host.click("cancel_orders");

		OrderBook.shows(host, String.valueOf(order));
	}
}
