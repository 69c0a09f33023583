package com.norrinix;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * Argument checks that log the stack trace and then throw IllegalArgumentException.
 */
public class Preconditions {

    public static final String TAG = "Predicate";

    /**
     * Check the object whether is null
     */
    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throwIllegalArgumentException(message);
        }
    }

    /**
     * Always throws, because there is no condition to pass.
     */
    public static void fail(String errorMessage) {
        throwIllegalArgumentException(errorMessage);
    }

    /**
     * Check the string whether is empty
     */
    public static void checkNotEmpty(String str, String errorMessage) {
        // TextUtils.isEmpty treats both null and "" as failing.
        if (TextUtils.isEmpty(str)) {
            throwIllegalArgumentException(errorMessage);
        }
    }

    /**
     * Check the boolean expression
     */
    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throwIllegalArgumentException(errorMessage);
        }
    }

    /**
     * Check the context whether is an Activity or not
     */
    public static void checkActivity(Context context, String errorMessage) {
        // A null context also fails, since instanceof is false for null.
        if (!(context instanceof Activity)) {
            throwIllegalArgumentException(errorMessage);
        }
    }

    /**
     * Throw IllegalArgumentException with message
     * @param errorMessage message
     */
    public static void throwIllegalArgumentException(String errorMessage) {
        IllegalArgumentException illegalArgumentException
                = new IllegalArgumentException(errorMessage);
        // Logged before throwing so the trace is recorded even if a caller catches the exception.
        Logger.error(TAG, "throwIllegalArgumentException. " +
                Util.getThrowableInfo(illegalArgumentException));

        throw illegalArgumentException;
    }
}
