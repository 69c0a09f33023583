/*
 * Callback interface that receives a ValueChangeEvent describing a changed value.
 */
package com.norrinix;

public interface ValueChangeListener {

    void onValueChanged(ValueChangeEvent changeEvent);
}
