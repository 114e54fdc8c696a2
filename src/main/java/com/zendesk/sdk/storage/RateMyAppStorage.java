/*
 * Stores two values in a private SharedPreferences file: the unsent feedback text and a
 * dont-show-again flag. Writes use apply, so they are saved to disk asynchronously but are seen at
 * once by later reads through this same preferences object. The constructor is package-private, so
 * code outside this package gets an instance through SdkStorage.
 */
package com.zendesk.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendesk.sdk.logger.Logger;

/**
 * Keeps the feedback text that failed to send, and whether the rate dialog may be shown again.
 * A null context leaves mStorage null: reads return null and writes are skipped.
 */
public class RateMyAppStorage {
    private static final String LOG_TAG = RateMyAppStorage.class.getSimpleName();

    private static final String PREFS_NAME = "zendesk-rate-my-app";
    private static final String SAVED_FEEDBACK_KEY = "saved_feedback";
    private static final String DONT_SHOW_AGAIN_KEY = "dont_show_again";

    private final SharedPreferences mStorage;

    RateMyAppStorage(final Context context) {
        this.mStorage = context == null
                ? null
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (this.mStorage == null) {
            Logger.w(LOG_TAG, "Storage was not initialised, rate my app state will not be stored.");
        }
    }

    public String getSavedFeedback() {
        // Returns null both when nothing has been saved and when there is no storage.
        return mStorage == null ? null : mStorage.getString(SAVED_FEEDBACK_KEY, null);
    }

    public void setSavedFeedback(String feedback) {
        if (mStorage != null) {
            // Saving null through putString removes the key, so it has the same effect as
            // deleteSavedFeedback.
            mStorage.edit().putString(SAVED_FEEDBACK_KEY, feedback).apply();
        }
    }

    public void deleteSavedFeedback() {
        if (mStorage != null) {
            mStorage.edit().remove(SAVED_FEEDBACK_KEY).apply();
        }
    }

    /**
     * The flag can only be set to true; this class has no method that clears it.
     */
    public void setDontShowAgain() {
        if (mStorage != null) {
            mStorage.edit().putBoolean(DONT_SHOW_AGAIN_KEY, true).apply();
        }
    }
}
