/*
 * Reuses the inherited callback activity as-is, adding no members or behavior.
 */
package com.welsaren.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
 
}
