/*
 * Works out the current process name by trying three sources in turn, and compares it with the
 * package name to tell whether the code runs in the app's main process.
 */
package com.norrinix;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

/**
 * The name of the current process, and whether it is the app's main process.
 */
public final class MainProcessChecker {
    private MainProcessChecker() {
    }

    public static String getProcessName(Context context) {
        // The platform's own answer comes first; an empty result falls through to the list of
        // running processes.
        String name = Application.getProcessName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Picks the entry whose pid is this process's pid.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Last resort is the process name that the application info declares.
        return context.getApplicationInfo().processName;
    }

    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }
}
