/*
 * Decodes bitmaps from byte buffers by handing the work to a Downsampler: handles asks the
 * downsampler whether it accepts the buffer, and decode turns the buffer into an InputStream and
 * passes it on with the requested width, height and options.
 */
package com.norrinix;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** Decodes {@link Bitmap}s from {@link ByteBuffer}s. */
public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    public final Downsampler downsampler;

    public ByteBufferBitmapDecoder(Downsampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
        return downsampler.handles(source);
    }

    @Override
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height,
                                        @NonNull Options options)
            throws IOException {
        InputStream is = ByteBufferUtil.toStream(source);
        return downsampler.decode(is, width, height, options);
    }
}
