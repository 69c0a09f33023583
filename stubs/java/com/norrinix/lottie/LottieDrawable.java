// Stand-in for the Lottie animation renderer's drawable (com.norrinix.lottie, whose library needs
// unserved dependencies): it records the playback settings and draws nothing.
package com.norrinix.lottie;

public class LottieDrawable {
    int repeatCount;
    int repeatMode;
    float progress;
    float scale = 1f;
    boolean animating;

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
