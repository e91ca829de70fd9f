// A small stand-in for pl.droidsonroids.gif (android-gif-drawable): the served library decodes
// with a native library that cannot load on the JVM. It keeps only the members the app calls.
package pl.droidsonroids.gif;

public interface AnimationListener {

    /** Called after each full pass over the frames; loopNumber counts from 0. */
    void onAnimationCompleted(int loopNumber);
}
