// Replacement for the host's common reflection utility (outside code).
package com.tencent.common.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectionUtils {
    /**
     * Calls the named public method of target. Null types mean a method with no arguments; a method
     * whose parameters accept the given types also matches. Any failure gives null.
     */
    public static Object invokeInstance(Object target, String name, Class<?>[] types, Object... args) {
        Class<?>[] wanted = types == null ? new Class<?>[0] : types;
        try {
            Method method = findMethod(target.getClass(), name, wanted);
            method.setAccessible(true);
            return method.invoke(target, types == null ? new Object[0] : args);
        } catch (Throwable e) {
            Log.w("ReflectionUtils", "invokeInstance " + name + " failed: " + e);
            return null;
        }
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
        try {
            return cls.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            for (Method method : cls.getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (method.getName().equals(name) && params.length == types.length) {
                    boolean match = true;
                    for (int i = 0; i < params.length && match; i++) {
                        match = params[i].isAssignableFrom(types[i]);
                    }
                    if (match) {
                        return method;
                    }
                }
            }
            throw e;
        }
    }
}
