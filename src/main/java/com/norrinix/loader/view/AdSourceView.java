/*
 * Both inflate overloads read the same params JSON and rebuild the row from scratch. The row holds
 * the ad logo or else the flag text, then the source logo if there is one, and the source name
 * when present. A logo comes from a bitmap in params or, if there is none, from a URL loaded by
 * ImageLoader.
 */
package com.norrinix.loader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.AdInfo2;
import com.norrinix.ImageLoader;
import com.norrinix.ScreenUtils;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.R;

/**
 * The ad's flag and source: the network's ad logo (or the word "广告"), the source's logo and its
 * name, in one row.
 */
public class AdSourceView extends LinearLayout {

    public AdSourceView(Context context) {
        this(context, null);
    }

    public AdSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The mask background and the 4 dp horizontal padding are set once here, and show only
        // swaps the children.
        setBackgroundResource(R.drawable.reaper_bg_mask);
        int padding = ScreenUtils.dp2px(context, 4);
        setPadding(padding, 0, padding, 0);
    }

    public void inflate(AdInfoBase adInfo) {
        show(adInfo.getParams());
    }

    public void inflate(AdInfo2 adInfo) {
        show(adInfo.getParams());
    }

    private void show(JSONObject params) {
        // Clears the previous ad's children so that a reused view does not stack logos from two
        // ads.
        removeAllViews();
        setVisibility(VISIBLE);
        // The flag text stands in only when there is neither an ad logo bitmap nor a URL. The
        // source logo has no such fallback.
        if (!addLogo(params.get(AdInfo2.AD_LOGO), params.getString(AdInfo2.AD_LOGO_URL))) {
            addText(getContext().getString(R.string.reaper_ad_flag_text));
        }
        addLogo(params.get(AdInfo2.SOURCE_LOGO), params.getString(AdInfo2.SOURCE_LOGO_URL));
        String source = params.getString(AdInfo2.SOURCE);
        if (!TextUtils.isEmpty(source)) {
            addText(source);
        }
    }

    // A bitmap wins over a URL. Returns false when there is neither.
    private boolean addLogo(Object bitmap, String url) {
        // Any object that is not a Bitmap, null included, counts as no bitmap, so with an empty
        // URL nothing is added.
        if (!(bitmap instanceof Bitmap) && TextUtils.isEmpty(url)) {
            return false;
        }
        ImageView logo = new ImageView(getContext());
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (bitmap instanceof Bitmap) {
            logo.setImageBitmap((Bitmap) bitmap);
        } else {
            ImageLoader.with(getContext()).load(url).into(logo);
        }
        // Every logo gets the same fixed flag width and height from dimens, whichever logo it is.
        addView(logo, new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.reaper_common_ad_flag_width),
                getResources().getDimensionPixelSize(R.dimen.reaper_common_ad_flag_height)));
        return true;
    }

    private void addText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(10);
        textView.setTextColor(getResources().getColor(R.color.reaper_white));
        addView(textView);
    }
}
