/*
 * Process-wide singleton holding one untyped download proxy. A later set replaces it, and it reads
 * null until the host sets it.
 */
package com.tencent.mtt.miniqb.base;

/**
 * Holds the host's download service. The host sets it before the first download call, since
 * QBDownloadProxy reads it once.
 */
public class MiniQBProxyManager {
    private static final MiniQBProxyManager INSTANCE = new MiniQBProxyManager();

    private Object downloadProxy;

    public static MiniQBProxyManager getInstance() {
        return INSTANCE;
    }

    public void setDownloadProxy(Object proxy) {
        downloadProxy = proxy;
    }

    public Object getDownloadProxy() {
        return downloadProxy;
    }
}
