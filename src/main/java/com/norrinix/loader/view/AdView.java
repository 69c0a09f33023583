package com.norrinix.loader.view;

import android.app.Activity;
import android.content.Context;

import com.norrinix.loader.ReaperApi;

/**
 * Base of the ads that the SDK requests and draws itself: holds the position and the API the
 * request goes through.
 */
public abstract class AdView {
    public Context mContext;
    public ReaperApi mReaperApi;
    public String mPosId;

    public AdView(Context context) {
        mContext = context;
    }

    /**
     * Starts the request.
     */
    public void create(Activity activity) {
    }

    public static class Builder {
        public Context context;
        public ReaperApi reaperApi;
        public String posId;

        public Builder(Context context) {
            this.context = context;
        }

        public void setReaperApi(ReaperApi reaperApi) {
            this.reaperApi = reaperApi;
        }

        public void setPosId(String posId) {
            this.posId = posId;
        }

        public void build(AdView adView) {
            adView.mReaperApi = reaperApi;
            adView.mPosId = posId;
        }
    }
}
