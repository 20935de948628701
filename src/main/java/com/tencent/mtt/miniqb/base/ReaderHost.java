/*
 * Host contract: which extensions it handles, a reader core for a callback, and actions passed
 * back.
 */
package com.tencent.mtt.miniqb.base;

import com.tencent.tbs.reader.ITbsReaderCallback;

/**
 * The host app's side of the reader.
 */
public interface ReaderHost {
    boolean isSupportExt(String ext);

    /**
     * The reader core (an ITbsReader) that calls the given callback, or null when there is none.
     */
    Object wrapReaderCallback(ITbsReaderCallback callback);

    void onReaderAction(int action, Object args);
}
