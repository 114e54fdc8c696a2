/*
 * Handles the feedback dialog's cancel button. It dismisses the dialog first and then, if a
 * feedback listener is set, tells that listener the submission was cancelled.
 */
package com.zendesk.sdk.rating.ui;

import android.view.View;

import com.zendesk.sdk.logger.Logger;

class CancelClickListener implements View.OnClickListener {
    final FeedbackDialog dialog;

    CancelClickListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }



    @Override
    public void onClick(View view) {
        Logger.d(FeedbackDialog.LOG_TAG, "Cancel button was clicked...");
        dialog.dismiss();
        if (dialog.mFeedbackListener != null) {
            Logger.d(FeedbackDialog.LOG_TAG, "Notifying feedback listener of submission cancellation");
            dialog.mFeedbackListener.onSubmissionCancel();
        }
    }
}
