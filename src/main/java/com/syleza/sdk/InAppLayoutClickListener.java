/*
 * Toggles the image message on taps on the dimmed overlay around it; onClick does not read the
 * stored parent.
 */
package com.syleza.sdk;

import android.view.View;

class InAppLayoutClickListener implements View.OnClickListener {
    final InAppImageLayout layout;
    final InAppView parent;

    InAppLayoutClickListener(InAppImageLayout layout, InAppView parent) {
        this.layout = layout;
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        layout.toggle();
    }
}
