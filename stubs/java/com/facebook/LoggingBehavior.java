// Stand-in for the Facebook SDK 3.x (com.facebook.LoggingBehavior): what the SDK may write to the log.
package com.facebook;

public enum LoggingBehavior {
    /** Access tokens may appear in the log; otherwise they are written as ACCESS_TOKEN_REMOVED. */
    INCLUDE_ACCESS_TOKENS
}
