// Stand-in for the Facebook SDK 3.x (com.facebook.SessionState): the states a login Session goes through.
package com.facebook;

public enum SessionState {
    CREATED,
    OPENING,
    OPENED,
    CLOSED
}
