/*
 * Callback that receives one String key paired with a value of any type.
 */
package com.norrinix;

/**
 * 键值回调
 *
 */
public interface KeyValueListener {

    void onValue(String key, Object value);
}
