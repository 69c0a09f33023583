package com.norrinix;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.widget.EdgeEffect;

import androidx.annotation.RequiresApi;

/**
 * Helper for accessing features in {@link EdgeEffect}.
 */
public final class EdgeEffectCompat {

    /**
     * Chosen once, when the class loads, from the running SDK level.
     */
    public static EdgeEffectBaseImpl IMPLEMENTATION;

    static {
        // The two-argument onPull exists only from API 21. Older platforms use the one-argument
        // form, which drops the displacement.
        if (Build.VERSION.SDK_INT >= 21) {
            IMPLEMENTATION = new EdgeEffectApi21Impl();
        } else {
            IMPLEMENTATION = new EdgeEffectBaseImpl();
        }
    }

    public EdgeEffect edgeEffect;

    /**
     * Construct a new EdgeEffectCompat for the provided context.
     */
    @Deprecated
    public EdgeEffectCompat(Context context) {
        edgeEffect = new EdgeEffect(context);
    }

    /**
     * Set the size of this edge effect in pixels.
     *
     * @param width  Effect width in pixels
     * @param height Effect height in pixels
     */
    @Deprecated
    public void setSize(int width, int height) {
        edgeEffect.setSize(width, height);
    }

    /**
     * Return true if this edge effect is finished and should no longer be drawn.
     *
     * @return true if this effect is finished
     */
    @Deprecated
    public boolean isFinished() {
        return edgeEffect.isFinished();
    }

    /**
     * Releases the effect and returns whether it has finished.
     */
    @Deprecated
    public boolean releaseAndCheckFinished() {
        // onRelease is called first, so the finished state reflects the released effect.
        edgeEffect.onRelease();
        return edgeEffect.isFinished();
    }

    /**
     * Immediately finish the current animation.
     */
    @Deprecated
    public void finish() {
        edgeEffect.finish();
    }

    /**
     * Pulls the effect by the given distance.
     *
     * @param deltaDistance Change in distance since the last call. Values may be negative.
     * @return always true
     */
    @Deprecated
    public boolean onPull(float deltaDistance) {
        edgeEffect.onPull(deltaDistance);
        return true;
    }

    @Deprecated
    public boolean pullWithDistance(float deltaDistance, float displacement) {
        // Same routing as pullEdgeEffect, applied to the wrapped effect. The return value is
        // always true.
        IMPLEMENTATION.pullDistance(edgeEffect, deltaDistance, displacement);
        return true;
    }

    /**
     * On API 21 or newer, invokes {@link EdgeEffect#onPull(float, float)}. On earlier
     * devices, invokes {@link EdgeEffect#onPull(float)} and ignores the displacement.
     *
     * @param edgeEffect    Edge effect to use
     * @param deltaDistance Change in distance since the last call. Values may be negative.
     * @param displacement  The displacement from the given x coordinate of the touch as a
     *                      range of 0 - 1.
     */
    public static void pullEdgeEffect(EdgeEffect edgeEffect, float deltaDistance,
                                      float displacement) {
        IMPLEMENTATION.pullDistance(edgeEffect, deltaDistance, displacement);
    }

    /**
     * Call when the effect absorbs an impact at the given velocity.
     *
     * @param velocity Velocity at impact in pixels per second.
     * @return always true
     */
    @Deprecated
    public boolean onAbsorb(int velocity) {
        edgeEffect.onAbsorb(velocity);
        return true;
    }

    /**
     * Draw into the provided canvas.
     *
     * @param canvas Canvas to draw into
     * @return true if drawing should continue beyond this frame to continue the
     * animation
     */
    @Deprecated
    public boolean drawEffect(Canvas canvas) {
        return edgeEffect.draw(canvas);
    }

    /**
     * Instantiated only by the static initializer when SDK_INT is at least 21.
     */
    @RequiresApi(21)
    public static class EdgeEffectApi21Impl extends EdgeEffectBaseImpl {
        @Override
        public void pullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            edgeEffect.onPull(deltaDistance, displacement);
        }
    }

    /**
     * Fallback for pre-21 platforms that ignores displacement.
     */
    public static class EdgeEffectBaseImpl {
        public void pullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            edgeEffect.onPull(deltaDistance);
        }
    }
}
