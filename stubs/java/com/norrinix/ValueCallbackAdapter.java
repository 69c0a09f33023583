// Stand-in for the Lottie animation renderer's fixed-value callback (com.norrinix.lottie, not served).
package com.norrinix;

public class ValueCallbackAdapter<T> {
    public ValueCallbackAdapter(T value) {
    }
}
