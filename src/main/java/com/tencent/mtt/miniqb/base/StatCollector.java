/*
 * Singleton whose methods all synchronize on the instance, so counts and events can be reported
 * from several threads.
 */
package com.tencent.mtt.miniqb.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the reader's own statistics in memory: a count per user action and the values of each
 * reported event.
 */
public class StatCollector {
    private static final StatCollector INSTANCE = new StatCollector();

    private final Map<String, Integer> actionCounts = new HashMap<String, Integer>();
    private final Map<String, HashMap<String, String>> events = new HashMap<String, HashMap<String, String>>();

    public static StatCollector getInstance() {
        return INSTANCE;
    }

    /**
     * With accumulate the value is added to the action's count, otherwise it replaces it.
     */
    public synchronized void reportUserAction(String action, int value, boolean accumulate) {
        Integer old = actionCounts.get(action);
        // Accumulating 3 and then 2 gives 5, and a non-accumulating 2 after that gives 2. The
        // first accumulating report for an action just stores its value.
        actionCounts.put(action, accumulate && old != null ? old + value : value);
    }

    public synchronized void reportEvent(String event, boolean immediate, long start, long end,
            HashMap<String, String> info, boolean flag) {
        // Only info is kept, and it is copied so later changes by the caller do not show. A
        // repeated event overwrites the earlier one.
        events.put(event, info == null ? new HashMap<String, String>() : new HashMap<String, String>(info));
    }

    public synchronized int getActionCount(String action) {
        Integer count = actionCounts.get(action);
        // An action never reported counts as 0.
        return count == null ? 0 : count;
    }

    public synchronized HashMap<String, String> getEvent(String event) {
        // Returns the stored map itself, or null for an event never reported.
        return events.get(event);
    }
}
