/*
 * Shows a payment history list, one row per Payment, with a label for the transaction type, the
 * amount after a rupee sign, and the date. Rows are not cached in a holder, so each call looks up
 * the four text views again, whether or not the row is recycled.
 */
package com.valmero.iorderfresh.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.Payment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PaymentHistoryAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<Payment> orders;
	LayoutInflater inflater;

	public PaymentHistoryAdapter(Activity context, ArrayList<Payment> orders) {
		this.activity = context;
		this.orders = orders;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Payment order = orders.get(position);
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.bill_list_item1, null);

		TextView billDate = (TextView) vi.findViewById(R.id.billDate);
		TextView txtDesc = (TextView) vi.findViewById(R.id.txtDesc);
		TextView billAmount = (TextView) vi.findViewById(R.id.billAmount);
		TextView billTextView = (TextView) vi.findViewById(R.id.billTextView);
		txtDesc.setVisibility(View.GONE);
		// Type names are matched ignoring case, and any type not listed is labelled "Referral
		// Earning". Only "Deposite" adds the payment mode, and only "Referral Bonus" adds the
		// payment's name.
		if (order.getType().equalsIgnoreCase("Deposite"))
			billTextView.setText("Amount Paid ("+order.getMode()+")  ");
		else if (order.getType().equalsIgnoreCase("Joining Credit"))
			billTextView.setText("Joining Credit ");
		else if (order.getType().equalsIgnoreCase("Referral Bonus"))
			billTextView.setText("Referral Bonus (By "+order.getName()+")  ");
		else if (order.getType().equalsIgnoreCase("Referral Joining"))
			billTextView.setText("Referral Joining");
		else if (order.getType().equalsIgnoreCase("Autoship Credit"))
			billTextView.setText("Autoship Credit");
		else
			billTextView.setText("Referral Earning");
		billAmount.setText("\u20B9 " + order.getSumAmount());
		// The month field is parsed as a local timestamp of the form year-month-day, 'T', then
		// hours, minutes and seconds. It is shown as the weekday, month name and day. A value that
		// fails to parse, or a null, is logged and leaves the date blank.
		SimpleDateFormat fmt = new SimpleDateFormat(
				"EEEE, MMM dd", Locale.getDefault());
		SimpleDateFormat fmt1 = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		Date d;
		try {
			d = fmt1.parse(order.getMonth());
			billDate.setText(fmt.format(d));
		} catch (Exception e) {
			e.printStackTrace();
			billDate.setText("");
		}
		return vi;

	}
}
