// Stand-in for the iQIYI ad SDK (not served by any registry): only the members this project calls.
package com.mcto.sspsdk;

/**
 * Keeps only the code id, ad type and ad count (default 1) that a builder sets; setTimeOut and the
 * builder's other options are accepted and ignored here.
 */
public class QyAdSlot {
    String codeId;
    int adType;
    int adCount = 1;

    public static BuilderNative newQyBannerAdSlot() {
        return new BuilderNative();
    }

    public static BuilderNative newQyAwardAdSlot() {
        return new BuilderNative();
    }

    public static BuilderNative newQySplashAdSlot() {
        return new BuilderNative();
    }

    public static BuilderNative newQyNativeAdSlot() {
        return new BuilderNative();
    }

    public void setTimeOut(int timeOut) {
    }

    /** One builder serves every slot kind; options the stand-in has no use for are accepted and ignored. */
    public static class BuilderNative {
        private final QyAdSlot slot = new QyAdSlot();

        public BuilderNative codeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public BuilderNative adType(int adType) {
            slot.adType = adType;
            return this;
        }

        public BuilderNative adCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public BuilderNative bannerStyle(QyBannerStyle style) {
            return this;
        }

        public BuilderNative supportNegativeFeedback(boolean support) {
            return this;
        }

        public BuilderNative isMute(boolean mute) {
            return this;
        }

        public BuilderNative mute(boolean mute) {
            return this;
        }

        public BuilderNative rewardVideoAdOrientation(int orientation) {
            return this;
        }

        public BuilderNative videoAdOrientation(int orientation) {
            return this;
        }

        public BuilderNative videoPlayOption(QyVideoPlayOption option) {
            return this;
        }

        public BuilderNative autoDownloadInLandingPage(boolean auto) {
            return this;
        }

        public BuilderNative supportPreRequest(boolean support) {
            return this;
        }

        public BuilderNative setSupportPreRequest(boolean support) {
            return this;
        }

        public BuilderNative timeout(int timeout) {
            return this;
        }

        public QyAdSlot build() {
            return slot;
        }
    }
}
