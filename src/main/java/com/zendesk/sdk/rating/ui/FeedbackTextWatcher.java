package com.zendesk.sdk.rating.ui;

import android.text.Editable;
import android.view.View;

import com.zendesk.sdk.logger.Logger;
import com.zendesk.sdk.ui.TextWatcherAdapter;

class FeedbackTextWatcher extends TextWatcherAdapter {
    final FeedbackDialog dialog;
    final View sendButton;

    FeedbackTextWatcher(FeedbackDialog dialog, View sendButton) {
        this.dialog = dialog;
        this.sendButton = sendButton;
    }

    /**
     * Called whenever the text in the feedback field has changed. The send button is only
     * enabled when the text is neither null nor empty.
     *
     * @param s the changed text, may be null
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (sendButton == null) {
            Logger.e(FeedbackDialog.LOG_TAG, "ignoring afterTextChanged() because sendButton is null");
            return;
        }

        if (s == null || s.length() == 0) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }
}
