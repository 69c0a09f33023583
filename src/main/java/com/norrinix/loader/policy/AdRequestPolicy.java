package com.norrinix.loader.policy;

import com.norrinix.loader.listener.AdListener;

/**
 * How one load asks for ads and whom it tells. Types: 1 normal, 2 splash, 3 native, 4 banner,
 * 5 reward video, 6 several types (SupperPolicy), 7 native express, 8 interaction express,
 * 9 draw feed express, 10 full-screen video, 11 native draw feed.
 */
public interface AdRequestPolicy {
    AdListener getListener();

    int getType();

    String getTypeName();

    long getTimeOut();
}
