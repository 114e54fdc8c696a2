/*
 * Builds a hidden text callout that slides in from the left beside the parent's icon and back out
 * when toggled. The constructor creates an ellipsizing TextView with a bundled drawable
 * background. toggle chooses the direction from this layout's own visibility and logs the open or
 * close state through the parent. CalloutSlideOutAnimationListener hides the parent's text message
 * once the slide-out ends.
 */
package com.syleza.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

class InAppCalloutLayout extends FrameLayout {
    View textView;
    final InAppView parent;
    private Context context;

    public InAppCalloutLayout(InAppView parent, Context context) {
        super(context);

        this.parent = parent;
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The left margin clears the icon plus padding; iconSize 40 and padding 8 give a 48dp left
        // margin and an 8dp right margin, converted to pixels.
        int l = parent.iconSize + parent.padding;
        layoutParams.setMargins(SdkUtils.dpToPx(getContext(), l), 0, SdkUtils.dpToPx(getContext(), parent.padding), 0);
        setLayoutParams(layoutParams);

        createTextView();
        ((TextView) textView).setEllipsize(TextUtils.TruncateAt.END);
        addView(textView);
        setVisibility(GONE);

    }

    private void createTextView() {
        textView = new TextView(context);
        ((TextView) textView).setEllipsize(TextUtils.TruncateAt.END);

        // Looks the background up by name in the host app's package; getIdentifier yields 0 when
        // the app bundles no such drawable, and getDrawable then throws.
        int id = context.getResources().getIdentifier("qg_inapp_callout_big", "drawable", context.getPackageName());

        Drawable inAppCallOutTextViewDrawable = context.getResources().getDrawable(id);
        // setBackground exists only from API 16, so older devices need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(inAppCallOutTextViewDrawable);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackgroundDrawable(inAppCallOutTextViewDrawable);
        }

        textView.setVisibility(VISIBLE);
    }


    private void slideIn() {
        parent.textMessage.setVisibility(VISIBLE);
        Animation slideAnimation = parent.createSlideAnimation(-parent.displayMetrics.widthPixels, 0);
        startAnimation(slideAnimation);
    }

    private void slideOut() {
        Animation slideAnimation = parent.createSlideAnimation(0, -parent.displayMetrics.widthPixels);
        slideAnimation.setAnimationListener(new CalloutSlideOutAnimationListener(this));
        startAnimation(slideAnimation);
    }


    protected void toggle() {
        // A visibility other than VISIBLE or GONE, such as INVISIBLE, matches neither branch and
        // does nothing.
        int visibility = getVisibility();
        if (visibility == VISIBLE) {
            slideOut();
            parent.logEventWithState("qg_inapp_toggled", "close");

        } else if (visibility == GONE) {
            parent.logEventWithState("qg_inapp_toggled", "open");
            slideIn();
        }
    }
}
