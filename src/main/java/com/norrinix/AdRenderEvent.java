/*
 * Records one render attempt: construct it with the start time, then call markSuccess or
 * markFailure once the render ends.
 */
package com.norrinix;

/** An express ad view finished rendering, or failed to. */
public class AdRenderEvent extends EventDispatcher.Event {
    public final long startRenderTime;
    public final AdInfo2 adInfo;
    public boolean success;
    public long costTime;
    public String errorMessage;
    public String errorCode;

    public AdRenderEvent(long startRenderTime, AdInfo2 adInfo) {
        this.startRenderTime = startRenderTime;
        this.adInfo = adInfo;
    }

    public void markSuccess() {
        success = true;
        // Elapsed wall-clock ms, e.g. started at 1000 and marked at 1250 gives 250.
        costTime = System.currentTimeMillis() - startRenderTime;
    }

    /**
     * Leaves success at its default false.
     */
    public void markFailure(String errorMessage, String errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
        costTime = System.currentTimeMillis() - startRenderTime;
    }
}
