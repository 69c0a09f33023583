// Stand-in for the blur transformation used with the image loader (not served): scales the bitmap
// down by `sampling`, then runs a box blur of `radius` along rows and then columns.
package com.norrinix.thirdparty.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurTransformation extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        int w = Math.max(1, toTransform.getWidth() / sampling);
        int h = Math.max(1, toTransform.getHeight() / sampling);
        int[] px = new int[w * h];
        Bitmap.createScaledBitmap(toTransform, w, h, true).getPixels(px, 0, w, 0, 0, w, h);
        blur(px, w, h, 1, w);
        blur(px, h, w, w, 1);
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    // Averages each pixel with its neighbours within radius along `lines` lines of n pixels.
    private void blur(int[] px, int n, int lines, int step, int lineStep) {
        int[] line = new int[n];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < n; i++) {
                line[i] = px[l * lineStep + i * step];
            }
            for (int i = 0; i < n; i++) {
                int from = Math.max(0, i - radius), to = Math.min(n - 1, i + radius);
                int[] sum = new int[4];
                for (int k = from; k <= to; k++) {
                    for (int c = 0; c < 4; c++) {
                        sum[c] += (line[k] >>> (c * 8)) & 0xff;
                    }
                }
                int count = to - from + 1, out = 0;
                for (int c = 0; c < 4; c++) {
                    out |= (sum[c] / count) << (c * 8);
                }
                px[l * lineStep + i * step] = out;
            }
        }
    }
}
