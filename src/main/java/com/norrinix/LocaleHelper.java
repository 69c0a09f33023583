package com.norrinix;

import android.os.Build;

import java.util.Locale;

/**
 * Helper class for Locale APIs.
 *
 * 根据系统版本选择实现类：
 * API 21 及之后使用 ModernLocaleImpl，之前使用 LegacyLocaleImpl。
 */
public final class LocaleHelper {

    /**
     * 用于保存实现类以后，共外部访问
     */
    public static LegacyLocaleImpl impl;

    /**
     * 在静态代码块中完成实现类的实例化
     */
    static {
        // The implementation is chosen once, when the class loads, so every later call uses the
        // same branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            impl = new ModernLocaleImpl();
        } else {
            impl = new LegacyLocaleImpl();
        }
    }

    @MaybeNull
    public static String getLocaleTag(Locale locale) {
        return impl.getLocaleTag(locale);
    }

    /**
     * This extends LegacyLocaleImpl so the single impl field can hold either implementation.
     */
    @RequiresSdk(21)
    public static class ModernLocaleImpl extends LegacyLocaleImpl {
        @Override
        public String getLocaleTag(Locale locale) {
            return LocaleUtils21.getLocaleTag(locale);
        }
    }

    /**
     * Class that contains the implementation of the methods in the Helper.
     */
    public static class LegacyLocaleImpl {
        public String getLocaleTag(Locale locale) {
            return LocaleUtils.getLocaleTag(locale);
        }
    }
}
