// Stand-in for the image loader's request listener (com.norrinix.thirdparty.glide, not
// served). Returning true from a callback means the listener handled it and the target is left alone.
package com.norrinix.thirdparty.glide.request;

import com.norrinix.thirdparty.glide.load.DataSource;
import com.norrinix.thirdparty.glide.load.engine.GlideException;
import com.norrinix.thirdparty.glide.request.target.Target;

public interface RequestListener<R> {
    boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
            boolean isFirstResource);
}
