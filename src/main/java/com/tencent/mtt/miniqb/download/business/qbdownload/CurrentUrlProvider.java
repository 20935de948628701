package com.tencent.mtt.miniqb.download.business.qbdownload;

/**
 * Handed to the host's download service, which wraps it; nothing in the reader calls it.
 */
public interface CurrentUrlProvider {
}
