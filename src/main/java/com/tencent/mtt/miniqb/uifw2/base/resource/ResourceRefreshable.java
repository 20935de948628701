/*
 * Pairs the refresh call with access to the view's own ResourceManager.
 */
package com.tencent.mtt.miniqb.uifw2.base.resource;

import com.tencent.mtt.miniqb.uifw2.base.ui.widget.ResourceManager;

/**
 * A view that reloads its skin resources when the skin changes.
 */
public interface ResourceRefreshable {
    void onResourceRefresh();

    ResourceManager getQBViewResourceManager();
}
