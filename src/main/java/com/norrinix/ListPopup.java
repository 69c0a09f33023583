/*
 * Contract for a popup showing a ListView that can be dismissed, checked and reset.
 */
package com.norrinix;

import android.widget.ListView;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ListPopup {
    void dismiss();

    ListView getListView();

    boolean isShowing();

    void reset();
}
