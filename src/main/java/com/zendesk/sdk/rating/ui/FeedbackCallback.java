/*
 * Receives the result of sending feedback that SubmitClickListener started, and reaches that
 * listener's dialog and widgets. On success it tells the dialog's listener, shows a toast, marks
 * the rate dialog not to show again and dismisses the dialog. On error it stores the unsent
 * message, re-enables the controls that were locked for sending, and shows a toast for either a
 * network or a general failure.
 */
package com.zendesk.sdk.rating.ui;

import android.view.View;
import android.widget.Toast;

import com.zendesk.sdk.R;
import com.zendesk.sdk.logger.Logger;
import com.zendesk.sdk.model.CreateRequest;
import com.zendesk.sdk.model.network.ErrorResponse;
import com.zendesk.sdk.network.impl.ZendeskCallback;
import com.zendesk.sdk.storage.SdkStorage;

class FeedbackCallback extends ZendeskCallback<CreateRequest> {
    final SubmitClickListener listener;
    final String message;

    FeedbackCallback(SubmitClickListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    public void onSubmitted(CreateRequest createRequest) {
        Logger.d(FeedbackDialog.LOG_TAG, "Feedback was submitted successfully.");
        if (listener.dialog.mFeedbackListener != null) {
            Logger.d(FeedbackDialog.LOG_TAG, "Notifying feedback listener of success");
            // The saved feedback is deleted only inside this branch, so it is kept when no
            // feedback listener is set.
            SdkStorage.INSTANCE.rateMyApp().deleteSavedFeedback();
            listener.dialog.mFeedbackListener.onSubmissionCompleted();
        }

        Toast.makeText(
            listener.context,
            listener.dialog.getString(R.string.rate_my_app_dialog_feedback_send_success_toast),
            Toast.LENGTH_SHORT
        ).show();

        // Runs whether or not a listener is set, so any successful send stops the rate dialog from
        // showing again.
        SdkStorage.INSTANCE.rateMyApp().setDontShowAgain();
        listener.dialog.dismiss();
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        Logger.e(FeedbackDialog.LOG_TAG, errorResponse);
        SdkStorage.INSTANCE.rateMyApp().setSavedFeedback(message);

        // Undoes SubmitClickListener's disabling and hides the spinner so the user can retry with
        // the same text.
        listener.sendButton.setEnabled(true);
        listener.feedbackText.setEnabled(true);
        listener.progressBar.setVisibility(View.GONE);

        if (errorResponse.isNetworkError()) {
            Toast.makeText(
                listener.context,
                listener.dialog.getString(R.string.rate_my_app_dialog_feedback_send_error_no_connectivity_toast),
                Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(
                listener.context,
                listener.dialog.getString(R.string.rate_my_app_dialog_feedback_send_error_toast),
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    @Override
    public void onSuccess(CreateRequest createRequest) {
        onSubmitted(createRequest);
    }

}
