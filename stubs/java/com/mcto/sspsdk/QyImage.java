// Stand-in for the iQIYI ad SDK (not served by any registry): only the members this project calls.
package com.mcto.sspsdk;

public class QyImage {
    private final String url;

    QyImage(String url) {
        this.url = url;
    }

    public String getHttpUrl() {
        return url;
    }
}
