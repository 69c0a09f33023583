/*
 * Contract for objects that render themselves as a JSON string.
 */
package com.norrinix;

public interface JsonSerializable {

    String toJSONString();
}
