package com.zendesk.sdk.model.settings;

/**
 * Settings of the SDK, stored as JSON by SdkSettingsStorage.
 */
public class SdkSettings {

    private RateMyAppSettings rateMyApp;

    public RateMyAppSettings getRateMyAppSettings() {
        return rateMyApp;
    }
}
