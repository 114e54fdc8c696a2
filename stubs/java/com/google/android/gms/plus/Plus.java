// Stand-in for Google Play services Plus (com.google.android.gms.plus.Plus): Google sign-in; the signed-in person is the stand-in Google account.
package com.google.android.gms.plus;

import com.google.android.gms.common.StandInGoogleAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Plus {

    public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API");

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final Account AccountApi = new Account();

    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static final class PlusOptions {
        private final Set<String> activityTypes;

        private PlusOptions(Set<String> activityTypes) {
            this.activityTypes = Collections.unmodifiableSet(activityTypes);
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final Set<String> activityTypes = new HashSet<String>();

            public Builder addActivityTypes(String... types) {
                activityTypes.addAll(Arrays.asList(types));
                return this;
            }

            public PlusOptions build() {
                return new PlusOptions(activityTypes);
            }
        }
    }

    /** Plus.AccountApi: the account the app is signed in with. */
    public static final class Account {
        private Account() {
        }

        /** Forgets the account the user picked, so the next connect asks for one again. */
        public void clearDefaultAccount(GoogleApiClient client) {
            checkConnected(client);
            StandInGoogleAccount.forget();
        }

        public String getAccountName(GoogleApiClient client) {
            checkConnected(client);
            // Gives the fixed StandInGoogleAccount.EMAIL, or null when none is chosen, where Play
            // services gives the name of the account the client connected with.
            return StandInGoogleAccount.isChosen() ? StandInGoogleAccount.EMAIL : null;
        }
    }

    /** Plus.PeopleApi: the signed-in person's profile. */
    public static final class People {
        private People() {
        }

        /** The signed-in person, or null when no account is signed in. */
        public Person getCurrentPerson(GoogleApiClient client) {
            checkConnected(client);
            if (!StandInGoogleAccount.isChosen()) {
                return null;
            }
            // A new Person is built from fixed StandInGoogleAccount values on each call, unlike
            // Play services, which gives the profile of the signed-in account.
            return new Person(StandInGoogleAccount.ID,
                    new Person.Name(StandInGoogleAccount.GIVEN_NAME, null, StandInGoogleAccount.FAMILY_NAME),
                    new Person.Image(StandInGoogleAccount.IMAGE_URL));
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected.");
        }
        if (!client.hasConnectedApi(API)) {
            throw new IllegalStateException("GoogleApiClient is not configured to use the Plus.API.");
        }
    }
}
