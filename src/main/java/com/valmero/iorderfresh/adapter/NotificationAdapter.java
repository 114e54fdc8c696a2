/*
 * Feeds a list of Notification objects to a list view, one row per item, showing only each item's
 * message text in the notification_row layout. Rows follow the view-holder pattern: a row's text
 * view is looked up once when the row is inflated, stored in the row's tag, and reused when the
 * list recycles that row for another position.
 */
package com.valmero.iorderfresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.Notification;
import com.valmero.iorderfresh.fragment.NotificationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NotificationAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	/**
	 * Holds the caller's list by reference rather than a copy, so items added to it appear once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<Notification> allnotificationlist = null;
	Context ctx ;
	NotificationActivity fragment;
	SimpleDateFormat fmt, fmt1;
	public NotificationAdapter(NotificationActivity fragment,Context ctx, ArrayList<Notification> notificationlist) {
		
		this.ctx = ctx;
		this.fragment=fragment;
		allnotificationlist = notificationlist;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fmt = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.getDefault());
		fmt1 = new SimpleDateFormat("EEE dd MMM hh:mm a", Locale.getDefault());
		
	}
	
	@Override
	public int getCount() {

		return allnotificationlist.size();
	}

	@Override
	public Notification getItem(int arg0) {

		return allnotificationlist.get(arg0);

	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		View vi = convertView;
		Notification notification = getItem(pos);

		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder attached. Otherwise the holder is read from the recycled row's tag, with no
		// further findViewById.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.notification_row, null);
			holder = new ViewHolder();
			holder.noti_tittle = (TextView) vi.findViewById(R.id.notification_txt);
			
			vi.setTag(holder);

		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		holder.noti_tittle.setText(notification.getNoti_msg());
	
		return vi;
	}

	public static class ViewHolder {
		
		public TextView noti_tittle;
		
		
	}


}
