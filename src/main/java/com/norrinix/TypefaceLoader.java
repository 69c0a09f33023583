package com.norrinix;

import android.graphics.Typeface;

/**
 * Both methods here always return null.
 */
public class TypefaceLoader {

	/**
	 * 默认实现不加载任何字体
	 *
	 * @return 总是 null
	 */
	public Typeface loadTypeface(String fontName) {
		return null;
	}

	/*
	 * 默认实现不做字体名映射，总是返回 null
	 */
	public String getFontName(String family) {
		return null;
	}
}
