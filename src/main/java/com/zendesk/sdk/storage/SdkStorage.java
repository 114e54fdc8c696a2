package com.zendesk.sdk.storage;

import android.content.Context;

/**
 * Entry point to the SDK's stores. Until init is called with a context, the stores keep nothing.
 */
public enum SdkStorage {
    INSTANCE;

    private RateMyAppStorage mRateMyAppStorage = new RateMyAppStorage(null);

    public void init(Context context) {
        if (context != null) {
            mRateMyAppStorage = new RateMyAppStorage(context.getApplicationContext());
        }
    }

    public RateMyAppStorage rateMyApp() {
        return mRateMyAppStorage;
    }
}
