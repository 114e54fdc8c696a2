// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): a failed connection; resolving SIGN_IN_REQUIRED picks the stand-in Google account.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SERVICE_INVALID = 9;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Runs the resolution, as the account chooser would: for SIGN_IN_REQUIRED the user picks the
     * stand-in account, and the activity gets RESULT_OK for requestCode in onActivityResult,
     * posted to the main thread. Other results have no resolution, as in Play services.
     */
    public void startResolutionForResult(final Activity activity, final int requestCode)
            throws IntentSender.SendIntentException {
        if (statusCode != SIGN_IN_REQUIRED) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            throw new IntentSender.SendIntentException("no activity to return the sign-in to");
        }
        final Method onActivityResult;
        try {
            onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
        } catch (Exception e) {
            throw new IntentSender.SendIntentException(e);
        }
        StandInGoogleAccount.choose();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }
                try {
                    onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, new Intent());
                } catch (java.lang.reflect.InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
