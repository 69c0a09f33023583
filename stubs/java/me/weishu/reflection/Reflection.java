// Stand-in for the FreeReflection library's Reflection (not served by any registry): nothing to
// unseal here, so it reports success (0).
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}
