/*
 * Declares nothing of its own, so it hears only the inherited onFailed.
 */
package com.norrinix.loader.listener;

public interface ExtendDesktopInsertAdListener extends AdListener {
}
