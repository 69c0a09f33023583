package com.norrinix;

import com.norrinix.thirdparty.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link ResourceLoader} that wraps an {@link InputStream} in a marked {@link
 * RecyclableBufferedInputStream} so it can be reset and read again.
 */
public final class BufferedStreamResource implements ResourceLoader<InputStream> {
    // 5mb.
    public static final int MARK_LIMIT = 5 * 1024 * 1024;

    /**
     * MARK_LIMIT is 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public final RecyclableBufferedInputStream stream;

    public BufferedStreamResource(InputStream is, ByteArrayPool byteArrayPool) {
        stream = new RecyclableBufferedInputStream(is, byteArrayPool);
        // Marked at construction so rewindAndGet can return to the start. Under InputStream rules,
        // reading past MARK_LIMIT bytes may make reset fail with an IOException.
        stream.mark(MARK_LIMIT);
    }

    @Override
    public void cleanup() {
        stream.b();
    }

    @Override
    @NonNull
    public InputStream rewindAndGet() throws IOException {
        // Every call rewinds, so each consumer starts reading from byte 0.
        stream.reset();
        return stream;
    }

    /** Factory for producing {@link BufferedStreamResource} from wrapped {@link InputStream}s. */
    public static final class Factory implements ResourceLoader.Factory<InputStream> {
        public final ByteArrayPool pool;

        public Factory(ByteArrayPool byteArrayPool) {
            this.pool = byteArrayPool;
        }

        @Override
        @NonNull
        public ResourceLoader<InputStream> build(InputStream is) {
            return new BufferedStreamResource(is, pool);
        }

        @Override
        @NonNull
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }
    }
}
