/*
 * Calls a download implementation obtained from MiniQBProxyManager, reaching it only through
 * reflection by method name and parameter types. Caller listeners and URL providers are not handed
 * over as they are: an init method on the proxy turns each one into a proxy-side wrapper, cached
 * in one of three maps, so later register, unregister and start calls pass the same wrapper
 * object. All calls funnel through invokeProxyMethod, which returns null on failure. The public
 * methods turn that null into false, 0, -5 or a silent return.
 */
package com.tencent.mtt.miniqb.download.business.qbdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tbscommonbasemodule.tencent.common.reflect.ReflectionUtils;
import com.tencent.mtt.miniqb.base.MiniQBProxyManager;
import com.tencent.mtt.miniqb.logging.ModuleLog;

import java.util.HashMap;
import java.util.Map;

public class QBDownloadProxy {

    private static QBDownloadProxy instance;

    /**
     * Fetched once in the constructor and never refreshed; if it is null then, every later call
     * takes invokeProxyMethod's null branch and fails.
     */
    private Object proxyInstance;
    // Caller-side listeners mapped to the wrappers created inside the download proxy
    private Map<QBDownloadListener, Object> downloadListeners = new HashMap<>();
    private Map<QBInstallListener, Object> installListeners = new HashMap<>();
    private Map<CurrentUrlProvider, Object> urlProviders = new HashMap<>();

    private QBDownloadProxy() {
        proxyInstance = MiniQBProxyManager.getInstance().getDownloadProxy();
    }

    /**
     * Synchronized on the class, so the proxy reference is looked up exactly once even under
     * concurrent first calls.
     */
    public static synchronized QBDownloadProxy getInstance() {
        if (instance == null) {
            instance = new QBDownloadProxy();
        }
        return instance;
    }

    /**
     * Returns the cached wrapper for listener, creating it through initQbDownloadListener on first
     * use. The map matches listeners by equals/hashCode. A failed creation stores null, so the
     * next lookup tries again, while the current caller returns without calling the proxy, with
     * -5 where it returns a result.
     */
    private Object getDownloadListenerProxy(QBDownloadListener listener) {
        // Locking the map makes the lookup and insert one step, so two threads asking for the same
        // listener get a single wrapper.
        synchronized (downloadListeners) {
            Object proxyListener = downloadListeners.get(listener);

            if (proxyListener == null) {
                // Object.class as the declared parameter type lets any listener object match the
                // init method's signature.
                proxyListener = invokeProxyMethod("initQbDownloadListener", new Class<?>[] { Object.class }, listener);
                downloadListeners.put(listener, proxyListener);
            }
            return proxyListener;
        }
    }

    /**
     * Same caching rules as getDownloadListenerProxy, keyed by the install listener and guarded by
     * its own map's lock.
     */
    private Object getInstallListenerProxy(QBInstallListener listener) {
        synchronized (installListeners) {
            Object proxyListener = installListeners.get(listener);

            if (proxyListener == null) {
                proxyListener = invokeProxyMethod("initQbInstallListener", new Class<?>[] { Object.class }, listener);
                installListeners.put(listener, proxyListener);
            }
            return proxyListener;
        }
    }

    /**
     * Same caching rules again for URL providers, created through the proxy's
     * initCurrentUrlProvider method.
     */
    private Object getUrlProviderProxy(CurrentUrlProvider urlProvider) {
        synchronized (urlProviders) {
            Object proxyProvider = urlProviders.get(urlProvider);

            if (proxyProvider == null) {
                proxyProvider = invokeProxyMethod("initCurrentUrlProvider", new Class<?>[] { Object.class }, urlProvider);
                urlProviders.put(urlProvider, proxyProvider);
            }
            return proxyProvider;
        }
    }

    public void registerDownloadListener(QBDownloadListener listener) {
        Object proxyListener = getDownloadListenerProxy(listener);
        if (proxyListener == null)
            return;

        // The parameter type is the wrapper's runtime class, so the reflective lookup uses that
        // concrete class rather than Object.
        invokeProxyMethod("registerQBDownloadListener", new Class<?>[] { proxyListener.getClass() }, proxyListener);
    }

