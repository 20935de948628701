/*
 * Singleton that stores no Context of its own; it returns whatever AppContext holds, which is null
 * until AppContext.init runs.
 */
package com.tencent.mtt.miniqb.base;

import android.content.Context;

import com.tencent.mtt.miniqb.basemodule.app.AppContext;

public class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContext.getContext();
    }
}
