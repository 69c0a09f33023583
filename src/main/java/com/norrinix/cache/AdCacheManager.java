package com.norrinix.cache;

/**
 * Debug switches set through RuntimeContentProvider ("setReaperIgnoreNewProtect",
 * "setReaperIgnoreAbroad"): while set, the novice-protection and abroad gates let requests pass.
 */
public class AdCacheManager {
    public static volatile boolean ignoreNewProtect;
    public static volatile boolean ignoreAbroad;
}