    public void unregisterDownloadListener(QBDownloadListener listener) {
        // The wrapper is fetched before the map entry is removed, so the unregister call passes
        // the wrapper that registration used; a listener never seen before gets a new wrapper
        // created just for this call.
        Object proxyListener = getDownloadListenerProxy(listener);

        synchronized (downloadListeners) {
            downloadListeners.remove(listener);
        }
        if (proxyListener == null)
            return;

        invokeProxyMethod("unregisterQBDownloadListener", new Class<?>[] { proxyListener.getClass() }, proxyListener);
    }

    public void registerInstallListener(QBInstallListener listener) {
        Object proxyListener = getInstallListenerProxy(listener);
        if (proxyListener == null)
            return;

        invokeProxyMethod("registerQBInstallListener", new Class<?>[] { proxyListener.getClass() }, proxyListener);
    }

    public void unregisterInstallListener(QBInstallListener listener) {
        Object proxyListener = getInstallListenerProxy(listener);

        synchronized (installListeners) {
            installListeners.remove(listener);
        }
        if (proxyListener == null)
            return;

        invokeProxyMethod("unregisterQBInstallListener", new Class<?>[] { proxyListener.getClass() }, proxyListener);
    }

    /**
     * Synchronized on this proxy; a null or non-Boolean reflective result counts as not
     * downloaded.
     */
    public synchronized boolean isDownloaded() {
        Object ret = invokeProxyMethod("isQBDownloaded", null);
        boolean isDownloaded = false;

        if (ret instanceof Boolean) {
            isDownloaded = (Boolean) ret;
        }

        return isDownloaded;
    }

    public synchronized boolean isDownloading() {
        Object ret = invokeProxyMethod("isQBDownloading", null);
        boolean isDownloading = false;

        if (ret instanceof Boolean) {
            isDownloading = (Boolean) ret;
        }

        return isDownloading;
    }

    public int getDownloadProgress() {
        Object ret = invokeProxyMethod("getQBDownloadProgress", null);
        int downloadProgress = 0;

        if (ret instanceof Integer) {
            downloadProgress = (Integer) ret;
        }

        return downloadProgress;
    }

    public int startDownload(Context context, String oauthKey, String downloadPath, String fileName,
            QBDownloadListener listener, Bundle bundle) {
        // A null wrapper means initQbDownloadListener failed; -5 is returned before anything
        // reaches the proxy's startDownload.
        Object proxyListener = getDownloadListenerProxy(listener);
        if (proxyListener == null)
            return -5;

        // Calls unregisterQBDownloadListener on the same wrapper that registerDownloadListener
        // would pass, before that wrapper is handed to startDownload.
        invokeProxyMethod("unregisterQBDownloadListener", new Class<?>[] { proxyListener.getClass() }, proxyListener);

        Object ret = invokeProxyMethod("startDownload", new Class<?>[] { Context.class, String.class, String.class,
                String.class, proxyListener.getClass(), Bundle.class }, context, oauthKey, downloadPath, fileName,
                proxyListener, bundle);

        // -5 is also the result when startDownload fails or yields something other than an
        // Integer.
        int result = -5;

        if (ret instanceof Integer) {
            result = (Integer) ret;
        }

        return result;
    }

    public int startDownload(Context context, String oauthKey, String downloadPath, String fileName,
            QBDownloadListener listener, CurrentUrlProvider urlProvider, Bundle bundle) {
        Object proxyListener = getDownloadListenerProxy(listener);
        if (proxyListener == null)
            return -5;

        invokeProxyMethod("unregisterQBDownloadListener", new Class<?>[] { proxyListener.getClass() }, proxyListener);

        // The URL provider is wrapped only after the listener's unregister call, so a failed
        // provider wrapper still leaves that unregister done before -5 is returned.
        Object proxyProvider = getUrlProviderProxy(urlProvider);
        if (proxyProvider == null)
            return -5;

        Object ret = invokeProxyMethod(
                "startDownload",
                new Class<?>[] { Context.class, String.class, String.class, String.class, proxyListener.getClass(),
                        proxyProvider.getClass(), Bundle.class }, context, oauthKey, downloadPath, fileName,
                proxyListener, proxyProvider, bundle);

        int result = -5;

        if (ret instanceof Integer) {
            result = (Integer) ret;
        }

        return result;
    }

