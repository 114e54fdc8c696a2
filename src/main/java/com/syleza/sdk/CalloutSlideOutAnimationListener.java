/*
 * Hides the parent view's text message once a callout slide-out animation finishes;
 * InAppCalloutLayout.slideOut attaches it, and the start and repeat callbacks do nothing.
 */
package com.syleza.sdk;

import android.view.View;
import android.view.animation.Animation;

class CalloutSlideOutAnimationListener implements Animation.AnimationListener {
    final InAppCalloutLayout layout;

    CalloutSlideOutAnimationListener(InAppCalloutLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.parent.textMessage.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
