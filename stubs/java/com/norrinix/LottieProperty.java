// Stand-in for the Lottie animation renderer's property keys (com.norrinix.lottie, not served).
package com.norrinix;

import android.graphics.ColorFilter;

public interface LottieProperty {
    ColorFilter COLOR_FILTER = new ColorFilter();
}
