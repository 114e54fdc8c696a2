package com.zendesk.sdk.rating.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * The dialog asking the user to rate the app.
 */
public class RateMyAppDialog extends DialogFragment {

    static final String LOG_TAG = RateMyAppDialog.class.getSimpleName();

    void showInternal(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), LOG_TAG);
    }

    /**
     * Collects what the dialog is built with; MergedFeedbackConfiguration keeps a reference.
     */
    public static class Builder {
    }
}
