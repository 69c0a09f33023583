package com.norrinix.loader.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.norrinix.ScreenUtils;

/**
 * An image view with rounded corners whose height follows its width by the image's
 * height-to-width rate once that is set.
 */
public class HorizonRoundCornImageView extends ImageView {
    public float heightWidthRate;

    public HorizonRoundCornImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int radius = ScreenUtils.dp2px(context, 6);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setHeightWidthRate(float rate) {
        // A zero width gives NaN or infinity, which is ignored.
        heightWidthRate = Float.isNaN(rate) || Float.isInfinite(rate) ? 0 : rate;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (heightWidthRate > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * heightWidthRate));
        }
    }
}
