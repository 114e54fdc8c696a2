/*
 * Renders payment summary lines, each a title and an amount rounded to one decimal. Amounts whose
 * symbol is "rs." get a rupee sign; negative ones are written as "- ₹" in red, and a non-negative
 * "current balance" line gets its own fixed colour. Any other symbol, an empty one, or the text
 * "null" shows the bare number.
 */
package com.valmero.iorderfresh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.PaymentSummary;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PaymentSummaryAdapter extends BaseAdapter {

	private ArrayList<PaymentSummary> list;
	private ViewHolder holder;
	private LayoutInflater layoutInflater;

	private static class ViewHolder {
		TextView title,amount;
		/**
		 * Keeps the text colours the amount view had when it was inflated. Each bind resets to
		 * them, so a recycled row does not keep a colour set for an earlier negative or balance
		 * value.
		 */
		ColorStateList amountColor;
	}

	public PaymentSummaryAdapter(Activity activity,ArrayList<PaymentSummary> list) {
		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentSummary paymentSummary = (PaymentSummary) getItem(position);

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.paymt_summary_item,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.amount = (TextView) convertView.findViewById(R.id.amt);
			holder.title.setTypeface(MySingleton.typeface);
			holder.amount.setTypeface(MySingleton.typeface);
			holder.amountColor = holder.amount.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(paymentSummary.getOrderType());
		holder.amount.setTextColor(holder.amountColor);
		BigDecimal bd = BigDecimal.valueOf(paymentSummary.getOrderValue());
		// Rounds half up to one decimal, so 12.35 becomes 12.4 and -45.67 becomes -45.7.
		Double summaryvalue = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		if (!paymentSummary.getSymbol().equals("")
				&& !paymentSummary.getSymbol().equals("null")) {

			if (paymentSummary.getSymbol().equalsIgnoreCase("rs.")) {

				if (paymentSummary.getOrderValue() < 0) {
					// Dropping the first character of the rounded text removes its minus sign, so
					// -45.67 shows as "- ₹ 45.7".
					holder.amount.setText("- \u20B9 "
							+ String.valueOf(summaryvalue).substring(1));
					holder.amount.setTextColor(Color.parseColor("#ff0000"));
				} else if (paymentSummary.getOrderType()
						.equalsIgnoreCase("current balance")) {
					holder.amount.setText("\u20B9 "
							+ summaryvalue);
					holder.amount.setTextColor(Color.parseColor("#347301"));
				} else {
					holder.amount.setText("\u20B9 "
							+ summaryvalue);

				}
			} else {
				holder.amount.setText(summaryvalue + "");
			}
		} else {
			holder.amount.setText(summaryvalue+ "");
		}
		return convertView;
	}

}
