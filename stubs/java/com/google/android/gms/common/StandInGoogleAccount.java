// Stand-in for the Google account that Google Play services keeps for the app (the account chooser and the signed-in Google+ profile): one stand-in account.
package com.google.android.gms.common;

/**
 * The one Google account on this stand-in device, and whether the user has picked it for this
 * app. Picking happens when the app resolves a SIGN_IN_REQUIRED {@link ConnectionResult};
 * Plus.AccountApi.clearDefaultAccount forgets the choice, so the next sign-in asks again.
 * Not part of the real API.
 */
public final class StandInGoogleAccount {

    public static final String EMAIL = "google.user@standin.example";
    public static final String ID = "100000000000000000001";
    public static final String GIVEN_NAME = "Google";
    public static final String FAMILY_NAME = "User";
    /** Served by the stand-in backend like any customer photo (a 404 there shows the placeholder). */
    public static final String IMAGE_URL = "http://api.grocer.example/avatars/Customers/google-standin.jpg";

    private static volatile boolean chosen;

    private StandInGoogleAccount() {
    }

    /** Whether the user has picked the account for this app. */
    public static boolean isChosen() {
        return chosen;
    }

    static void choose() {
        chosen = true;
    }

    public static void forget() {
        chosen = false;
    }
}
