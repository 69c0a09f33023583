/*
 * Turns native ads into stream ads. Builder.build creates a StreamPolicy, which is a SupperPolicy
 * holding the StreamAdListener, and adds one NativePolicy to it. That native policy's listener
 * wraps each loaded NativeAdCallBack in a StreamAdCallBack, links the two with setTag, and hands
 * the whole list to onStreamAdLoaded. Later click and show events look the wrapper up through that
 * tag and forward it, and the wrapper's renderView reports render success or failure with itself
 * as the argument. setListener must be called before build.
 */
package com.norrinix.loader.policy;

import android.content.Context;
import android.view.View;

import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.StreamAdCallBack;
import com.norrinix.loader.listener.StreamAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the type name is overridden; getType, getTimeOut, getListener and the policy map come from
 * SupperPolicy.
 */
public class StreamPolicy extends SupperPolicy {
    public static final String TAG = "StreamPolicy";

    @Override
    public String getTypeName() {
        return "POLICY_STREAM";
    }

    public static class Builder implements AdRequestPolicyBuilder {
        public StreamAdListener mListener;
        public Context mContext;

        /**
         * The same context reference is checked twice, then only its application context is kept;
         * that is the context renderView later passes to renderAdView.
         */
        public Builder(Context context) {
            Preconditions.checkNotNull(context, "context\u4e0d\u80fd\u4e3anull");
            Preconditions.checkNotNull(context, "adSize\u4e0d\u80fd\u4e3anull");
            this.mContext = context.getApplicationContext();
        }


