/*
 * Builds the close target of the in-app overlay, an image view of closeButtonSize dp at the bottom
 * centre. It starts hidden, InAppView.moveTo shows it during a drag and snapToEdge hides it again.
 */
package com.syleza.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

class InAppCloseButton extends ImageView {
    final InAppView mv;

    InAppCloseButton(InAppView mv, Context context) {
        super(context);
        this.mv = mv;

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                SdkUtils.dpToPx(context, mv.closeButtonSize),
                SdkUtils.dpToPx(context, mv.closeButtonSize));
        lp1.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        // Raw pixels, not dp.
        lp1.bottomMargin = 100;

        Resources resources = context.getResources();
        // Looks up qg_close_button in the host app's own package, so that drawable must exist
        // there.
        Drawable drawable = resources
                .getDrawable(resources
                        .getIdentifier(
                                "qg_close_button",
                                "drawable",
                                context.getPackageName()));

        this.setVisibility(GONE);
        this.setImageDrawable(drawable);
        this.setLayoutParams(lp1);
    }
}
