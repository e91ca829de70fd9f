// A small stand-in for pl.droidsonroids.gif (android-gif-drawable): the served library decodes
// with a native library that cannot load on the JVM. It keeps only the members the app calls:
// an ImageView that layouts can name, showing a GifDrawable set on it.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
