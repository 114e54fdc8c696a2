/*
 * Activity screen that collects a star rating and an optional comment for an order and sends them
 * with FeedbackUpdateTask. The layout and setup come through BaseActivity hooks: getActivityLayout
 * supplies the layout, and initialize binds the views. The task reports back through
 * onFeedbackFinished, which on success shows a thank-you dialog whose Ok button closes the screen.
 */
package com.valmero.iorderfresh.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valmero.iorderfresh.BaseActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.FeedbackUpdateTask;
import com.valmero.iorderfresh.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackFragment extends BaseActivity implements
		View.OnClickListener, FeedbackUpdateTask.FeedbackListener {

	private TextView orderdate ;
	private Button submit ;
	private RatingBar ratingBar ;
	private EditText feedback ;
	
	@Override
	public int getActivityLayout() {
		return R.layout.feedback;
	}

	@Override
	public void initialize() {
		setupView();
	}

	@Override
	public void init(Bundle save) {
	}

	private void setupView(){
		orderdate = (TextView) findViewById(R.id.orderdate);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		feedback = (EditText) findViewById(R.id.feedback);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		
		String date = AppUtils.feedbackdate ;
		Date date1 = null;
		try {
			DateFormat inputFormatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			date1 = inputFormatter1.parse(date);
			DateFormat outputFormatter1 = new SimpleDateFormat("MM/dd/yyyy");
			String output1 = outputFormatter1.format(date1);
		} catch (Exception e) {
		}

		// The header text comes from AppUtils.feedbackmsg and is rendered as HTML, so markup in it
		// appears formatted.
		orderdate.setText(Html.fromHtml(AppUtils.feedbackmsg));
	}

	@Override
	public void onClick(View v) {
		if(v.equals(submit)){
			final String rate = String.valueOf(ratingBar.getRating());
			String comment = feedback.getText().toString();
			
			// getRating() returns a float, so an untouched bar gives the string "0.0". That value
			// blocks submission and shows a toast instead.
			if(rate.equals("0.0")){
				Toast.makeText(this, "Please choose some Rating", Toast.LENGTH_LONG).show();
			}else{
				// Sends the raw float rating and the comment text, with this activity acting as
				// the result listener.
				new FeedbackUpdateTask(this, ratingBar.getRating(), comment, this).execute();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Clears the shared AppUtils.automap when the screen is destroyed, before the base class
		// teardown.
		AppUtils.automap.clear();
		super.onDestroy();
	}

	@Override
	public void onFeedbackFinished(boolean isSuccess, String msg) {
		
		// Only a successful call whose message is exactly "OK" produces the dialog; any other
		// result shows nothing.
		if(isSuccess && msg.equals("OK")){
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setCancelable(false);

			// top_bar is inflated as the dialog's custom body, and its title and message views are
			// then filled in.
			LayoutInflater	inflater = LayoutInflater.from(FeedbackFragment.this);
			View v1  = inflater.inflate(R.layout.top_bar, null);

			// Set the Text to the View created
			TextView	txt_msg;

			try {
				txt_msg = (TextView) v1.findViewById(R.id.pop_up_message);
				txt_msg.setText("Your rating has been successfully submitted. Thank you for your valuable feedback");
			} catch (Exception e) {
			}
			TextView	header = (TextView) v1.findViewById(R.id.pop_up_title);
			header.setText("Thank you");

			dialog.setView(v1);

			dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss() ;
					// Closing the dialog also finishes the activity, which returns the user to the
					// previous screen.
					finish() ;
				}
			});

			dialog.setCancelable(false);
			final AlertDialog d = dialog.create(); 
			d.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
