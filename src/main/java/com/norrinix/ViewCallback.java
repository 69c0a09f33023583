/*
 * Callback type with one method that receives the clicked View.
 */
package com.norrinix;

import android.view.View;

public interface ViewCallback {

    void onClick(View view);

}
