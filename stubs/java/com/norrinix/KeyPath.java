// Stand-in for the Lottie animation renderer's key path (com.norrinix.lottie, not served): names the
// animation contents a value callback applies to.
package com.norrinix;

public class KeyPath {
    public KeyPath(String... keys) {
    }
}
