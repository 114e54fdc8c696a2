/*
 * Taps on the image container call InAppImageLayout.toggle, the same action as the close button.
 */
package com.syleza.sdk;

import android.view.View;

class InAppContainerClickListener implements View.OnClickListener {
    final InAppImageLayout layout;

    InAppContainerClickListener(InAppImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        layout.toggle();
    }
}
