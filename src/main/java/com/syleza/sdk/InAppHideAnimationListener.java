/*
 * Drives the image slide-out. The close button is hidden as the animation starts. When it ends,
 * the image message is hidden and the parent's message container is shown again, as showPrevious
 * does without animation.
 */
package com.syleza.sdk;

import android.view.View;
import android.view.animation.Animation;

class InAppHideAnimationListener implements Animation.AnimationListener {
    final InAppImageLayout layout;

    InAppHideAnimationListener(InAppImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layout.closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.parent.imageMessage.setVisibility(View.GONE);
        layout.parent.messageContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
