/*
 * Handles taps on an image message: it calls showPrevious on the image layout and then opens the
 * campaign deep link, logging any exception instead of letting it escape the click.
 */
package com.syleza.sdk;

import android.view.View;

import org.json.JSONException;

class InAppImageClickListener implements View.OnClickListener {
    final InAppView mv;

    InAppImageClickListener(InAppView mv) {
        this.mv = mv;
    }

    @Override
    public void onClick(View v) {
        mv.imageMessage.showPrevious();
        try {
            mv.openDeepLink();
        } catch(JSONException je) {
            SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, "Exception: ",
                    "%s", je);
        } catch(Exception e) {
            SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, "Exception: ",
                    "%s", e);
        }
    }
}
