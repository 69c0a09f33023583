/*
 * Reflection helpers that load classes by name, construct objects, call methods, and read or write
 * fields. Most failures are reported by printing a stack trace and returning null, or doing
 * nothing, instead of throwing. loadClass caches a class only when its loader is the system
 * loader, that loader's parent, or this class's own loader; classes from other loaders are looked
 * up afresh each time. The method and field helpers turn off access checks, and the field helpers
 * fall back one level to the direct superclass.
 */
package com.norrinix;

import android.content.ActivityNotFoundException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectionUtils {

    public static final String TAG = "RefInvoker";

    /**
     * The three loaders are captured once at class initialization and are used only to decide
     * whether a class may be cached.
     */
    public static final ClassLoader systemLoader = ClassLoader.getSystemClassLoader();

    public static final ClassLoader parentLoader = systemLoader.getParent();

    public static final ClassLoader appLoader = ReflectionUtils.class.getClassLoader();

    /**
     * A plain unsynchronized HashMap keyed by class name. Entries are only ever added here.
     */
    public static HashMap<String, Class> classCache = new HashMap<String, Class>();

    /**
     * Class.forName resolves through this class's defining loader and initializes the class. A
     * ClassNotFoundException goes to the caller.
     */
    public static Class loadClass(String className)
            throws ClassNotFoundException {
        Class targetClass = classCache.get(className);
        if (null == targetClass) {
            targetClass = Class.forName(className);
            final ClassLoader loader = targetClass.getClassLoader();
            if (loader == systemLoader || loader == appLoader || loader == parentLoader) {
                classCache.put(className, targetClass);
            }
        }
        return targetClass;
    }

    /**
     * getConstructor matches only public constructors with exactly these parameter types. The five
     * checked exceptions give null, while unchecked ones, such as a mismatched argument's
     * IllegalArgumentException, propagate.
     */
    public static Object newInstance(String className, Class[] paramTypes, Object[] initArgs) {

        Class clazz;
        try {
            clazz = loadClass(className);
            Constructor constructor = clazz.getConstructor(paramTypes);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor.newInstance(initArgs);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据类名加载类，并按方法名和参数调用其方法
     *
     * @param t 调用的对象，静态方法传 null
     * @param className 类名
     * @param methodName 方法名
     * @param types 参数类型
     * @param params 参数
     * @return 方法的返回值，失败时为 null
     */
    public static Object invokeMethodByClassName(Object t, String className, String methodName,
                                          Class[] types, Object[] params) {
        Class clazz = null;
        try {
            clazz = loadClass(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (null == clazz) {
            return null;
        }
        return invokeMethod(t, clazz, methodName, types, params);
    }

    public static Object invokeMethod(Object t, Class clazz, String methodName,
            Class[] types, Object[] params) {

        Method method = null;

        try {
            // Looks first at methods declared on clazz itself, of any visibility, then at public
            // methods including inherited ones. A non-public method declared only on a superclass
            // is found by neither lookup.
            method = clazz.getDeclaredMethod(methodName, types);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (null == method) {
            try {
                method = clazz.getMethod(methodName, types);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        if (null != method) {
            method.setAccessible(true);
            try {
                // Pass null as t for static methods. A void method also yields null, which looks
                // the same as a failed call.
                return method.invoke(t, params);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // An ActivityNotFoundException thrown by the target is rethrown as a new one, with
                // the wrapper's toString as its message, so callers can still catch it. Any other
                // target exception is printed, and the method returns null.
                Throwable cause = e.getCause();
                if(cause instanceof ActivityNotFoundException) {
                    throw new ActivityNotFoundException(e.toString());
                } else {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    /**
     * Only the class lookup failure is handled here; getField deals with the rest.
     */
    public static Object getFieldByClassName(Object t, String className, String filedName) {
        Class clazz = null;
        try {
            clazz = loadClass(className);
            return getField(t, clazz, filedName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The field is searched on clazz, then only on its direct superclass. Deeper ancestors are not
     * searched, and for a class with no superclass the resulting NullPointerException is caught by
     * the inner handler.
     */
    public static Object getField(Object t, Class clazz, String filedName) {
        try {
            Field field = clazz.getDeclaredField(filedName);

            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return field.get(t);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) { // 假如这里得到的字段还是空，再去其父类寻找字段
			try {
			    Field field = clazz.getSuperclass().getDeclaredField(filedName);
			    field.setAccessible(true);
			    return field.get(t);
			} catch (Exception e1) {
			    e.printStackTrace();
			    e1.printStackTrace();
			}

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }


    public static void setFieldByClassName(Object t, String className, String filedName, Object value) {
        Class clazz = null;
        try {
            clazz = loadClass(className);
            setField(t, clazz, filedName, value);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same two-level lookup as getField. Assigning null or a wrong type to a field raises
     * IllegalArgumentException, which is caught and printed.
     */
    public static void setField(Object t, Class clazz, String filedName, Object value) {
        try {
            Field field = clazz.getDeclaredField(filedName);

            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            field.set(t, value);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) { // 假如这里得到的字段还是空，再去其父类寻找字段
			try {
			    Field field = clazz.getSuperclass().getDeclaredField(filedName);

			    if (!field.isAccessible()) {
			        field.setAccessible(true);
			    }
			    field.set(t, value);
			} catch (Exception e1) {
			    e.printStackTrace();
			}

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Searches only the runtime class of t, not its superclasses, and does not change
     * accessibility. t must be non-null, and the method returns null when no method matches.
     */
    public static Method findDeclaredMethod(Object t, String name, Class[] parameterTypes) {
        Class<?> curClazz = t.getClass();

        try {
            return curClazz.getDeclaredMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
    }
}
