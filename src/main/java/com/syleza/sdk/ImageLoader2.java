package com.syleza.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images into the app's cache folder, one sub-folder per key, one file per URL (named
 * by the SHA-1 of the URL), and decodes them from there.
 */
class ImageLoader2 {

    private static File cacheFile(Context context, String url, String key) {
        File dir = new File(context.getCacheDir(), key);
        dir.mkdirs();
        return new File(dir, SdkUtils.sha1(url));
    }

    /**
     * Fetches the image at url into the cache, replacing any earlier copy. A failed or non-200
     * download throws and leaves no file behind.
     */
    static void downloadImage(Context context, String url, String key) throws IOException {
        File file = cacheFile(context, url, key);
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            if (!part.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
            SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, Constants.REQUESTS_TAG, "downloaded %s", url);
        } finally {
            SdkUtils.closeQuietly(in);
            SdkUtils.closeQuietly(out);
            part.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Decodes the cached copy of url, downloading it first if it is not cached yet. Throws if the
     * image cannot be fetched or decoded.
     */
    static Bitmap loadBitmap(Context context, String url, String key) throws IOException {
        File file = cacheFile(context, url, key);
        if (!file.exists()) {
            downloadImage(context, url, key);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("cannot decode image " + url);
        }
        return bitmap;
    }
}
