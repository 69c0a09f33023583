package com.norrinix.loader.adspace;

/**
 * An ad position, by the id the ad platform gives it.
 */
public class ReaperAdSpace {
    private final String posId;

    public ReaperAdSpace(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{posId=" + posId + "}";
    }
}
