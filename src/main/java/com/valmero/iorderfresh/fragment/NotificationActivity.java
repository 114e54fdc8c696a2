/*
 * Shows the notifications stored in the local database, hiding any whose expiry time has passed.
 * initialize opens the database and calls setupView, which binds an adapter to a shared list and
 * calls getData. When online, getData runs GetNotificationTask, writes each fetched item into the
 * database, then calls refreshList, which rebuilds the list from a database cursor and switches
 * between the list layout and the empty layout. The destroyed flag set in onDestroy stops a late
 * task result from refreshing views, and the clear_all menu item empties the stored notifications
 * and refreshes.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valmero.iorderfresh.BaseActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.NotificationAdapter;
import com.valmero.iorderfresh.asynctask.GetNotificationTask;
import com.valmero.iorderfresh.dao.Notification;
import com.valmero.iorderfresh.dao.NotificationModel;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotificationActivity extends BaseActivity {

	/**
	 * The adapter holds this same list instance, so refreshList clears and refills it in place
	 * rather than replacing it.
	 */
	ArrayList<Notification> notificationlist;
	private NotificationAdapter adapter;
	private Activity activity;
	RelativeLayout Notificationlayout,noNotificationlayout;
	private ListView notificationListview;
	/**
	 * Read by the task callback, so a result that arrives after onDestroy still writes to the
	 * database but skips refreshList.
	 */
	private boolean destroyed;


	private void setupView()
	{
		activity=this;
		noNotificationlayout=(RelativeLayout) findViewById(R.id.notification_list_empty);
		Notificationlayout=(RelativeLayout) findViewById(R.id.notification_layout);
		notificationListview=(ListView) findViewById(R.id.notification_listview);
		notificationlist=new ArrayList<Notification>();
		adapter=new NotificationAdapter(this, activity, notificationlist);
		notificationListview.setAdapter(adapter);

		// Called only after the adapter is attached, because the task callback ends in
		// refreshList, which notifies that adapter.
		getData();


	}

	private void getData()
	{
		// When offline, only a toast is shown; refreshList is not called in that branch.
		if(AppUtils.checkInternetConnection(activity))
			new GetNotificationTask(activity, new GetNotificationTask.NotificationTaskFinishedListener() {

				public void onHistoryTaskFinished(ArrayList<NotificationModel> historyList,
						String stripMessage) {

					if(historyList!=null) {
						// The database is opened just for the insert loop and closed again after
						// it.
						DbManager.getInstance().openDatabase();
						for (int i = 0; i < historyList.size(); i++) {
							NotificationModel model = historyList.get(i);

							// Each fetched model is written positionally with its heading, message
							// and CreatedOn, plus two empty values and "1" as passed here.
							DbManager.getInstance().insertNotification("" , model.NotificationHeading, model.NotificationMsg, model.CreatedOn,
									"",  "1");
						}
						DbManager.getInstance().closeDatabase();
					}
					if(destroyed)
						return;
					refreshList();

				}
			}, true).execute();
		else
			Toast.makeText(activity,"No internet connection",Toast.LENGTH_SHORT).show();
	}


	public void refreshList() {

		notificationlist.clear();


		Cursor noticursor = DbManager.getInstance().getNotificationAll();
		Log.d("CursorCount",""+noticursor.getCount());
		
		if(noticursor!=null && noticursor.moveToFirst())
		{
			// moveToFirst has shown at least one row exists; stepping back before it lets the
			// while loop's moveToNext visit row 0 as well.
			noticursor.moveToPrevious();
			while(noticursor.moveToNext())
			{
				Notification notification=new Notification();
				notification.setNoti_id(String.valueOf(noticursor.getInt(noticursor
						.getColumnIndex("noti_id"))));
				notification.setNoti_tittle(noticursor.getString(noticursor
						.getColumnIndex("noti_tittle")));
				notification.setNoti_msg(noticursor.getString(noticursor
						.getColumnIndex("noti_msg")));
				notification.setNoti_expdate(noticursor.getString(noticursor
						.getColumnIndex("noti_expdate")));
				notification.setNoti_curdate(noticursor.getString(noticursor
						.getColumnIndex("noti_curdate")));

				java.util.Calendar c = java.util.Calendar.getInstance();
				long curtime = c.getTimeInMillis();

				String exp = noticursor.getString(noticursor
						.getColumnIndex("noti_expdate"));
				// The expiry column is parsed as MM/dd/yyyy HH:mm:ss; a row whose expiry is at or
				// before now is skipped by continue, while a parse failure is caught and the row
				// is kept.
				SimpleDateFormat fmt = null;
				Date d1  = null;
				try {
					fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",Locale.getDefault());
					d1 = fmt.parse(exp);
					long exptime = d1.getTime();
					if(curtime >= exptime)
						continue;
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				notificationlist.add(notification);

			}

			// The adapter is notified only when rows remain; with none, the list layout is hidden
			// and the empty layout shown.
			if(notificationlist.size() > 0)
			{
				adapter.notifyDataSetChanged();
				noNotificationlayout.setVisibility(View.GONE);
				Notificationlayout.setVisibility(View.VISIBLE);
			}
			else
			{
				noNotificationlayout.setVisibility(View.VISIBLE);
				Notificationlayout.setVisibility(View.GONE);
			}

		}
		else
		{
			noNotificationlayout.setVisibility(View.VISIBLE);
			Notificationlayout.setVisibility(View.GONE);
		}

		// The cursor is closed after either branch.
		if(noticursor!=null)
			noticursor.close();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		DbManager.getInstance().closeDatabase();
	}



	@Override
	public int getActivityLayout() {

		return R.layout.noti;
	}

	@Override
	public void initialize() {

		setTitle("Notification");

		// Opened before setupView; the task callback opens and closes the database on its own.
		DbManager.getInstance().openDatabase();
		setupView();
	}

	@Override
	public void init(Bundle save) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_notification, menu);
		return true;
	}



	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.clear_all:
				// Deletes every stored notification, after which refreshList finds no rows and
				// shows the empty layout.
				DbManager.getInstance().clearAllNotification();
				refreshList();
				break;

		}
		return super.onOptionsItemSelected(item);
	}

}
