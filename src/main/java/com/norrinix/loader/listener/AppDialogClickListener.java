package com.norrinix.loader.listener;

/**
 * The user's answer to the open-or-install dialog: 1 confirmed, 2 cancelled.
 */
public interface AppDialogClickListener {
    void onButtonClick(int result);
}
