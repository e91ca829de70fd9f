// A small stand-in for pl.droidsonroids.gif (android-gif-drawable): the served library decodes
// with a native library that cannot load on the JVM. It keeps only the members the app calls and
// hands the GIF decoding to Glide's gifdecoder.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a GIF resource: starts when created, shows each frame for its delay (timed on the main
 * thread), tells the listeners after each full pass, and stops on the last frame after the loop
 * count (0 = forever; by default the GIF's own count).
 */
public class GifDrawable extends Drawable {

    private final GifDecoder decoder;
    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };
    private Bitmap frame;
    private int loopCount;
    private int loopsDone;

    public GifDrawable(Resources res, int id) throws IOException {
        byte[] data = readAll(res.openRawResource(id));
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            throw new IOException("not a GIF or no frames: resource " + id);
        }
        decoder = new StandardGifDecoder(new BitmapProvider());
        decoder.setData(header, data);
        width = header.getWidth();
        height = header.getHeight();
        loopCount = decoder.getTotalIterationCount();
        decoder.advance();
        frame = decoder.getNextFrame();
        if (frame == null) {
            throw new IOException("cannot decode the first frame: resource " + id);
        }
        handler.postDelayed(nextFrame, decoder.getNextDelay());
    }

    /** Number of passes to play; 0 plays forever. */
    public void setLoopCount(int loopCount) {
        if (loopCount < 0) {
            throw new IllegalArgumentException("loopCount < 0: " + loopCount);
        }
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    private void advance() {
        if (decoder.getCurrentFrameIndex() == decoder.getFrameCount() - 1) {
            int loopNumber = loopsDone++;
            for (AnimationListener listener : listeners) {
                listener.onAnimationCompleted(loopNumber);
            }
            if (loopCount != 0 && loopsDone >= loopCount) {
                return; // stays on the last frame
            }
        }
        decoder.advance();
        Bitmap next = decoder.getNextFrame();
        if (next == null) {
            return; // a broken frame ends the animation on the one shown
        }
        Bitmap old = frame;
        frame = next;
        old.recycle();
        invalidateSelf();
        handler.postDelayed(nextFrame, decoder.getNextDelay());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Plain allocation for the decoder: new Bitmaps and arrays, recycled Bitmaps on release. */
    private static class BitmapProvider implements GifDecoder.BitmapProvider {

        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            Bitmap.Config c = config != null ? config : Bitmap.Config.ARGB_8888;
            return Bitmap.createBitmap(width, height, c);
        }

        @Override
        public void release(Bitmap bitmap) {
            bitmap.recycle();
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
