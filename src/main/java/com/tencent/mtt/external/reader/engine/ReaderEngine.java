/*
 * One shared instance whose context is whatever AppContext was initialized with, so
 * AppContext.init has to come first.
 */
package com.tencent.mtt.external.reader.engine;

import android.content.Context;

import com.tencent.mtt.miniqb.basemodule.app.AppContext;

public class ReaderEngine {
    private static final ReaderEngine INSTANCE = new ReaderEngine();

    public static ReaderEngine getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContext.getContext();
    }
}
