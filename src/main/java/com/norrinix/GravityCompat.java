package com.norrinix;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;

public final class GravityCompat {
    /**
     * Same bit as Gravity.RELATIVE_LAYOUT_DIRECTION. START and END carry it on top of LEFT and
     * RIGHT.
     */
    public static final int RELATIVE_LAYOUT_DIRECTION = 0x00800000;
    public static final int START = Gravity.START;
    public static final int END = Gravity.END;

    /**
     * Apply additional adjustments to given gravity, resolving
     * layout direction if needed.
     * Additional adjustments can involve applying layout direction to a
     * particular gravity value, for example when RELATIVE_LAYOUT_DIRECTION is set
     *
     * @param gravity the raw gravity value that may contain relative layout
     *                direction flags
     * @param layoutDirection the layout direction, either
     *            {@link LayoutDirection#LTR} or
     *            {@link LayoutDirection#RTL}
     *
     * @see Gravity#RELATIVE_LAYOUT_DIRECTION
     */
    public static void apply(int gravity, int w, int h, Rect container, Rect outRect, int layoutDirection) {
        // The layout-direction overloads of Gravity exist only from API 17. Below that,
        // layoutDirection is ignored.
        if (Build.VERSION.SDK_INT >= 17) {
            Gravity.apply(gravity, w, h, container, outRect, layoutDirection);
        } else {
            Gravity.apply(gravity, w, h, container, outRect);
        }
    }

    /**
     * Apply additional adjustments to given gravity, resolving
     * layout direction if needed.
     * Additional adjustments can involve applying layout direction to a
     * particular gravity value, for example when RELATIVE_LAYOUT_DIRECTION is set
     *
     * @param gravity the raw gravity value that may contain relative layout
     *                direction flags
     * @param layoutDirection the layout direction, either
     *            {@link LayoutDirection#LTR} or
     *            {@link LayoutDirection#RTL}
     *
     * @see Gravity#RELATIVE_LAYOUT_DIRECTION
     */
    public static void apply(int gravity, int w, int h, Rect container,
                             int xAdj, int yAdj, Rect outRect, int layoutDirection) {
        // Same API 17 split as above. layoutDirection is ignored on older releases.
        if (Build.VERSION.SDK_INT >= 17) {
            Gravity.apply(gravity, w, h, container, xAdj, yAdj, outRect, layoutDirection);
        } else {
            Gravity.apply(gravity, w, h, container, xAdj, yAdj, outRect);
        }
    }

    /**
     * Apply additional adjustments to given gravity, resolving
     * layout direction if needed.
     * Additional adjustments can involve applying layout direction to a
     * particular gravity value, for example when RELATIVE_LAYOUT_DIRECTION is set
     *
     * @param gravity the raw gravity value that may contain relative layout
     *                direction flags
     * @param layoutDirection the layout direction, either
     *            {@link LayoutDirection#LTR} or
     *            {@link LayoutDirection#RTL}
     * @param inoutObj The object of both input and output, i.e., the rectangle to be modified. The
     * incoming value is typically the object's old bounds.
     *
     * @see Gravity#RELATIVE_LAYOUT_DIRECTION
     */
    public static void applyDisplay(int gravity, Rect display, Rect inoutObj, int layoutDirection) {
        // Same API 17 split. Below it, display placement ignores layoutDirection.
        if (Build.VERSION.SDK_INT >= 17) {
            Gravity.applyDisplay(gravity, display, inoutObj, layoutDirection);
        } else {
            Gravity.applyDisplay(gravity, display, inoutObj);
        }
    }

    /**
     * Apply additional adjustments to given gravity, resolving
     * layout direction if needed.
     * Additional adjustments can involve applying layout direction to a
     * particular gravity value, for example when RELATIVE_LAYOUT_DIRECTION is set
     *
     * @param gravity the raw gravity value that may contain relative layout
     *                direction flags
     * @param layoutDirection the layout direction, either
     *            {@link LayoutDirection#LTR} or
     *            {@link LayoutDirection#RTL}
     *
     * @return gravity value with and START/END flags resolved to absolute
     *         values based on the provided layout direction
     *
     * @see Gravity#START
     * @see Gravity#END
     */
    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        if (Build.VERSION.SDK_INT >= 17) {
            return Gravity.getAbsoluteGravity(gravity, layoutDirection);
        } else {
            // Below API 17 only the relative bit is stripped, so START becomes LEFT and END
            // becomes RIGHT whatever layoutDirection is. Example: 0x00800003 & ~0x00800000 = 0x3.
            return gravity & ~RELATIVE_LAYOUT_DIRECTION;
        }
    }

    /**
     * Covers both relative horizontal values together with the relative bit.
     */
    public static final int RELATIVE_HORIZONTAL_GRAVITY_MASK = START | END;
}
