/*
 * Routes accessibility-event calls through one implementation object chosen by the device's SDK
 * level when the class loads. Devices at 19 and above get every feature, 16 to 18 get movement
 * granularity and action, and older devices get setters that do nothing and getters that return 0.
 * The static content-change-type methods and the instance granularity and action methods all
 * forward to the shared impl field. The deprecated record helpers skip impl and call
 * AccessibilityEvent directly.
 */
package com.norrinix;

import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityRecord;

public final class AccessibilityRecordCompat {
    /**
     * Assigned once in the static initializer and shared by every call; it is public and not
     * final, so any code can replace it for all callers.
     */
    public static AccessibilityRecordCompat.AccessibilityBaseImpl impl;

    /**
     * Apart from NONE and ALL_MASK each constant is a single bit (a power of two), so several can
     * be combined with bitwise OR; none of them is read inside this class.
     */
    public static final int EVENT_FLAG_NONE = 0;
    public static final int EVENT_FLAG_1 = 1;
    public static final int EVENT_FLAG_2 = 2;
    public static final int EVENT_FLAG_4 = 4;
    @Deprecated
    public static final int EVENT_FLAG_128 = 128;
    @Deprecated
    public static final int EVENT_FLAG_256 = 256;
    @Deprecated
    public static final int EVENT_FLAG_512 = 512;
    @Deprecated
    public static final int EVENT_FLAG_1024 = 1024;
    @Deprecated
    public static final int EVENT_FLAG_2048 = 2048;
    @Deprecated
    public static final int EVENT_FLAG_4096 = 4096;
    @Deprecated
    public static final int EVENT_FLAG_8192 = 8192;
    public static final int EVENT_FLAG_16384 = 16384;
    public static final int EVENT_FLAG_32768 = 32768;
    public static final int EVENT_FLAG_65536 = 65536;
    public static final int EVENT_FLAG_131072 = 131072;
    public static final int EVENT_FLAG_262144 = 262144;
    public static final int EVENT_FLAG_524288 = 524288;
    public static final int EVENT_FLAG_1048576 = 1048576;
    public static final int EVENT_FLAG_2097152 = 2097152;
    public static final int EVENT_FLAG_4194304 = 4194304;
    public static final int EVENT_FLAG_8388608 = 8388608;
    public static final int EVENT_FLAG_16777216 = 16777216;

    /**
     * -1 has all 32 bits set in two's complement, so ANDing any flag set with it keeps every bit.
     */
    public static final int EVENT_FLAG_ALL_MASK = -1;

    static {
        // The newest level is tested first: a device at 21 takes this branch, and through
        // inheritance the API 19 impl also gives the API 16 behaviour.
        if (Build.VERSION.SDK_INT >= 19) {
            impl = new AccessibilityRecordCompat.AccessibilityApi19Impl();
        } else if (Build.VERSION.SDK_INT >= 16) {
            impl = new AccessibilityRecordCompat.AccessibilityApi16Impl();
        } else {
            // Below 16 every setter silently drops its value and every getter returns 0.
            impl = new AccessibilityRecordCompat.AccessibilityBaseImpl();
        }
    }

    public AccessibilityRecordCompat() {
    }

    @Deprecated
    public static void appendRecord(AccessibilityEvent event, AccessibilityRecordWrapper record) {
        // Unwraps the wrapper's object and casts it; if that object is not an AccessibilityRecord
        // the cast throws ClassCastException.
        event.appendRecord((AccessibilityRecord) record.getRecord());
    }

    @Deprecated
    public static AccessibilityRecordWrapper getRecord(AccessibilityEvent event, int index) {
        // Builds a new wrapper on every call, so two calls for the same index return two distinct
        // wrapper objects.
        return new AccessibilityRecordWrapper(event.getRecord(index));
    }

    /**
     * Below API 19 the base impl drops the value without any error.
     */
    public static void setContentChangeTypes(AccessibilityEvent event, int contentChangeTypes) {
        impl.setContentChangeTypes(event, contentChangeTypes);
    }

    @Deprecated
    public static int getRecordCount(AccessibilityEvent event) {
        return event.getRecordCount();
    }

    /**
     * Unlike the static accessors this needs an AccessibilityRecordCompat instance; below API 16
     * the value is dropped.
     */
    public void setMovementGranularity(AccessibilityEvent event, int
            granularity) {
        impl.setMovementGranularity(event, granularity);
    }

    @Deprecated
    public static AccessibilityRecordWrapper wrapRecord(AccessibilityEvent event) {
        // The event itself is wrapped, since an AccessibilityEvent is also an AccessibilityRecord.
        return new AccessibilityRecordWrapper(event);
    }

    /**
     * Below API 19 this returns 0, so a 0 result can't tell "no change types" apart from "not
     * supported".
     */
    public static int getContentChangeTypes(AccessibilityEvent event) {
        return impl.getContentChangeTypes(event);
    }

    public void setAction(AccessibilityEvent event, int action) {
        impl.setAction(event, action);
    }

    public int getMovementGranularity(AccessibilityEvent event) {
        return impl.getMovementGranularity(event);
    }

    /**
     * Below API 16 this returns 0 whatever action was set.
     */
    public int getAction(AccessibilityEvent event) {
        return impl.getAction(event);
    }

    /**
     * Fallback for the oldest devices: setters ignore their input and getters return 0.
     */
    public static class AccessibilityBaseImpl {
        public void setMovementGranularity(AccessibilityEvent event,
                                           int granularity) {
        }

        public void setAction(AccessibilityEvent event, int action) {
        }

        public int getMovementGranularity(AccessibilityEvent event) {
            return 0;
        }

        public int getAction(AccessibilityEvent event) {
            return 0;
        }

        public void setContentChangeTypes(AccessibilityEvent event, int eventType) {
        }

        public int getContentChangeTypes(AccessibilityEvent event) {
            return 0;
        }
    }

    /**
     * Overrides only granularity and action; content change types still come from the base no-ops.
     */
    @RequiresApiLevel(16)
    public static class AccessibilityApi16Impl extends AccessibilityRecordCompat.AccessibilityBaseImpl {
        @Override
        public void setMovementGranularity(AccessibilityEvent event,
                                           int granularity) {
            event.setMovementGranularity(granularity);
        }

        @Override
        public void setAction(AccessibilityEvent event, int action) {
            event.setAction(action);
        }

        @Override
        public int getMovementGranularity(AccessibilityEvent event) {
            return event.getMovementGranularity();
        }

        @Override
        public int getAction(AccessibilityEvent event) {
            return event.getAction();
        }
    }

    /**
     * Adds the content-change-type calls on top of the inherited API 16 overrides.
     */
    @RequiresApiLevel(19)
    public static class AccessibilityApi19Impl extends AccessibilityRecordCompat.AccessibilityApi16Impl {
        @Override
        public void setContentChangeTypes(AccessibilityEvent event, int eventType) {
            event.setContentChangeTypes(eventType);
        }

        @Override
        public int getContentChangeTypes(AccessibilityEvent event) {
            return event.getContentChangeTypes();
        }
    }
}
