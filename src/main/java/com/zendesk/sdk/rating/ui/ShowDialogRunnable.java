/*
 * Shows the rate dialog later without keeping the activity alive, because the activity is held
 * weakly. Nothing is shown if the activity has been collected or is finishing.
 */
package com.zendesk.sdk.rating.ui;

import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

class ShowDialogRunnable implements Runnable {
    final RateMyAppDialog dialog;
    final WeakReference activityRef;

    ShowDialogRunnable(RateMyAppDialog dialog, WeakReference activityRef) {
        this.dialog = dialog;
        this.activityRef = activityRef;
    }

    @Override
    public void run() {
        FragmentActivity activity = (FragmentActivity) activityRef.get();

        if (activity != null && !activity.isFinishing()) {
            dialog.showInternal(activity);
        }
    }
}
