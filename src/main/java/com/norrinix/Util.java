/*
 * Turns a throwable's printed stack trace into one string, for logging.
 */
package com.norrinix;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Util {
    private Util() {
    }

    public static String getThrowableInfo(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
