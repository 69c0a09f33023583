/*
 * Animates a point between keyframes: an optional value callback is asked first, and if it returns
 * null, x and y are interpolated linearly. Each result is written into one shared PointF, so each
 * call overwrites the point returned earlier.
 */
package com.norrinix;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends KeyframeAnimation<PointF> {

    public final PointF tempPoint = new PointF();

    public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        PointF startPoint = keyframe.startValue;
        PointF endPoint = keyframe.endValue;

        if (valueCallback != null) {
            PointF value = valueCallback.getValue(
                    keyframe.startFrame, keyframe.endFrame, startPoint, endPoint,
                    keyframeProgress, getStartProgress(), getEndProgress());

            if (value != null) {
                return value;
            }
        }

        // Linear blend per axis: start (0,0), end (10,20) and progress 0.25 give (2.5,5).
        tempPoint.set(
                startPoint.x + ((endPoint.x - startPoint.x) * keyframeProgress),
                startPoint.y + ((endPoint.y - startPoint.y) * keyframeProgress));
        return tempPoint;
    }
}
