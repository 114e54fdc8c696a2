/*
 * Lists invoices on which customer credit was spent, one row per CustomerCreditUsed. Each row
 * shows the date, the invoice number, the invoice net amount and the credit amount as a deduction.
 * Dates are parsed first with a format that includes milliseconds and, if that fails, with one
 * that does not. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.valmero.iorderfresh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.CustomerCreditUsed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CreditUsedAdapter extends BaseAdapter {
	/**
	 * The two parsers are tried in this order, so a value with milliseconds matches the first and
	 * a value without them matches the second.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
	private SimpleDateFormat dateFormat1 = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

	private LayoutInflater layoutInflater;
	private ArrayList<CustomerCreditUsed> list;
	/**
	 * Reassigned on every getView call, so it refers only to the row currently being bound.
	 */
	private ViewHolder holder;

	public CreditUsedAdapter(Activity context,
			ArrayList<CustomerCreditUsed> list) {
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerCreditUsed item = (CustomerCreditUsed) getItem(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.credit_used_item,
					null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.invoice_amt = (TextView) convertView
					.findViewById(R.id.invoice_amt);
			holder.credit_amt = (TextView) convertView
					.findViewById(R.id.credit_amt);
			holder.invoice_no = (TextView) convertView
					.findViewById(R.id.invoice_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Date d;
		try {
			d = dateFormat.parse(item.getEarningDate());
			// This local dateFormat1 hides the field of the same name and only formats the output
			// as weekday, month and day.
			SimpleDateFormat dateFormat1 = new SimpleDateFormat(
					"EEEE, MMM dd", Locale.getDefault());
			holder.date.setText(dateFormat1.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
			try {
				// fall back to the timestamp format without milliseconds
				d = this.dateFormat1.parse(item.getEarningDate());
				SimpleDateFormat dateFormat1 = new SimpleDateFormat(
						"EEEE, MMM dd", Locale.getDefault());
				holder.date.setText(dateFormat1.format(d));
			} catch (Exception e1) {
				e1.printStackTrace();
				holder.date.setText("");
			}
		}

		// The invoice number is prefixed with #, and the net amount is printed after the rupee
		// sign as returned.
		holder.invoice_no.setText("#" + item.getInvoiceNo());
		holder.invoice_amt.setText("\u20B9 " + item.getOrderNetAmt());
		// Dropping the first character of the amount's text removes its leading sign, so an
		// earning amount of -40.0 is shown as - ₹ 40.0 with the minus written separately.
		holder.credit_amt.setText(" - " + "\u20B9 "
				+ String.valueOf(item.getEarningAmt()).substring(1));

		return convertView;
	}

	private static class ViewHolder {
		TextView date, invoice_amt, credit_amt, invoice_no;

	}
}
