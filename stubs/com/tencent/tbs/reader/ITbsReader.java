// Outside interface of the reader core that the host hands in.
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public interface ITbsReader {
    IReaderCore getReaderCore();

    Object doCommand(Integer command, Object arg1, Object arg2);

    interface IReaderCore {
        void init(Context context);

        /**
         * 0 when the file opened.
         */
        int openFile(Context context, Bundle param, FrameLayout container, Object extra);

        void destroy();

        void onSizeChanged(Integer width, Integer height);
    }

    interface IReaderPlugin {
        int downloadPlugin(Context context, String pluginName);

        int initPlugin(Context context);
    }
}
