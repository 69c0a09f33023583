// Stand-in for the JD (JadYun) ad SDK (not served by any registry): only the members this project calls.
package com.jd.ad.sdk.core.an;

import java.util.Collections;
import java.util.List;

public class JadMaterialData {
    private final String title;

    JadMaterialData(String title) {
        this.title = title;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdDescription() {
        return title + " description";
    }

    public List<String> getAdImages() {
        return Collections.emptyList();
    }
}
