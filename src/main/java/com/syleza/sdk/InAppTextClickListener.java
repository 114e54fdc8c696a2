/*
 * Handles taps on a text message by opening the campaign deep link through InAppView.openDeepLink,
 * logging any exception under InAppView's tag instead of letting it escape.
 */
package com.syleza.sdk;

import android.view.View;

import org.json.JSONException;

class InAppTextClickListener implements View.OnClickListener{
    final InAppView mv;

    InAppTextClickListener(InAppView mv) {
        this.mv = mv;
    }

    @Override
    public void onClick(View v) {
        try {
            mv.openDeepLink();
        } catch(JSONException je) {
            SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, InAppView.TAG,
                    "Exception - %s", je);
        } catch(Exception e) {
            SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, InAppView.TAG,
                    "Exception - %s", e);
        }
    }
}
