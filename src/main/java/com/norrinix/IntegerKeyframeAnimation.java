/*
 * Keyframe animation over Integer values, whose createKeyframeAnimation wraps the inherited
 * keyframes list in a KeyframeAnimationImpl.
 */
package com.norrinix;

import com.norrinix.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.List;

public class IntegerKeyframeAnimation extends KeyframeAnimation2<Integer, Integer> {

    public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> createKeyframeAnimation() {
        return new KeyframeAnimationImpl(keyframes);
    }
}
