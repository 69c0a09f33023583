// Stand-in for the DCloud WeChat sign-in service's callback activity (not served by any registry):
// with no sign-in service to hand the callback to, the screen just finishes.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
