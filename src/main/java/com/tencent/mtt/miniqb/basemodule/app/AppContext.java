/*
 * init also sets up ResourceHelper with that Context's Resources and package, so resource lookups
 * work from then on.
 */
package com.tencent.mtt.miniqb.basemodule.app;

import android.content.Context;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

/**
 * The one place that holds the host's application Context. The host calls init once, before it
 * builds any part of the reader; ContextHolder, AppHost and ReaderEngine hand this Context on.
 */
public class AppContext {
    private static Context context;

    public static void init(Context host) {
        // The application Context is preferred so the static field keeps no Activity alive.
        context = host.getApplicationContext() != null ? host.getApplicationContext() : host;
        ResourceHelper.init(context, context.getResources(), context.getPackageName());
    }

    public static Context getContext() {
        return context;
    }
}
