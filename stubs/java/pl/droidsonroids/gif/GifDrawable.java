// Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifDrawable), whose native decoder can't load on the JVM: shows the GIF file's first frame, decoded with BitmapFactory, without animation.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.MediaController;

import java.io.File;
import java.io.IOException;

/**
 * A still picture of the GIF's first frame. As a media player it is a zero-length clip that
 * never plays: start() and seekTo() do nothing.
 */
public class GifDrawable extends BitmapDrawable implements MediaController.MediaPlayerControl {

    /** Throws IOException when the file can't be read or decoded. */
    public GifDrawable(File file) throws IOException {
        super((Resources) null, firstFrame(file));
    }

    private static Bitmap firstFrame(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("Source is null");
        }
        if (!file.canRead()) {
            throw new IOException("Cannot read " + file);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("Cannot decode " + file);
        }
        return bitmap;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int position) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
