/*
 * Maps numeric ad event codes to names for the log with a switch.
 */
package com.norrinix;

/** Names of the ad events that the networks are told of, for the log. */
public class AdEventNames {
    public static String getEventName(int event) {
        switch (event) {
            case 0:
                return "show";
            case 1:
                return "click";
            case 2:
                return "close";
            case 5:
                return "open_webview";
            case 110:
                return "start_download";
            case 112:
                return "download_complete";
            case 115:
                return "start_install";
            case 116:
                return "installed";
            case 118:
                return "active";
            case 119:
                return "open";
            case 120:
                return "open_deeplink";
            default:
                // An unlisted code still gets a name built from its number, so 3 becomes "event_3"
                // and the result is never null.
                return "event_" + event;
        }
    }
}
