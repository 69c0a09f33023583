package com.norrinix;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/** The ad reporting data kept in the runtime store: the adinfo and ad_trace tables. */
public class AdReporter {
    public static final String TAG = "AdReporter";

    public static void clearQdasInfo(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ProviderUris.uri(context, "adinfo"), null, null);
        resolver.delete(ProviderUris.uri(context, "ad_trace"), null, null);
    }

    /** Records an error report, with its JSON detail, in ad_trace. */
    public static void report(Context context, AdErrorReport report, String detail) {
        report.detail = detail;
        record(context, report);
    }

    /**
     * While the runtime-info switch is on, records the event in ad_trace (time, its ad's uuid, its
     * name as action, its fields as JSON) and a loaded ad (AdLoadTask) in adinfo.
     */
    public static void record(Context context, EventDispatcher.Event event) {
        if (ProviderUris.switchStatus == 0 || context == null) {
            return;
        }
        try {
            JSONObject fields = event.toJson();
            JSONObject ad = fields.getJSONObject("adInfo");
            String uuid = ad == null ? "" : ad.getString(AdInfo2.UUID_KEY);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(RuntimeDbHelper.TIME_COLUMN, RuntimeStore.now());
            values.put(RuntimeDbHelper.UUID_COLUMN, uuid);
            values.put(RuntimeDbHelper.ACTION_COLUMN, event.getClass().getSimpleName());
            values.put(RuntimeDbHelper.EXTRA_COLUMN, fields.toString());
            resolver.insert(ProviderUris.uri(context, "ad_trace"), values);
            if (event instanceof AdLoadTask && ad != null) {
                values = new ContentValues();
                values.put(RuntimeDbHelper.TIME_COLUMN, RuntimeStore.now());
                values.put(RuntimeDbHelper.REQUEST_ID_COLUMN, String.valueOf(ad.getOrDefault(AdInfo2.REQUEST_ID, "")));
                values.put(RuntimeDbHelper.UUID_COLUMN, uuid);
                values.put(RuntimeDbHelper.AD_COLUMN, ad.toString());
                resolver.insert(ProviderUris.uri(context, "adinfo"), values);
            }
        } catch (Exception e) {
            Logger.error(TAG, "record error:" + e.getMessage());
        }
    }
}
