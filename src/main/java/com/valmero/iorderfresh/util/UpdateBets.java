/*
 * Draws a count badge as an extra layer of a LayerDrawable. setBadgeCount reuses the icon's
 * existing BadgeDrawable layer if it has one, so repeated calls update a single badge instead of
 * stacking new layers; otherwise it appends one. The badge is a red circle in the top-right corner
 * holding white bold text, and a count of zero or less draws nothing.
 */
package com.valmero.iorderfresh.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/** Puts the cart count as a badge over a menu icon that is a layer-list. */
public class UpdateBets {

    public static void setBadgeCount(Context c, LayerDrawable icon, int count) {
        // mutate gives this icon its own state, so adding the layer does not show up on other
        // drawables loaded from the same resource.
        icon.mutate();
        BadgeDrawable badge = null;
        for (int i = 0; i < icon.getNumberOfLayers(); i++) {
            if (icon.getDrawable(i) instanceof BadgeDrawable) {
                badge = (BadgeDrawable) icon.getDrawable(i);
                break;
            }
        }
        if (badge == null) {
            badge = new BadgeDrawable(c);
            icon.addLayer(badge);
        }
        // The badge spans the icon's whole bounds; its size and position are worked out from them
        // in draw.
        badge.setBounds(icon.getBounds());
        badge.setCount(count);
        icon.invalidateSelf();
    }

    private static class BadgeDrawable extends Drawable {

        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect textBounds = new Rect();
        private String text = "";

        BadgeDrawable(Context c) {
            circlePaint.setColor(Color.RED);
            circlePaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        void setCount(int count) {
            // Example: 0 or -3 gives "" (hidden), 7 gives "7", 150 gives "99+".
            text = count <= 0 ? "" : count > 99 ? "99+" : Integer.toString(count);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (text.isEmpty())
                return;
            Rect b = getBounds();
            // The radius is a third of the shorter side; for example, 48x48 bounds give radius 16,
            // centred at (right-16, top+16).
            float radius = Math.min(b.width(), b.height()) / 3f;
            float cx = b.right - radius;
            float cy = b.top + radius;
            canvas.drawCircle(cx, cy, radius, circlePaint);
            // Text of two or more characters gets a smaller size (1.1 times the radius instead of
            // 1.4) so that it fits inside the circle.
            textPaint.setTextSize(radius * (text.length() > 1 ? 1.1f : 1.4f));
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Align.CENTER centres the text horizontally on cx; adding half the glyph height
            // lowers the baseline so the text sits roughly centred vertically.
            canvas.drawText(text, cx, cy + textBounds.height() / 2f, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT, because only the circle and the text cover pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
