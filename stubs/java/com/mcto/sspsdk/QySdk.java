// Stand-in for the iQIYI ad SDK (not served by any registry): only the members this project calls.
package com.mcto.sspsdk;

import android.content.Context;

public class QySdk {
    public static final String SDK_VERSION = "1.4.01";
    private static final QyClient CLIENT = new QyClient();

    public interface InitCallBack {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, QySdkConfig config, InitCallBack callBack) {
        if (callBack != null) {
            callBack.success();
        }
    }

    public static QyClient getAdClient() {
        return CLIENT;
    }
}
