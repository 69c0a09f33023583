/*
 * Callback that writes one object, with its declared Type, to a JsonWriter.
 */
package com.norrinix;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 序列化接口
 *
 */
public interface ObjectWriter {
    void write(JsonWriter jsonWriter, Object o, Object prettiness, Type type) throws IOException;
}