    public int startDownload(Context context, String oauthKey, String downloadPath, String fileName,
            QBDownloadListener listener, QBInstallListener installListener, Bundle bundle) {
        Object proxyListener = getDownloadListenerProxy(listener);
        if (proxyListener == null)
            return -5;

        invokeProxyMethod("unregisterQBDownloadListener", new Class<?>[] { proxyListener.getClass() }, proxyListener);

        // As with the URL provider overload, a failed install-listener wrapper returns -5 after
        // the download listener has already been unregistered.
        Object proxyInstallListener = getInstallListenerProxy(installListener);
        if (proxyInstallListener == null)
            return -5;

        Object ret = invokeProxyMethod(
                "startDownload",
                new Class<?>[] { Context.class, String.class, String.class, String.class, proxyListener.getClass(),
                        proxyInstallListener.getClass(), Bundle.class }, context, oauthKey, downloadPath, fileName,
                proxyListener, proxyInstallListener, bundle);

        int result = -5;

        if (ret instanceof Integer) {
            result = (Integer) ret;
        }

        return result;
    }

    public int startDownload(Context context, String oauthKey, String downloadPath, String fileName,
            QBDownloadListener listener, Intent intent, Bundle bundle) {
        Object proxyListener = getDownloadListenerProxy(listener);
        if (proxyListener == null)
            return -5;

        invokeProxyMethod("unregisterQBDownloadListener", new Class<?>[] { proxyListener.getClass() }, proxyListener);

        // Intent.class is fixed in the signature, so the proxy must declare this overload with an
        // Intent parameter for the lookup to match.
        Object ret = invokeProxyMethod("startDownload", new Class<?>[] { Context.class, String.class, String.class,
                String.class, proxyListener.getClass(), Intent.class, Bundle.class }, context, oauthKey, downloadPath,
                fileName, proxyListener, intent, bundle);

        int result = -5;

        if (ret instanceof Integer) {
            result = (Integer) ret;
        }

        return result;
    }

    /**
     * No wrappers are involved, so this overload touches none of the listener maps.
     */
    public void installDownloadFile(Context context, String oauthKey, String fileName, Bundle bundle) {
        invokeProxyMethod("installDownloadFile", new Class<?>[] { Context.class, String.class, String.class,
                Bundle.class }, context, oauthKey, fileName, bundle);
    }

    public void installDownloadFile(Context context, String oauthKey, String fileName, CurrentUrlProvider urlProvider,
            Bundle bundle) {
        // If the provider cannot be wrapped, the install request is skipped without any report to
        // the caller.
        Object proxyProvider = getUrlProviderProxy(urlProvider);
        if (proxyProvider == null)
            return;

        invokeProxyMethod("installDownloadFile", new Class<?>[] { Context.class, String.class, String.class,
                proxyProvider.getClass(), Bundle.class }, context, oauthKey, fileName, proxyProvider, bundle);

    }

    public void installDownloadFile(Context context, String oauthKey, String fileName, Intent intent, Bundle bundle) {
        invokeProxyMethod("installDownloadFile",
                new Class<?>[] { Context.class, String.class, String.class, Intent.class, Bundle.class }, context,
                oauthKey, fileName, intent, bundle);
    }

    public void clearDownloadFile() {
        // Null parameter types select the no-argument method on the proxy.
        invokeProxyMethod("clearDownloadFile", null);
    }

    // Calls the named method on the download proxy by reflection; null when it failed or no proxy is loaded
    private Object invokeProxyMethod(String methodName, Class<?>[] parameterTypes, Object... params) {
        // Returns null whenever the name is empty, no proxy object exists, or the reflective call
        // itself yields null; callers treat null as failure.
        Object ret = null;
        String logMsg = null;
        if (TextUtils.isEmpty(methodName))
            return ret;

        if (proxyInstance != null) {
            ret = ReflectionUtils.invokeInstance(proxyInstance, methodName, parameterTypes, params);
            // The log marks the call as failed whenever the reflective result is null.
            ModuleLog.log('m', 2000, "invokeQBDownloadProxy called, invoke: %s, result:%s",
                    new Object[] { methodName, ret == null ? "failed" : "success" });
            logMsg = "invokeQBDownloadProxy called, invoke " + methodName;
        } else {
            ModuleLog.log('m', 2000,
                    "invokeQBDownloadProxy called, but mQBDownloadProxyInstance is still null, methodName = %s ",
                    new Object[] { methodName });
            logMsg = "invokeQBDownloadProxy called, but mQBDownloadProxyInstance is still null, methodName = "
                    + methodName;
        }

        return ret;
    }
}
