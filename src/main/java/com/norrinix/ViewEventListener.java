/*
 * Callbacks for a view being shown, clicked or closed.
 */
package com.norrinix;

import android.view.View;

public interface ViewEventListener {

    void onViewShown(View view);

    void onViewClicked(View view);

    void onViewClosed(View view);
}
