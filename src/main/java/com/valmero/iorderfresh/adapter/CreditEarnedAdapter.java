/*
 * Lists customer credit earnings, one row per CustomerCreditEarned. Each row shows a reformatted
 * date, a rupee amount coloured by its sign, and the earning type followed by the name of the
 * customer who used it. The list passed in is kept by reference, so the count and items follow
 * that list, and rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.valmero.iorderfresh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.CustomerCreditEarned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CreditEarnedAdapter extends BaseAdapter {
	/**
	 * Parses timestamps that carry milliseconds after the seconds; a value without them fails to
	 * parse and leaves the date text blank.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
	private LayoutInflater layoutInflater;
	private ArrayList<CustomerCreditEarned> list;
	/**
	 * Points to the holder of the row currently being bound and is reassigned on every getView
	 * call, so it is only meaningful during that call.
	 */
	private ViewHolder holder;

	public CreditEarnedAdapter(Activity context, ArrayList<CustomerCreditEarned> list) {
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		CustomerCreditEarned item = (CustomerCreditEarned) getItem(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.credit_earned_item, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.usedby = (TextView) convertView.findViewById(R.id.usedby);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// The raw timestamp is reformatted to weekday, month and day in the device locale.
			Date d = dateFormat.parse(item.getDate());
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEEE, MMM dd", Locale.getDefault());
			holder.date.setText(dateFormat1.format(d));
		} catch (ParseException e) {
			holder.date.setText("");
		}
		// Negative amounts are drawn red and zero or positive ones green; both show the rupee sign
		// followed by the raw double, so -25.0 is shown as ₹ -25.0.
		if (item.getEarningAmt() < 0.0)
		{
			holder.amount.setTextColor(Color.parseColor("#ff0000"));
			holder.amount.setText("\u20B9 "+item.getEarningAmt());
		}
		else
		{
			holder.amount.setTextColor(Color.parseColor("#347301"));
			holder.amount.setText("\u20B9 "+item.getEarningAmt());
		}
		// Type and name are joined with one space; a null in either is printed as the text null by
		// string concatenation.
		holder.usedby.setText(item.getEarningType()+" "+item.getUsedByCustomerName());

		return convertView;
	}

	private static class ViewHolder {
		TextView date, amount, usedby;

	}
}
