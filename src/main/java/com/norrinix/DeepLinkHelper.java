/*
 * Holds one deep link record for an app package and converts it to ContentValues keyed by the
 * reaper_deeplink_info columns. parseResult builds a record from string fields, turning the
 * request time into a long.
 */
package com.norrinix;

import android.content.ContentValues;

/**
 * Deeplink data of an app package, a row of reaper_deeplink_info.
 */
public class DeepLinkHelper {

    public static class DeepLinkResult {
        public String packageName;
        public String pubId;
        public long requestTime;
        public String transData;
        public String pullCommDeeplink;

        public static DeepLinkResult parseResult(String packageName, String pubId, String requestTime,
                                                 String transData, String pullCommDeeplink) {
            DeepLinkResult result = new DeepLinkResult();
            result.packageName = packageName;
            result.pubId = pubId;
            try {
                // A non-numeric or null time becomes 0, because Long.parseLong throws
                // NumberFormatException for both. For example, "1700" gives 1700 and "abc" gives
                // 0.
                result.requestTime = Long.parseLong(requestTime);
            } catch (NumberFormatException e) {
                result.requestTime = 0;
            }
            result.transData = transData;
            result.pullCommDeeplink = pullCommDeeplink;
            return result;
        }

        public String getPackageName() {
            return packageName;
        }

        public long getRequestTime() {
            return requestTime;
        }

        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("package_name", packageName);
            values.put("pub_id", pubId);
            // The time is stored as text, and parseResult reads that text back to the same long.
            values.put("request_time", String.valueOf(requestTime));
            values.put("trans_data", transData);
            values.put("pull_comm_deeplink", pullCommDeeplink);
            return values;
        }

        @Override
        public String toString() {
            // Prints the column-to-value form of the record, which is handy for logging rows.
            return toContentValues().toString();
        }
    }
}
