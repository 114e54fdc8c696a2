/*
 * Thin static wrappers over android.util.Log at debug, warning and error level, plus one overload
 * that turns an ErrorResponse into a single error line.
 */
package com.zendesk.sdk.logger;

import android.util.Log;

import com.zendesk.sdk.model.network.ErrorResponse;

import java.util.Locale;

/**
 * The SDK's log output, through android.util.Log.
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, ErrorResponse errorResponse) {
        // Locale.US keeps the formatting fixed; for example, reason "Timeout", status 0 and
        // network error true give "Error: Timeout (status 0, network error: true)".
        e(tag, errorResponse == null
                ? "Error: no error response"
                : String.format(Locale.US, "Error: %s (status %d, network error: %b)",
                        errorResponse.getReason(), errorResponse.getStatus(), errorResponse.isNetworkError()));
    }
}
