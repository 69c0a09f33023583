/*
 * Provides ListView scrolling helpers that call the platform methods on API 19 and above, and
 * below that emulate them from the adapter position and pixel offsets of the visible children.
 */
package com.norrinix;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

public final class ListViewCompat {

    public static void scrollListBy(@NonNull ListView listView, int y) {
        if (Build.VERSION.SDK_INT >= 19) {
            listView.scrollListBy(y);
        } else {
            // The -1 check stops the fallback when the list reports no valid first visible
            // position.
            int position = listView.getFirstVisiblePosition();
            if (position == -1) {
                return;
            }

            // With no laid-out child there is no offset to start from, so the scroll is skipped.
            View firstView = listView.getChildAt(0);
            if (firstView == null) {
                return;
            }

            // The scroll is rebuilt from the first child's offset, e.g. top 10 and y 30 give
            // newTop -20, so the same item is laid out again 20 px above the list's top.
            int newTop = firstView.getTop() - y;
            listView.setSelectionFromTop(position, newTop);
        }
    }

    public static boolean canScrollList(@NonNull ListView listView, int direction) {
        if (Build.VERSION.SDK_INT >= 19) {
            return listView.canScrollList(direction);
        }

        // With no children neither direction can scroll, and returning here keeps both getChildAt
        // calls below from returning null.
        final int childCount = listView.getChildCount();
        if (childCount == 0) {
            return false;
        }

        final int firstPosition = listView.getFirstVisiblePosition();
        // One past the last visible adapter position: first position 5 with 3 children gives 8.
        final int lastPosition = firstPosition + childCount;

        // Any positive direction means toward the end; zero or negative is treated as toward the
        // start.
        if (direction > 0) {
            final View lastView = listView.getChildAt(childCount - 1);
            final int lastViewBottom = lastView.getBottom();
            final int lastPadding = listView.getListPaddingBottom();
            final int lastEdge = listView.getHeight() - lastPadding;

            // More is possible when adapter items remain below the visible ones (8 < count) or the
            // last child reaches past the bottom padding edge.
            return lastPosition < listView.getCount() || lastViewBottom > lastEdge;
        } else {
            final View firstView = listView.getChildAt(0);
            final int firstViewTop = firstView.getTop();
            final int firstPadding = listView.getListPaddingTop();

            // More is possible when items exist above the first visible one or the first child
            // starts above the top padding.
            return firstPosition > 0 || firstViewTop < firstPadding;
        }
    }
}
