/*
 * Mutable holder of an invoice's number, date, amount and PDF link, all as text. An Order refers
 * to one through setInvoice.
 */
package com.valmero.iorderfresh.dao;

public class Invoice {

	private String invoiceNumber;
	private String invoiceDate;
	/**
	 * Amount kept as text; no numeric parsing or formatting happens here.
	 */
	private String invoiceAmount;
	private String pdfLink;

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public String getPdfLink() {
		return pdfLink;
	}

	public void setPdfLink(String pdfLink) {
		this.pdfLink = pdfLink;
	}
}
