package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.settings.SdkSettings;

/**
 * The SDK's configuration. Settings start empty (no Rate My App settings).
 */
public enum ZendeskConfig {
    INSTANCE;

    private final SdkSettings mSdkSettings = new SdkSettings();

    public SdkSettings getSdkSettings() {
        return mSdkSettings;
    }
}
