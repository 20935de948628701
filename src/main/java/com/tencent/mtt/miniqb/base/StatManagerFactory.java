/*
 * Static, synchronized registry of stat managers keyed by int type. Registering a type again
 * replaces its manager, and an unregistered type yields null.
 */
package com.tencent.mtt.miniqb.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the stat managers the host registered, by type.
 */
public class StatManagerFactory {
    private static final Map<Integer, Object> managers = new HashMap<Integer, Object>();

    public static synchronized void registerStatManager(int type, Object manager) {
        managers.put(type, manager);
    }

    public static synchronized Object getStatManager(int type) {
        return managers.get(type);
    }
}
