/*
 * An EditText that detects a finger lifted over one of its compound drawables. onTouchEvent
 * hit-tests the up event against each drawable's edge zone, calls the registered listener with
 * that side, and turns the event into a cancel so the field does not also handle it as a normal
 * tap.
 */
package com.valmero.iorderfresh.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An EditText that reports taps on its compound drawables. */
public class CustomEditText extends EditText {

    private DrawableClickListener clickListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is tested, so a press that starts on a drawable and is released elsewhere
        // does not count.
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition target = hit((int) event.getX(), (int) event.getY());
            if (target != null) {
                clickListener.onClick(target);
                // Changing to CANCEL before calling super keeps the base class from treating the
                // touch as a tap on the text.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sides are checked in the order right, left, top, bottom, and the first match wins. Each zone
     * runs from the view's edge inward through the padding plus the drawable's size. For example,
     * with width 300, right padding 20 and a 40px drawable, any x from 240 up counts as RIGHT.
     */
    private DrawableClickListener.DrawablePosition hit(int x, int y) {
        Drawable[] d = getCompoundDrawables();
        if (d[2] != null && x >= getWidth() - getPaddingRight() - width(d[2]))
            return DrawableClickListener.DrawablePosition.RIGHT;
        if (d[0] != null && x <= getPaddingLeft() + width(d[0]))
            return DrawableClickListener.DrawablePosition.LEFT;
        if (d[1] != null && y <= getPaddingTop() + height(d[1]))
            return DrawableClickListener.DrawablePosition.TOP;
        if (d[3] != null && y >= getHeight() - getPaddingBottom() - height(d[3]))
            return DrawableClickListener.DrawablePosition.BOTTOM;
        return null;
    }

    private static int width(Drawable d) {
        Rect b = d.getBounds();
        // Falls back to the intrinsic width when the bounds are unset.
        return b.width() > 0 ? b.width() : d.getIntrinsicWidth();
    }

    private static int height(Drawable d) {
        Rect b = d.getBounds();
        return b.height() > 0 ? b.height() : d.getIntrinsicHeight();
    }
}
