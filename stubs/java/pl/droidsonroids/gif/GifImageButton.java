// Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifImageButton): an ImageButton that shows a GifDrawable (its first frame).
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageButton;

public class GifImageButton extends ImageButton {

    public GifImageButton(Context context) {
        super(context);
    }
}
