/*
 * Shows the close button only after the image slide-in animation ends; InAppImageLayout.slideIn
 * hides the button first and attaches this listener, so the button does not show while the image
 * slides.
 */
package com.syleza.sdk;

import android.view.View;
import android.view.animation.Animation;

class CloseButtonShowAnimationListener implements Animation.AnimationListener {
    final InAppImageLayout layout;

    CloseButtonShowAnimationListener(InAppImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
