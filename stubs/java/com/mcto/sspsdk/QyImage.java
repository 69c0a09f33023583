// Stand-in for the iQIYI ad SDK (not served by any registry): only the members this project calls.
package com.mcto.sspsdk;

public class QyImage {
    public String getHttpUrl() {
        return "";
    }
}
