/*
 * Resolver contract that maps an object and a class name string to a reflective Type.
 */
package com.norrinix;

import java.lang.reflect.Type;

public interface TypeResolver extends BaseResolver {
    Type resolveType(Object instance, String clazz);
}
