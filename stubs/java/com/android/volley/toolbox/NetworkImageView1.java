// Stand-in for NetworkImageView1 of the app's Volley fork (com.android.volleylib.toolbox.NetworkImageView1): Volley's NetworkImageView that also takes a Bitmap as its default image.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * setDefaultImageResId(Bitmap) makes the bitmap the default image, shown at once unless the
 * network image for the current URL is already showing (a bundled picture that arrives after
 * the request started still replaces the placeholder).
 */
public class NetworkImageView1 extends NetworkImageView {

    private Bitmap defaultBitmap;
    private String url;
    private boolean networkImageShown;

    public NetworkImageView1(Context context) {
        super(context);
    }

    public NetworkImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(Bitmap bitmap) {
        defaultBitmap = bitmap;
        setDefaultImageBitmap(bitmap);
        if (!networkImageShown) {
            super.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setDefaultImageResId(int defaultImage) {
        defaultBitmap = null;
        super.setDefaultImageResId(defaultImage);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Volley keeps what it shows when the URL is the same one.
        if (url == null ? this.url != null : !url.equals(this.url)) {
            networkImageShown = false;
        }
        this.url = url;
        super.setImageUrl(url, imageLoader);
    }

    /** Volley shows the loaded image, and a Bitmap default, through here. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null && bm != defaultBitmap) {
            networkImageShown = true;
        }
        super.setImageBitmap(bm);
    }
}