        /**
         * The anonymous listener reads the builder's mListener field when each event arrives, not
         * when this method runs, so a later setListener call changes where events go.
         */
        private NativePolicy.Builder createNativePolicyBuilder() {
            return new NativePolicy.Builder().setListener(new NativeAdListener() {
                @Override
                public void onAdLoadedNative(List<NativeAdCallBack> data) {
                    Logger.d(TAG, "createNativePolicyBuilder#onAdLoadedNative" + data.size());
                    // An empty list sends no callback at all; for example, zero loaded ads mean
                    // onStreamAdLoaded is never called.
                    if (!data.isEmpty()) {
                        // One wrapper per native ad, added in the same order as data.
                        List<StreamAdCallBack> list = new ArrayList<>(data.size());

                        for (NativeAdCallBack nativeCallBack : data) {
                            // Each wrapper method delegates to the nativeCallBack captured for
                            // this loop pass.
                            final StreamAdCallBack streamAdCallBack = new StreamAdCallBack() {
                                @Override
                                public View getExpressAdView() {
                                    Logger.d(TAG, "createNativePolicyBuilder#onAdLoadedNative#getExpressAdView");
                                    return nativeCallBack.getAdView();
                                }

                                @Override
                                public int getVideoDuration() {
                                    return nativeCallBack.getAdInfo().getVideoDuration();
                                }

                                @Override
                                public boolean isAdValidity() {
                                    return nativeCallBack.isAdValidity();
                                }

                                @Override
                                public void releaseAd() {
                                    Logger.d(TAG, "createNativePolicyBuilder#onAdLoadedNative#releaseAd");
                                    nativeCallBack.destroyNativeAd();
                                    nativeCallBack.setTag(null);
                                }

                                @Override
                                public void renderView() {
                                    Logger.d(TAG, "createNativePolicyBuilder#onAdLoadedNative#renderView");
                                    // Rendering always uses the fixed stream layout and these view
                                    // ids.
                                    NativeViewBinder nativeViewBinder = new NativeViewBinder()
                                            .setLayoutId(R.layout.reaper_stream_layout)
                                            .setMainImageView(R.id.reaper_stream_image_view)
                                            .setVideoView(R.id.reaper_stream_video_view)
                                            .setAdSourceView(R.id.ad_flag_source_stream);

                                    // Inside the render listener, this would mean the render
                                    // listener, so the wrapper is captured here to report with.
                                    final StreamAdCallBack thisAdCallBack = this;
                                    nativeCallBack.renderAdView(mContext,
                                            nativeViewBinder,
                                            new NativeAdRenderListener() {
                                                @Override
                                                public void onRenderFail(NativeAdCallBack data,
                                                                         String msg) {
                                                    Logger.d(TAG,
                                                            "createNativePolicyBuilder#onAdLoadedNative#renderView#onRenderFail mgs: " + msg);
                                                    // The error code passed on is always 0.
                                                    mListener.onRenderFail(thisAdCallBack, msg, 0);
                                                }

                                                @Override
                                                public void onRenderSuccess(NativeAdCallBack data) {
                                                    Logger.d(TAG,
                                                            "createNativePolicyBuilder#onAdLoadedNative#renderView#onRenderSuccess");
                                                    mListener.onRenderSuccess(thisAdCallBack);
                                                }
                                            });
                                }

                                @Override
                                public void resumeVideo() {
                                    nativeCallBack.resumeVideo();
                                }
                            };
                            // The native ad info is copied onto the wrapper before the list is
                            // delivered.
                            streamAdCallBack.setAdInfo(nativeCallBack.getAdInfo());
                            // This tag is the only link from a native event back to its wrapper;
                            // onNativeAdClick and onNativeAdShow read it.
                            nativeCallBack.setTag(streamAdCallBack);
                            list.add(streamAdCallBack);
                        }
                        mListener.onStreamAdLoaded(list);
                    }
                }

                @Override
                public void onFailed(String requestId, String errMsg) {
                    // A load failure is only logged; the StreamAdListener is not told.
                    Logger.e(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
                }

                @Override
                public void onNativeAdClick(NativeAdCallBack data) {
                    Logger.d(TAG,
                            "createNativePolicyBuilder#onNativeAdClick. uuid: " + data.getUUID());
                    // Null once releaseAd has cleared the tag, in which case the click is dropped.
                    StreamAdCallBack streamAdCallBack = (StreamAdCallBack) data.getTag();
                    if (streamAdCallBack != null) {
                        mListener.onAdClicked(streamAdCallBack);
                    }
                }

                @Override
                public void onNativeAdDismiss(NativeAdCallBack data) {
                    // Dismiss events are logged and not forwarded.
                    Logger.d(TAG, "createNativePolicyBuilder#onNativeAdDismiss. uuid: "
                            + data.getUUID()
                            + ", ignore");
                }

                @Override
                public void onNativeAdShow(NativeAdCallBack data) {
                    Logger.d(TAG, "createNativePolicyBuilder#onNativeAdShow. uuid: " + data.getUUID());
                    StreamAdCallBack streamAdCallBack = (StreamAdCallBack) data.getTag();
                    if (streamAdCallBack != null) {
                        mListener.onAdShow(streamAdCallBack);
                    }
                }
            });
        }

        /**
         * The policy map is keyed by getType, so calling this twice replaces the first native
         * policy with a newly built one.
         */
        public void addPolicy(StreamPolicy supperPolicy) {
             supperPolicy.addRequestPolicy(createNativePolicyBuilder().build());
        }

        @Override
        public AdRequestPolicy build() {
            // A missing listener is rejected here, before the policy is built.
            Preconditions.checkNotNull(mListener, "\u5fc5\u987b\u8bbe\u7f6eTemplateBannerAdListener");
            // The listener is also checked by the SupperPolicy constructor.
            StreamPolicy supperPolicy = new StreamPolicy(this.mListener);
            Logger.d(TAG, "build.");
            addPolicy(supperPolicy);

            return supperPolicy;
        }

        public Builder setListener(StreamAdListener listener) {
            Preconditions.checkNotNull(listener, "listener\u4e0d\u80fd\u4e3anull");
            mListener = listener;
            return this;
        }
    }

    private StreamPolicy(StreamAdListener adListener) {
        super(adListener);
    }
}
