// Stand-in for androidx.multidex (not served by any registry): a no-op, as the JVM needs no multidex.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
