/*
 * Writer contract: apply receives a JsonWriter, an object and a class name string, and returns a
 * boolean.
 */
package com.norrinix;

public interface JsonValueWriter extends BaseWriter {
    boolean apply(JsonWriter writer, Object instance, String clazz);
}
