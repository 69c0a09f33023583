// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): only the members this project calls.
package com.qq.e.comm.pi;

public class AdData {
    private final String title;
    private final String desc;
    private final int patternType;

    public AdData(String title, String desc, int patternType) {
        this.title = title;
        this.desc = desc;
        this.patternType = patternType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getAdPatternType() {
        return patternType;
    }
}
