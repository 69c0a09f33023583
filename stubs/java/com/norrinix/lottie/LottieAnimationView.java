// Stand-in for the Lottie animation view (com.norrinix.lottie, whose library needs unserved
// dependencies): a plain ImageView that records what it is told to play. It renders no Lottie JSON.
package com.norrinix.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrinix.KeyPath;
import com.norrinix.ValueCallbackAdapter;

public class LottieAnimationView extends ImageView {
    protected final LottieDrawable lottieDrawable = new LottieDrawable();
    // Play when attached to a window.
    protected boolean autoPlay;
    protected boolean wasAnimatingWhenDetached;

    public LottieAnimationView(Context context) {
        super(context);
        init(null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    // Subclasses read their attributes here. The stand-in has none of its own.
    protected void init(AttributeSet attrs) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay || wasAnimatingWhenDetached) {
            playAnimation();
            autoPlay = false;
            wasAnimatingWhenDetached = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        wasAnimatingWhenDetached |= lottieDrawable.animating;
        lottieDrawable.animating = false;
        super.onDetachedFromWindow();
    }

    // The animation sources are not read, as nothing is rendered.
    public void setAnimation(String assetName) {
    }

    public void setAnimation(int rawRes) {
    }

    public void setAnimationFromUrl(String url) {
    }

    public void setImageAssetsFolder(String folder) {
    }

    public void enableMergePathsForKitKatAndAbove(boolean enable) {
    }

    public <T> void addValueCallback(KeyPath keyPath, T property, ValueCallbackAdapter<T> callback) {
    }

    public void playAnimation() {
        lottieDrawable.animating = true;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setRepeatCount(int count) {
        lottieDrawable.setRepeatCount(count);
    }

    public void setRepeatMode(int mode) {
        lottieDrawable.repeatMode = mode;
    }

    public void setProgress(float progress) {
        lottieDrawable.progress = progress;
    }
}
