/*
 * Caches the SDK settings as one JSON string under a single key in its own private
 * SharedPreferences file, using the shared Zendesk Gson instance to convert in both directions.
 * Reads return null when nothing is stored. Stored JSON that fails to parse is deleted, so later
 * reads start clean.
 */
package com.zendesk.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendesk.sdk.logger.Logger;
import com.zendesk.sdk.model.settings.SdkSettings;
import com.zendesk.sdk.network.impl.ZendeskGsonProvider;

/**
 * Stores and retrieves SdkSettings as JSON in shared preferences.
 */
public class SdkSettingsStorage {
    private static final String LOG_TAG = SdkSettingsStorage.class.getSimpleName();

    private static final String PREFERENCES_FILE = "ZendeskConfigStorage";
    private static final String SDK_SETTINGS_KEY = "configuration";

    private final SharedPreferences mSharedPreferences;

    /* package */ SdkSettingsStorage(Context context) {
        this.mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public void deleteStoredSdkSettings() {
        Logger.d(LOG_TAG, "Deleting stored SDK settings");
        // clear() empties the whole ZendeskConfigStorage file, not just the settings key, and the
        // write is applied asynchronously.
        this.mSharedPreferences.edit().clear().apply();
    }

    /**
     * Returns null both when no settings were saved and when the saved JSON cannot be parsed.
     */
    public SdkSettings getStoredSdkSettings() {
        final String rawConfiguration = this.mSharedPreferences.getString(SDK_SETTINGS_KEY, null);
        SdkSettings sdkSettings = null;

        if (rawConfiguration != null) {
            Logger.d(LOG_TAG, "Found stored SDK settings");
            final Gson gson = ZendeskGsonProvider.INSTANCE.getZendeskGson();
            try {
                sdkSettings = gson.fromJson(rawConfiguration, SdkSettings.class);
                Logger.d(LOG_TAG, "Successfully deserialised SDK settings from storage");
            } catch (JsonSyntaxException e) {
                // Removing the unparsable JSON means the next call takes the
                // no-stored-configuration path instead of failing again.
                Logger.e(LOG_TAG, "Error deserialising SdkSettings from storage, going to remove stored settings");
                deleteStoredSdkSettings();
            }
        } else {
            Logger.w(LOG_TAG, "No stored configuration was found, returning null sdkSettings");
        }
        return sdkSettings;
    }

    /**
     * Checks only that the key exists, so this can be true while getStoredSdkSettings returns null
     * for corrupt content.
     */
    public boolean hasStoredSdkSettings() {
        return this.mSharedPreferences.contains(SDK_SETTINGS_KEY);
    }

    public void setStoredSdkSettings(SdkSettings sdkSettings) {
        // Null is rejected with an error log and leaves any existing settings untouched.
        if (sdkSettings == null) {
            Logger.e(LOG_TAG, "Not going to save null SdkSettings. If you want to delete them use deleteStoredSdkSettings()");
        } else {
            final Gson gson = ZendeskGsonProvider.INSTANCE.getZendeskGson();
            final String sdkSettingsAsJson = gson.toJson(sdkSettings);
            this.mSharedPreferences.edit().putString(SDK_SETTINGS_KEY, sdkSettingsAsJson).apply();
            Logger.d(LOG_TAG, "Successfully saved SDK settings to storage");
        }
    }
}
