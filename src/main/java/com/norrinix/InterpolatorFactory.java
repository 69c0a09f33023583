/*
 * Returns the platform PathInterpolator on Lollipop and later, and a LegacyInterpolator built from
 * the same arguments on older releases, so callers always receive a plain Interpolator.
 */
package com.norrinix;

import android.graphics.Path;
import android.os.Build;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class InterpolatorFactory {

	public static Interpolator createPathInterpolator(Path path) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new PathInterpolator(path);
		} else {
			return new LegacyInterpolator(path);
		}
	}

	/**
	 * PathInterpolator reads the two floats as the control point of a quadratic curve from (0,0)
	 * to (1,1).
	 */
	public static Interpolator createQuadInterpolator(float quad1, float quad2) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new PathInterpolator(quad1, quad2);
		} else {
			return new LegacyInterpolator(quad1, quad2);
		}
	}

	public static Interpolator createCubicInterpolator(float cubic1, float cubic2, float cubic3,
			float cubic4) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new PathInterpolator(cubic1, cubic2, cubic3, cubic4);
		} else {
			return new LegacyInterpolator(cubic1, cubic2, cubic3, cubic4);
		}
	}

}
