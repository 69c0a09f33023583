package com.norrinix.loader.listener;

/**
 * Told when the app's screen goes out of view and comes back.
 */
public interface ReaperViewListener {
    void onViewOut();

    void onViewIn();
}
