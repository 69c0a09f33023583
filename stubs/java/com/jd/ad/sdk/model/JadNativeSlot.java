// Stand-in for the JD (JadYun) ad SDK (not served by any registry): only the members this project calls.
package com.jd.ad.sdk.model;

public class JadNativeSlot {
    private String placementId;

    public String getPlacementId() {
        return placementId;
    }

    public static class Builder {
        private final JadNativeSlot slot = new JadNativeSlot();

        public Builder setPlacementId(String placementId) {
            slot.placementId = placementId;
            return this;
        }

        public Builder setImageSize(float width, float height) {
            return this;
        }

        public JadNativeSlot build() {
            return slot;
        }
    }
}
