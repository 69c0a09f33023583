/*
 * Holds one runtime_property row as queryAll reads it; modifyTime is the saving moment's epoch
 * milliseconds, as text.
 */
package com.norrinix;

/** A row of the runtime_property table. */
public class RuntimePropertyItem {
    public final String name;
    public final String value;
    public final String modifyTime;

    public RuntimePropertyItem(String name, String value, String modifyTime) {
        this.name = name;
        this.value = value;
        this.modifyTime = modifyTime;
    }
}
