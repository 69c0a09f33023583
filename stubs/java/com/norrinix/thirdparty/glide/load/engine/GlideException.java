// Stand-in for the image loader's load failure (com.norrinix.thirdparty.glide, not served).
package com.norrinix.thirdparty.glide.load.engine;

public class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
