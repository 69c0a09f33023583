// Stand-in for the image loader's request builder (com.norrinix.thirdparty.glide, whose AAR needs
// unserved dependencies): reads the image on a background thread (http/https URL, file path,
// file:// URI or file:///android_asset/...), decodes it with BitmapFactory and delivers it on the
// main thread. No caches.
package com.norrinix.thirdparty.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.norrinix.thirdparty.glide.load.DataSource;
import com.norrinix.thirdparty.glide.load.engine.DiskCacheStrategy;
import com.norrinix.thirdparty.glide.load.engine.GlideException;
import com.norrinix.thirdparty.glide.load.resource.bitmap.BitmapTransformation;
import com.norrinix.thirdparty.glide.request.RequestListener;
import com.norrinix.thirdparty.glide.request.RequestOptions;
import com.norrinix.thirdparty.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {
    private static final String ASSET = "file:///android_asset/";
    private static final ExecutorService LOADER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "image-loader");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final Object model;
    private RequestListener<Drawable> listener;
    private int width;
    private int height;
    private BitmapTransformation transformation;

    public RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        if (options.width > 0 && options.height > 0) {
            width = options.width;
            height = options.height;
        }
        if (options.transformation != null) {
            transformation = options.transformation;
        }
        return this;
    }

    public RequestBuilder listener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike Glide, this does not cancel an earlier load into the same view, so an older request
     * can finish last and replace a newer image; it also neither waits for the view's size nor
     * applies a transformation chosen from its scale type.
     */
    public void into(ImageView view) {
        into((Target<Drawable>) (resource, transition) -> view.setImageDrawable(resource));
    }

    public void into(Target<Drawable> target) {
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                bitmap = decode(read());
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = bitmap;
            Exception cause = error;
            new Handler(Looper.getMainLooper()).post(() -> deliver(result, cause, target));
        });
    }

    // Loads for the listener only.
    public void submit() {
        // Glide's submit returns a future that can be waited on for the result; this one returns
        // nothing, so the loaded image reaches only the listener.
        into((Target<Drawable>) null);
    }

    private boolean isRemote() {
        String s = String.valueOf(model);
        return s.startsWith("http://") || s.startsWith("https://");
    }

    private byte[] read() throws IOException {
        String s = String.valueOf(model);
        InputStream in;
        if (isRemote()) {
            HttpURLConnection connection = (HttpURLConnection) new URL(s).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            in = connection.getInputStream();
        } else if (s.startsWith(ASSET)) {
            in = context.getAssets().open(s.substring(ASSET.length()));
        } else {
            in = new FileInputStream(s.startsWith("file://") ? Uri.parse(s).getPath() : s);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // With an override size, the image is subsampled to no less than that size.
    private Bitmap decode(byte[] data) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("not a decodable image");
        }
        return transformation == null ? bitmap : transformation.transform(bitmap, width, height);
    }

    private void deliver(Bitmap bitmap, Exception cause, Target<Drawable> target) {
        if (bitmap == null) {
            GlideException e = new GlideException("Failed to load " + model + ": " + cause, cause);
            if ((listener == null || !listener.onLoadFailed(e, model, target, true)) && target != null) {
                target.onLoadFailed(null);
            }
            return;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // Glide also reports cache sources such as memory or disk; with no caches this stub
        // reports only REMOTE for http/https models and LOCAL otherwise.
        DataSource source = isRemote() ? DataSource.REMOTE : DataSource.LOCAL;
        if ((listener == null || !listener.onResourceReady(drawable, model, target, source, true))
                && target != null) {
            target.onResourceReady(drawable, null);
        }
    }
}
