package com.zendesk.sdk.network.impl;

import com.google.gson.Gson;

/**
 * The one Gson instance the SDK (de)serialises its models with.
 */
public enum ZendeskGsonProvider {
    INSTANCE;

    private final Gson mGson = new Gson();

    public Gson getZendeskGson() {
        return mGson;
    }
}
