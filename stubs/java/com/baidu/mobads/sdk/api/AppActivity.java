// Stand-in for the Baidu ad SDK (not served by any registry): its landing-page activity, which the
// project only names in a manifest check.
package com.baidu.mobads.sdk.api;

import android.app.Activity;

public class AppActivity extends Activity {
}
