/*
 * Checks the Payment drawer for a customer with one delivered order: the statement's invoice line
 * and amount, the invoice PDF its download button writes, the credit history and remaining
 * balance, and the summary's current balance.
 */
package com.valmero.iorderfresh.account;

import android.os.Environment;

import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Payment (drawer): the statement with its invoice PDFs, the credits and the summary. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

	@Test
	public void seeTheStatementCreditsAndSummary() throws Exception {
		Accounts customer = Accounts.create();
		Backoffice.deliveredOrder(customer);
		Host host = new Host(false);
		customer.login(host);

		host.tap("Payment");
		// two of product 101 at Rs. 120, less the Rs. 24 of credits (10%) the order used
		List<String> statement = host.shown();
		// The invoice number is the first shown text starting with "INV"; "none" is not in the
		// list, so its indexOf is -1 and the assertion below fails instead of this line throwing.
		String invoice = statement.stream().filter(line -> line.startsWith("INV")).findFirst().orElse("none");
		// The amount is the entry right after the invoice number: 2 × 120 = 240, less 24, is 216,
		// shown as a debit.
		assertTrue(statement.toString(), statement.get(statement.indexOf(invoice) + 1).equals("- ₹ 216.0"));
		host.click("pdf_download");
		File pdf = new File(Environment.getExternalStorageDirectory(), "IOF/Invoice/" + invoice + ".pdf");
		// ISO-8859-1 maps each byte to one char, so the file's first four bytes must read "%PDF".
		assertTrue(pdf.getPath(), new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

		host.tap("Credits");
		List<String> credits = host.shown();
		assertTrue(credits.toString(), credits.contains("Joining Credit"));
		assertTrue(credits.get(credits.indexOf("Credit remaining") + 1).equals("₹ 26.0"));
		host.tap("Credit Used Summary (Credit balance Rs. 26.00.)");
		assertTrue(host.shown().contains("#" + invoice));

		host.tap("Summary");
		List<String> summary = host.shown();
		assertTrue(summary.toString(), summary.get(summary.indexOf("Current Balance") + 1).equals("- ₹ 216.0"));
	}
}
