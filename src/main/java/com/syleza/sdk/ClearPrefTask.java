/*
 * Calls SdkUtils.generateGcmId with the stored context and key on a background thread. It returns
 * no result and publishes no progress.
 */
package com.syleza.sdk;

import android.content.Context;
import android.os.AsyncTask;

final class ClearPrefTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final String key;

    ClearPrefTask(Context context, String key) {
        this.context = context;
        this.key = key;

    }

    protected Void runInBackground(Void... tokens) {
        SdkUtils.generateGcmId(context, key);
        return null;
    }

    @Override
    protected Void doInBackground(Void... tokens) {
        return runInBackground(tokens);
    }
}
