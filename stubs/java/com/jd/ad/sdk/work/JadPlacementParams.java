// Stand-in for the JD (JadYun) ad SDK (not served by any registry): only the members this project calls.
package com.jd.ad.sdk.work;

public class JadPlacementParams {
    private String placementId;
    private int skipTime;
    private boolean closeHide;

    public String getPlacementId() {
        return placementId;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public boolean isCloseHide() {
        return closeHide;
    }

    public static class Builder {
        private final JadPlacementParams params = new JadPlacementParams();

        public Builder setPlacementId(String placementId) {
            params.placementId = placementId;
            return this;
        }

        public Builder setSize(float width, float height) {
            return this;
        }

        public Builder setCloseHide(boolean closeHide) {
            params.closeHide = closeHide;
            return this;
        }

        /** Seconds the splash stays up before it dismisses itself. */
        public Builder setSkipTime(int skipTime) {
            params.skipTime = skipTime;
            return this;
        }

        public Builder setSplashAdClickAreaType(int type) {
            return this;
        }

        public Builder setTolerateTime(float tolerateTime) {
            return this;
        }

        public JadPlacementParams build() {
            return params;
        }
    }
}
