/*
 * Cancels notifications by id through the system NotificationManager; getInstance builds a new
 * controller on every call rather than sharing one.
 */
package com.norrinix;

import android.app.NotificationManager;
import android.content.Context;

/** The download notifications of the SDK. */
public class NotificationController {
    private final NotificationManager manager;

    private NotificationController(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationController getInstance(Context context) {
        return new NotificationController(context);
    }

    public void cancel(int id) {
        // If the system service is null, cancel does nothing.
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
