// Stand-in for the TT (Pangle) ad SDK (not served by any registry): only the members this project calls.
package com.bytedance.sdk.openadsdk.multipro;

import com.bytedance.sdk.openadsdk.TTFileProvider;

/** A provider that serves nothing, as TTFileProvider. */
public class TTMultiProvider extends TTFileProvider {
}
