package com.valmero.iorderfresh;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valmero.iorderfresh.asynctask.SupportRequestTask;
import com.valmero.iorderfresh.util.AppUtils;
import com.zendesk.sdk.feedback.FeedbackConnector;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.CreateRequest;
import com.zendesk.sdk.network.impl.ZendeskCallback;
import com.zendesk.sdk.rating.ui.FeedbackDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Support (drawer position 13, My Account's contact dialog): shows the feedback dialog, whose text
 * goes to the backend as a support request (SupportRequestTask). The screen closes when the request
 * was sent or the dialog cancelled; a failed send keeps the dialog open with its text.
 */
public class ZendeskScreen extends FragmentActivity implements FeedbackDialog.SubmissionListener,
		FeedbackConnector, ZendeskFeedbackConfiguration {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog restored after a configuration change has lost its connector and listener:
		// show a new one instead.
		FeedbackDialog old = (FeedbackDialog) getSupportFragmentManager().findFragmentByTag("feedback");
		if (old != null) {
			old.dismissAllowingStateLoss();
		}
		FeedbackDialog dialog = FeedbackDialog.newInstance(this, this);
		// Only the dialog's Cancel button closes it, so that the screen closes with it.
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "feedback");
	}

	@Override
	public void sendFeedback(String feedback, ZendeskCallback<CreateRequest> callback) {
		if (!AppUtils.checkInternetConnection(this)) {
			callback.onError(new SupportRequestTask.Failure("No connection", true));
			return;
		}
		new SupportRequestTask(this, feedback, this, callback).execute();
	}

	@Override
	public String getRequestSubject() {
		return "iOrderFresh Android feedback";
	}

	@Override
	public List<String> getTags() {
		return Arrays.asList("android", "feedback");
	}

	@Override
	public String getAdditionalInfo() {
		return "Android " + Build.VERSION.RELEASE + ", " + Build.MODEL;
	}

	@Override
	public void onSubmissionStarted() {
	}

	@Override
	public void onSubmissionCompleted() {
		finish();
	}

	@Override
	public void onSubmissionCancel() {
		finish();
	}
}
