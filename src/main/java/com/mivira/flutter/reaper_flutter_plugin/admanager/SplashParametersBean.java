/*
 * Carries three strings for a splash ad request: a position id, a destination activity full path
 * and a splash class path. Each is exposed both as a public field and through a getter and setter.
 */
package com.mivira.flutter.reaper_flutter_plugin.admanager;

public class SplashParametersBean {
    public String destActivityFullPath;
    public String positionId;
    public String splashClassPath;

    public String getDestActivityFullPath() {
        return destActivityFullPath;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getSplashClassPath() {
        return splashClassPath;
    }

    public void setDestActivityFullPath(String destActivityFullPath) {
        this.destActivityFullPath = destActivityFullPath;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setSplashClassPath(String splashClassPath) {
        this.splashClassPath = splashClassPath;
    }
}
