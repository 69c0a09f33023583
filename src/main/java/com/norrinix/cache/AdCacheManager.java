package com.norrinix.cache;

/**
 * Debug switches set through RuntimeContentProvider: "setReaperIgnoreNewProtect" sets
 * ignoreNewProtect, which lets requests pass the novice-protection gate; "setReaperIgnoreAbroad"
 * sets ignoreAbroad, which nothing reads.
 */
public class AdCacheManager {
    public static volatile boolean ignoreNewProtect;
    public static volatile boolean ignoreAbroad;
}
