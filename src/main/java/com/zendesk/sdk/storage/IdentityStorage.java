/*
 * Persists the current user's identity, access token and a per-install UUID as strings in one
 * private SharedPreferences file, converting objects to and from JSON with the shared Zendesk Gson
 * instance. An identity is stored as two entries, its JSON and a type tag, and on load the tag
 * decides whether the JSON becomes a JWT or an anonymous identity. When no Context is given the
 * preferences are null, so reads return null and writes do nothing, but getUUID still returns a
 * freshly generated value. deleteUserData wipes every entry except the UUID.
 */
package com.zendesk.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.zendesk.sdk.logger.Logger;
import com.zendesk.sdk.model.AuthenticationType;
import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.model.network.JwtIdentity;
import com.zendesk.sdk.network.impl.ZendeskGsonProvider;
import com.zendesk.sdk.util.StringUtils;

import java.util.UUID;

/**
 * Utility to store the encapsulated identity for the given user.
 *
 */
public class IdentityStorage {
    private static final String LOG_TAG = IdentityStorage.class.getSimpleName();

    private static final String PREFS_NAME = "zendesk-token";

    private static final String IDENTITY_KEY = "zendesk-identity";
    private static final String IDENTITY_TYPE_KEY = "zendesk-identity-type";
    private static final String TOKEN_KEY = "stored_token";
    private static final String UUID_KEY = "uuid";

    /**
     * Null when the constructor received a null Context; each method checks this before touching
     * storage.
     */
    private final SharedPreferences mStorage;
    private final Gson mGson;


    /**
     * A null context is tolerated and only logs a warning, leaving the instance unable to persist
     * anything.
     */
    IdentityStorage(final Context context) {
        this.mStorage = context == null
                ? null
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (this.mStorage == null) {
            Logger.w(LOG_TAG, "Storage was not initialised, user token will not be stored.");
        }
        this.mGson = ZendeskGsonProvider.INSTANCE.getZendeskGson();
    }


    public void deleteUserData() {
        if (mStorage != null) {
            final String uuid = mStorage.getString(UUID_KEY, null); //store UUID before deleting all storage
            // A SharedPreferences editor applies clear() before any puts in the same edit,
            // whatever the call order, so the UUID read above is written back after the wipe; if
            // no UUID was stored, putting null leaves the key absent.
            mStorage.edit().clear().putString(UUID_KEY, uuid).apply();
        }
    }

    /**
     * Returns null when storage is missing, when either the JSON or the type entry is absent or
     * empty, or when the type tag is neither JWT nor anonymous.
     */
    @Nullable
    public Identity getIdentity() {
        Identity identity = null;

        if (mStorage != null) {
            final String identityAsString = mStorage.getString(IDENTITY_KEY, null);
            final String identityType = mStorage.getString(IDENTITY_TYPE_KEY, null);

            if(StringUtils.hasLength(identityAsString) && StringUtils.hasLength(identityType)) {
                // The stored tag is the string that storeIdentity got from
                // getAuthenticationType(), mapped back here to pick the concrete class Gson must
                // build.
                final AuthenticationType authType = AuthenticationType.getAuthType(identityType);
                if (AuthenticationType.JWT == authType) {
                    Logger.d(LOG_TAG, "Loading Jwt identity");
                    identity = this.mGson.fromJson(identityAsString, JwtIdentity.class);
                } else if (AuthenticationType.ANONYMOUS == authType) {
                    Logger.d(LOG_TAG, "Loading Anonymous identity");
                    identity = this.mGson.fromJson(identityAsString, AnonymousIdentity.class);
                } else {
                    Logger.e(LOG_TAG, "Unknown identity type, identity will be null");
                }
            }
        }

        return identity;
    }

    /**
     * Returns null if storage is missing or no non-empty token string was saved; otherwise Gson
     * rebuilds the AccessToken from the JSON written by storeAccessToken.
     */
    public AccessToken getStoredAccessToken() {
        AccessToken token = null;

        if (mStorage != null) {
            final String tokenStr = mStorage.getString(TOKEN_KEY, null);
            if(StringUtils.hasLength(tokenStr)) {
                token = mGson.fromJson(tokenStr, AccessToken.class);
            }
        }

        return token;
    }

    /**
     * Returns the stored UUID when the key exists; otherwise it generates a random one and
     * persists it, so later calls return the same value. Without storage, every call yields a
     * different UUID.
     */
    public String getUUID() {
        String uuid;

        if (mStorage != null && mStorage.contains(UUID_KEY)) {
            Logger.d(LOG_TAG, "Fetching UUID from preferences store");
            // The empty-string default is not reached here, because contains() was checked first.
            uuid = mStorage.getString(UUID_KEY, "");
        } else {
            Logger.d(LOG_TAG, "Generating new UUID");
            uuid = UUID.randomUUID().toString();
            if (mStorage != null) {
                Logger.d(LOG_TAG, "Storing new UUID in preference store");
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously, so an immediate second call already finds the key.
                mStorage.edit().putString(UUID_KEY, uuid).apply();
            }
        }

        return uuid;
    }

    /**
     * A null token is ignored rather than clearing the previous one; deleteUserData is what
     * removes a stored token.
     */
    public void storeAccessToken(final AccessToken accessToken) {

        if (mStorage != null && accessToken != null) {
            final String tokenStr = this.mGson.toJson(accessToken);
            mStorage.edit().putString(TOKEN_KEY, tokenStr).apply();
        }
    }

    /**
     * The JSON and its type tag are written together in one edit, so getIdentity never sees a tag
     * that disagrees with the JSON. Identity types other than anonymous and JWT are logged and
     * nothing is written.
     */
    public void storeIdentity(final Identity identity) {

        if (this.mStorage == null) {
            Logger.e(LOG_TAG, "Storage is not initialised, will not store the identity");
        } else if (identity == null) {
            Logger.e(LOG_TAG, "identity is null, will not store the identity");
        } else {

            String identityAsString = null;
            String authenticationType = null;

            if (identity instanceof AnonymousIdentity) {
                Logger.d(LOG_TAG, "Storing anonymous identity");
                // Serialises against the same concrete class that getIdentity later reads with for
                // this tag.
                identityAsString = this.mGson.toJson(identity, AnonymousIdentity.class);
                authenticationType = AuthenticationType.ANONYMOUS.getAuthenticationType();
            } else if (identity instanceof JwtIdentity) {
                Logger.d(LOG_TAG, "Storing jwt identity");
                identityAsString = this.mGson.toJson(identity, JwtIdentity.class);
                authenticationType = AuthenticationType.JWT.getAuthenticationType();
            } else {
                Logger.e(LOG_TAG, "Unknown authentication type, identity will not be stored");
            }

            // Both values stay null only in the unknown-type branch, so this check is what skips
            // the write there.
            if (StringUtils.hasLength(identityAsString) && authenticationType!=null) {
                mStorage.edit()
                        .putString(IDENTITY_KEY, identityAsString)
                        .putString(IDENTITY_TYPE_KEY, authenticationType)
                        .apply();
            }
        }
    }
}
