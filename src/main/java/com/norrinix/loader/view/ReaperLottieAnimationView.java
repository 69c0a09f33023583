/*
 * Reads custom view attributes for a Lottie animation view and applies them before passing the
 * same attributes to the parent's init. One animation source is chosen from a raw resource, an
 * asset file name or a URL. Playback flags, repeat settings, image folder, progress, merge paths,
 * a whole-animation color filter and scale are then applied in a fixed order, so a later setting
 * can override an earlier one. The styled attributes are recycled before the parent init runs.
 */
package com.norrinix.loader.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import com.norrinix.KeyPath;
import com.norrinix.LottieProperty;
import androidx.annotation.Nullable;
import com.norrinix.SimpleColorFilter;
import com.norrinix.ValueCallbackAdapter;
import com.norrinix.loader.R;
import com.norrinix.lottie.LottieAnimationView;

public class ReaperLottieAnimationView extends LottieAnimationView {

    public ReaperLottieAnimationView(Context context) {
        super(context);
    }

    public ReaperLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaperLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every attribute read here comes from one styleable array, which stays valid only until the
     * recycle call at the end.
     */
    @Override
    public void init(@Nullable AttributeSet attrs) {
        TypedArray ta =
                getContext().obtainStyledAttributes(attrs, R.styleable.Reaper_LottieAnimationView);
        // Sources are not loaded in a layout editor preview, but the playback and display
        // attributes below are still read there.
        if (!isInEditMode()) {
            boolean hasRawRes =
                    ta.hasValue(R.styleable.Reaper_LottieAnimationView_reaper_lottie_rawRes);
            boolean hasFileName =
                    ta.hasValue(R.styleable.Reaper_LottieAnimationView_reaper_lottie_fileName);
            boolean hasUrl = ta.hasValue(R.styleable.Reaper_LottieAnimationView_reaper_lottie_url);
            // Raw resource and file name together are rejected. A URL is used only when neither of
            // them is present, so rawRes plus url loads the raw resource and ignores the URL.
            if (hasRawRes && hasFileName) {
                throw new IllegalArgumentException("lottie_rawRes and lottie_fileName cannot be used at the same time. Please use only one at once.");
            } else if (hasRawRes) {
                int rawResId = ta.getResourceId(R.styleable.Reaper_LottieAnimationView_reaper_lottie_rawRes, 0);
                // A resource id of 0 means the attribute held no usable reference, so nothing is
                // loaded.
                if (rawResId != 0) {
                    setAnimation(rawResId);
                }
            } else if (hasFileName) {
                String fileName = ta.getString(R.styleable.Reaper_LottieAnimationView_reaper_lottie_fileName);
                if (fileName != null) {
                    setAnimation(fileName);
                }
            } else if (hasUrl) {
                String url = ta.getString(R.styleable.Reaper_LottieAnimationView_reaper_lottie_url);
                if (url != null) {
                    setAnimationFromUrl(url);
                }
            }
        }

        // Sets two inherited flags rather than starting playback here.
        if (ta.getBoolean(R.styleable.Reaper_LottieAnimationView_reaper_lottie_autoPlay, false)) {
            wasAnimatingWhenDetached = true;
            autoPlay = true;
        }

        if (ta.getBoolean(R.styleable.Reaper_LottieAnimationView_reaper_lottie_loop, false)) {
            lottieDrawable.setRepeatCount(ValueAnimator.INFINITE);
        }

        if (ta.hasValue(R.styleable.Reaper_LottieAnimationView_reaper_lottie_repeatMode)) {
            setRepeatMode(ta.getInt(R.styleable.Reaper_LottieAnimationView_reaper_lottie_repeatMode, ValueAnimator.RESTART));
        }

        // Applied after the loop flag, so an explicit count wins: loop true with repeatCount 2
        // ends with a count of 2.
        if (ta.hasValue(R.styleable.Reaper_LottieAnimationView_reaper_lottie_repeatCount)) {
            setRepeatCount(ta.getInt(R.styleable.Reaper_LottieAnimationView_reaper_lottie_repeatCount, ValueAnimator.INFINITE));
        }

        setImageAssetsFolder(ta.getString(R.styleable.Reaper_LottieAnimationView_reaper_lottie_imageAssetsFolder));

        setProgress(ta.getFloat(R.styleable.Reaper_LottieAnimationView_reaper_lottie_progress, 0));
        enableMergePathsForKitKatAndAbove(ta.getBoolean(R.styleable.Reaper_LottieAnimationView_reaper_lottie_enableMergePathsForKitKatAndAbove, false));

        if (ta.hasValue(R.styleable.Reaper_LottieAnimationView_reaper_lottie_colorFilter)) {
            SimpleColorFilter filter = new SimpleColorFilter(
                    ta.getColor(R.styleable.Reaper_LottieAnimationView_reaper_lottie_colorFilter, Color.TRANSPARENT));
            // The wildcard key path targets every layer, tinting the whole animation with the one
            // color.
            KeyPath keyPath = new KeyPath("**");
            ValueCallbackAdapter<ColorFilter> callback = new ValueCallbackAdapter<>(filter);
            addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
        }

        if (ta.hasValue(R.styleable.Reaper_LottieAnimationView_reaper_lottie_scale)) {
            lottieDrawable.setScale(ta.getFloat(R.styleable.Reaper_LottieAnimationView_reaper_lottie_scale, 1f));
        }

        // Released before delegating to the parent; the array must not be read after this call.
        ta.recycle();
        super.init(attrs);
    }
}
