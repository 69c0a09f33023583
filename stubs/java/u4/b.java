// Stand-in for an obfuscated image loader (u4.b, not served by any registry), called as
// b.F(activity).c(uri).y1(imageView): decodes the image at a file://, file:///android_asset/... or
// content:// Uri with BitmapFactory and sets it on the view. A failed load leaves the view as it is.
package u4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

public class b {
    private static final String ASSET_PREFIX = "/android_asset/";
    private final Context context;
    private Uri uri;

    private b(Context context) {
        this.context = context;
    }

    public static b F(Activity activity) {
        return new b(activity);
    }

    public b c(Uri uri) {
        this.uri = uri;
        return this;
    }

    public void y1(ImageView view) {
        String path = uri.getPath();
        try (InputStream in = "file".equals(uri.getScheme()) && path != null && path.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(path.substring(ASSET_PREFIX.length()))
                : context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                Log.w("u4.b", "cannot decode " + uri);
            } else {
                view.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            Log.w("u4.b", "cannot load " + uri, e);
        }
    }
}
