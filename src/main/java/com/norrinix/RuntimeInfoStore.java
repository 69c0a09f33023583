package com.norrinix;

import android.content.ContentValues;
import android.content.Context;

/** The runtime_info table: the ad requests recorded while the runtime-info switch is on. */
public class RuntimeInfoStore extends RuntimeStore {

    public RuntimeInfoStore(Context context) {
        super(context, "runtime_info");
    }

    public void insert(RuntimeInfo info) {
        ContentValues values = new ContentValues();
        values.put("modify_d", now());
        values.put("ad_r_t", info.requestTime);
        values.put("ad_p", info.posId);
        values.put("ad_r_id", info.requestId);
        values.put("ad_r_d", info.detail);
        insert(values);
    }
}
