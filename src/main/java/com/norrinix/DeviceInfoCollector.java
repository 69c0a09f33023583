package com.norrinix;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norrinix.loader.ReaperCustomController;

import java.util.ArrayList;
import java.util.List;

/** Device facts that take long to gather, gathered once: the installed packages. */
public class DeviceInfoCollector {
    private static final DeviceInfoCollector INSTANCE = new DeviceInfoCollector();
    private List<String> installedPackages;

    public static DeviceInfoCollector getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        getInstalledPackages(context);
    }

    /** The package names of the installed apps; empty when the app may not read the app list. */
    public synchronized List<String> getInstalledPackages(Context context) {
        if (installedPackages == null) {
            installedPackages = new ArrayList<>();
            if (ReaperCustomController.isCanUseAppList()) {
                for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                    installedPackages.add(info.packageName);
                }
            }
        }
        return installedPackages;
    }
}
