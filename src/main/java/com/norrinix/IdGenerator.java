/*
 * Makes a 32-character hex id from a random UUID by removing its four dashes.
 */
package com.norrinix;

import java.util.UUID;

/** New random ids. */
public class IdGenerator {
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
