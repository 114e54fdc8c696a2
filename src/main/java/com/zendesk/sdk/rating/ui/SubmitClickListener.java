/*
 * Starts sending feedback when the send button is clicked. It notifies the dialog's listener,
 * locks the input and shows a spinner, then passes the text to the connector. The FeedbackCallback
 * it creates re-enables the controls on error or dismisses the dialog on success.
 */
package com.zendesk.sdk.rating.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zendesk.sdk.feedback.FeedbackConnector;

class SubmitClickListener implements View.OnClickListener {
    final FeedbackDialog dialog;
    final View sendButton;
    final EditText feedbackText;
    final ProgressBar progressBar;
    final FeedbackConnector connector;
    final Context context;

    SubmitClickListener(FeedbackDialog dialog, View sendButton, EditText feedbackText, ProgressBar progressBar, FeedbackConnector connector, Context context) {
        this.dialog = dialog;
        this.sendButton = sendButton;
        this.feedbackText = feedbackText;
        this.progressBar = progressBar;
        this.connector = connector;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (dialog.mFeedbackListener != null) {
            dialog.mFeedbackListener.onSubmissionStarted();
        }

        // The controls are locked before sending, so a second tap cannot submit the same feedback
        // twice while a request is in flight.
        sendButton.setEnabled(false);
        feedbackText.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // The text is captured now so that FeedbackCallback can save exactly what was sent if the
        // send fails.
        String message = feedbackText.getText().toString();
        connector.sendFeedback(message, new FeedbackCallback(this, message));
    }
}
