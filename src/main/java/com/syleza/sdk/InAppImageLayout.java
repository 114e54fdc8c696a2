/*
 * Shows a loaded image in an overlay that fills its parent. The image has rounded corners and sits
 * centred in a container over a half-transparent black backdrop, with a close button at its
 * top-right corner. The constructor loads and checks the image, adds the button and starts hidden.
 * Taps on the backdrop, the container or the button all call toggle. toggle reads the parent's
 * imageMessage visibility, logs the change and slides the container in or out, and listeners then
 * show the button or restore the message container.
 */
package com.syleza.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class InAppImageLayout extends RelativeLayout {
    ImageView imageView, closeButton;
    private RelativeLayout container;
    final InAppView parent;
    private int buttonSize;


    InAppImageLayout(InAppView parent, Context context, String imageURL) throws Exception {
        super(context);
        this.parent = parent;
        // Integer division truncates, so closeButtonSize 30 gives 20, and 31 also gives 20 (62/3).
        this.buttonSize = (parent.closeButtonSize * 2) / 3;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(layoutParams);
        // loadImage must run before addCloseButton, which reads the container's id for its
        // alignment rules; adding the button after the container also draws it on top.
        loadImage(imageURL);

        addCloseButton();
        setVisibility(GONE);
        // A black background at alpha 128 out of 255 dims whatever lies behind the overlay to
        // about half.
        setBackgroundColor(Color.BLACK);
        getBackground().setAlpha(128);
        setOnClickListener(new InAppLayoutClickListener(this, parent));
    }

    /**
     * Draws the source through a clamped shader into a new ARGB_8888 bitmap as a rectangle with
     * 5-pixel corner radii, leaving the corners transparent; the source is recycled, so callers
     * must not use it afterwards.
     */
    private Bitmap roundCorners(Bitmap sbm) {
        float round = 5.0F;
        Bitmap output = Bitmap.createBitmap(sbm.getWidth(), sbm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(sbm, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, sbm.getWidth(), sbm.getHeight());
        canvas.drawRoundRect(rectF, round, round, paint);

        if (sbm != output) {
            sbm.recycle();
        }
        return output;
    }


    private void loadImage(String imageURL) throws Exception {
        container = new RelativeLayout(getContext());
        Bitmap bm1 = roundCorners(ImageLoader2.loadBitmap(parent.context, imageURL, Constants.QG_INAPP_KEY));
        imageView = new ImageView(getContext());

        imageView.setImageBitmap(bm1);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setAdjustViewBounds(true);

        // A zero-sized bitmap is rejected with an exception, which propagates and aborts the
        // constructor.
        if (bm1.getWidth() == 0 || bm1.getHeight() == 0) {
            throw new Exception("not a valid bitmap");
        }

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Margins of half the button size centre the close button, which is aligned to the
        // container's top-right, on the image's corner: buttonSize 20 gives a 10dp margin and a
        // 20dp button.
        int marginSizeInPx = SdkUtils.dpToPx(getContext(), (buttonSize / 2));
        layoutParams.setMargins(marginSizeInPx, marginSizeInPx, marginSizeInPx, marginSizeInPx);
        imageView.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerLayout.addRule(RelativeLayout.CENTER_VERTICAL);


        // generateViewId exists only from API 17; without ids, addCloseButton aligns to the
        // parent's top-right instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            imageView.setId(View.generateViewId());
            container.setId(View.generateViewId());
        }

        container.setOnClickListener(new InAppContainerClickListener(this));

        container.setLayoutParams(containerLayout);
        container.addView(imageView);
        addView(container);

    }

    private void addCloseButton() {
        closeButton = new ImageView(getContext());
        int id = parent.context.getResources().getIdentifier("qg_close_button", "drawable", parent.context.getPackageName());
        Drawable closeButtonImage = parent.context.getResources().getDrawable(id);

        LayoutParams layoutParams;
        layoutParams = new LayoutParams(SdkUtils.dpToPx(parent.context, buttonSize),
                SdkUtils.dpToPx(parent.context, buttonSize));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, container.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, container.getId());
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        closeButton.setLayoutParams(layoutParams);
        closeButton.setImageDrawable(closeButtonImage);
        closeButton.setOnClickListener(new CloseButtonClickListener(this));

        addView(closeButton);

    }

    private void slideIn() {
        // Hidden during the slide; CloseButtonShowAnimationListener shows it once the container
        // comes to rest.
        closeButton.setVisibility(GONE);
        parent.imageMessage.setVisibility(VISIBLE);
        Animation slideAnimation = parent.createSlideAnimation(-parent.displayMetrics.widthPixels, 0);
        slideAnimation.setAnimationListener(new CloseButtonShowAnimationListener(this));
        container.startAnimation(slideAnimation);
    }

    private void slideOut() {
        Animation slideAnimation = parent.createSlideAnimation(0, -parent.displayMetrics.widthPixels);
        slideAnimation.setAnimationListener(new InAppHideAnimationListener(this));
        container.startAnimation(slideAnimation);
    }


    protected void toggle() {
        // Decides from the parent's image message visibility, not this layout's own; INVISIBLE
        // matches neither branch.
        int visibility = parent.imageMessage.getVisibility();
        if (visibility == VISIBLE) {
            parent.logEventWithState("qg_inapp_toggled", "close");
            slideOut();
        } else if (visibility == GONE) {
            parent.logEventWithState("qg_inapp_toggled", "open");
            // The message container is hidden before sliding in; InAppHideAnimationListener
            // restores it after a slide-out.
            parent.messageContainer.setVisibility(GONE);
            slideIn();
        }
    }

    /**
     * Restores the message container and hides the image at once, with no animation or logging.
     */
    protected void showPrevious() {
        parent.messageContainer.setVisibility(VISIBLE);
        parent.imageMessage.setVisibility(GONE);
    }
}
