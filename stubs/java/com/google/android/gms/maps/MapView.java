// Stand-in for Google Maps (com.google.android.gms.maps.MapView): a plain view that keeps its map's markers and camera and draws them, with no tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Draws a grey background and each marker as a red dot at its Web Mercator position relative to
 * the camera (a 256 dp world at zoom 0), with its title above while its info window is shown.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
    }

    public GoogleMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xE5, 0xE3, 0xDF));
        double worldPx = 256.0 * Math.pow(2.0, map.zoom) * density;
        double cx = worldX(map.target);
        double cy = worldY(map.target);
        float radius = 6 * density;
        paint.setTextSize(14 * density);
        for (Marker m : map.markers) {
            LatLng p = m.getPosition();
            float x = (float) (getWidth() / 2.0 + (worldX(p) - cx) * worldPx);
            float y = (float) (getHeight() / 2.0 + (worldY(p) - cy) * worldPx);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, radius, paint);
            if (m.isInfoWindowShown()) {
                paint.setColor(Color.BLACK);
                float w = paint.measureText(m.getTitle());
                canvas.drawText(m.getTitle(), x - w / 2, y - radius * 2, paint);
            }
        }
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180.0) / 360.0;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
