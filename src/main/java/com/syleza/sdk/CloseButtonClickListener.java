/*
 * Routes close-button taps to InAppImageLayout.toggle, which slides the image message open or
 * closed.
 */
package com.syleza.sdk;

import android.view.View;

class CloseButtonClickListener implements View.OnClickListener {
    final InAppImageLayout layout;

    CloseButtonClickListener(InAppImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        layout.toggle();
    }
}
