/*
 * Holds a single shared constant: the array of activity-type schema URIs, kept in one place so
 * that every caller passes the same set.
 */
package com.valmero.iorderfresh.util;

public class MomentUtil {

    /** Google+ app activity types the sign-in asks to write. */
    public static final String[] ACTIONS = {
            "http://schemas.google.com/AddActivity",
            "http://schemas.google.com/BuyActivity",
            "http://schemas.google.com/CheckInActivity",
            "http://schemas.google.com/CommentActivity",
            "http://schemas.google.com/CreateActivity",
            "http://schemas.google.com/ListenActivity",
            "http://schemas.google.com/ReserveActivity",
            "http://schemas.google.com/ReviewActivity"
    };
}
