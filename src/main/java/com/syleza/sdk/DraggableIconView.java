/*
 * Shows a campaign's icon as a circular image that the user can drag or tap. The constructor sizes
 * it from the owning InAppView, and loadIcon loads the bitmap through ImageLoader2 and crops it to
 * a circle. onTouchEvent works in raw screen coordinates. A move past the system touch slop starts
 * a drag, which repositions the message container through InAppView.instance.moveTo. On release it
 * calls snapToEdge after a drag or expand after a tap, so InAppView.instance must be set while
 * touches arrive.
 */
package com.syleza.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

class DraggableIconView extends ImageView {

    final InAppView mv;
    /**
     * Set once a move leaves the touch slop and cleared on release; it decides between snapping
     * and expanding.
     */
    private boolean isDragging;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; -1 until the first press.
     */
    private float downX = -1, downY = -1;
    private VelocityTracker velocityTracker;
    /**
     * Distance in pixels a finger must travel from the press point before the gesture counts as a
     * drag.
     */
    private final int touchSlop = ViewConfiguration
            .get(this.getContext())
            .getScaledTouchSlop();

    public DraggableIconView(InAppView mv, Context context) {
        super(context);
        this.mv = mv;
        // Both sides come from iconSize through SdkUtils.dpToPx, while the side margins use
        // padding unconverted.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                SdkUtils.dpToPx(context, this.mv.iconSize),
                SdkUtils.dpToPx(context, this.mv.iconSize));
        lp.setMargins(mv.padding, 0, mv.padding, 0);
        this.setLayoutParams(lp);
    }

    private Bitmap cropToCircle(Bitmap bitmap) {
        // Takes the largest centred square: a 200x120 bitmap gives diameter 120, with the crop
        // starting at x=40, y=0.
        final int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap croppedBitmap = Bitmap.createBitmap(
                bitmap,
                (bitmap.getWidth() - diameter) / 2,
                (bitmap.getHeight() - diameter) / 2,
                diameter,
                diameter);

        // if croppedBitmap is same as bitmap we shouldn't recycle.
        if (croppedBitmap != bitmap) bitmap.recycle();
        Bitmap output = Bitmap.createBitmap(
                diameter,
                diameter,
                bitmap.getConfig() != null ?
                        bitmap.getConfig() : Bitmap.Config.ARGB_8888
        );

        // create canvas for the above bitmap
        Canvas canvas = new Canvas(output);
        // create paint object to draw onto above canvas
        Paint paint = new Paint();

        // Drawing a circle with this shader copies only the pixels inside the circle, and the rest
        // of output is left untouched.
        Shader shader = new BitmapShader(croppedBitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // set above shader to the paint object
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // draw the cropped bitmap into canvas using the radius as above

        canvas.drawCircle(
                diameter / 2.0f,
                diameter / 2.0f,
                diameter / 2.0f,
                paint);
        // Once the circle is drawn, the intermediate square is released and only output is
        // returned.
        croppedBitmap.recycle();

        return output;
    }

    /**
     * Blocks on ImageLoader2.loadBitmap with the in-app key, then crops and shows the result; a
     * zero-sized result throws, which makes setCampaign fail.
     */
    void loadIcon(String url) throws Exception {
        Bitmap iconBitmap = cropToCircle(
                ImageLoader2.loadBitmap(this.mv.context, url, Constants.QG_INAPP_KEY));
        this.setImageBitmap(iconBitmap);

        if(iconBitmap.getWidth() == 0 || iconBitmap.getHeight() == 0) {
            throw new Exception("not a valid bitmap");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result is ignored, and the method always returns true so this view keeps
        // receiving the whole gesture.
        super.onTouchEvent(event);
        /* On the first touch, record the offset between the raw touch
         * position and the message margin.
         */
        if (mv.touchOffsetY == null) {
            // Kept on the shared view rather than per gesture, so every later drag reuses the
            // first touch's offset: first rawY 500 with margin 200 gives 300, and a move to rawY
            // 650 puts the container at y 350.
            mv.touchOffsetY = event.getRawY() - mv.margin;
        }

        final int action = event.getAction();
        final float currentX = event.getRawX();
        final float currentY = event.getRawY();

        // Measured from the last press; on ACTION_DOWN they refer to the previous press and go
        // unused.
        final float diffX = currentX - downX;
        final float diffY = currentY - downY;

        event.offsetLocation(this.getTranslationX(), this.getTranslationY());

        if(action == MotionEvent.ACTION_DOWN) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            downX = currentX;
            downY = currentY;
            velocityTracker.addMovement(event);
        } else if(action == MotionEvent.ACTION_MOVE) {
            // Euclidean distance from the press: 6 px right and 8 px down gives 10, which is a
            // drag when touchSlop is below 10.
            if ((Math.hypot(diffX, diffY) > touchSlop)) isDragging = true;

            if(isDragging) {
                // X is the total horizontal offset from the press, and Y is the absolute screen Y
                // minus the first-touch offset.
                InAppView.instance.moveTo(diffX, currentY - mv.touchOffsetY);
            }
        } else if(action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL) {
            // A gesture that never left the slop counts as a tap and expands the message.
            if(isDragging) {
                isDragging = false;
                InAppView.instance.snapToEdge();
            } else {
                InAppView.instance.expand();
            }
            // The tracker is released at the end of each gesture and obtained again on the next
            // press.
            velocityTracker.recycle();
            velocityTracker = null;
        }

        return true;
    }
}
