/*
 * Fills one row per CustomerRefferredUser, reading the caller's own list as passed to the
 * constructor. Rows are recycled through a ViewHolder kept in each row's tag. The date string is
 * parsed again and reformatted every time a row is bound.
 */
package com.valmero.iorderfresh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.CustomerRefferredUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Rows for the users this customer referred: registration date, earned amount, and the earning
 * type with the user's name.
 */
public class RefferredUsersAdapter extends BaseAdapter {
	/**
	 * Tried first: a value without the fractional part fails this pattern and falls through to
	 * dateFormat1.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
	private SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	private LayoutInflater layoutInflater;
	private ArrayList<CustomerRefferredUser> list;
	/**
	 * Shared across calls; it only points at the holder of the row being bound by the current
	 * getView.
	 */
	private ViewHolder holder;

	public RefferredUsersAdapter(Context context, ArrayList<CustomerRefferredUser> list) {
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
		// Every row reports id 0; ListView relies on item ids only when hasStableIds is true,
		// which BaseAdapter leaves false.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerRefferredUser item = (CustomerRefferredUser) getItem(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.referred_users_item, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.usedby = (TextView) convertView.findViewById(R.id.usedby);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// RegistrationDate comes with or without milliseconds; anything else shows blank.
		Date d = null;
		// A null date makes parse throw, and that exception is caught like a bad format, so such a
		// row also shows a blank date.
		try {
			d = dateFormat.parse(item.getDate());
		} catch (Exception e) {
			try {
				d = dateFormat1.parse(item.getDate());
			} catch (Exception e1) {
			}
		}
		// Shows the full weekday name, the short month name and a two-digit day in the device
		// locale, using a new formatter for each row.
		holder.date.setText(d == null ? "" : new SimpleDateFormat("EEEE, MMM dd", Locale.getDefault()).format(d));
		// The amount is shown exactly as the model returns it, after the rupee sign and a space,
		// with no number formatting.
		holder.amount.setText("\u20B9 " + item.getEarningAmt());
		// The earning type and the customer name are joined by a single space.
		holder.usedby.setText(item.getEarningType() + " " + item.getUsedByCustomerName());

		return convertView;
	}

	private static class ViewHolder {
		TextView date, amount, usedby;
	}
}
