/*
 * Reads the reader's feature switches and menu flag as boolean and integer resources. Each id is
 * looked up by name through ResourceHelper, and the value is read from this instance's Resources.
 * Nothing is cached, so every getter queries resources on each call.
 */
package com.tencent.mtt.miniqb.base;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

/**
 * The reader's switches, read from the settings in res/values/reader_config.xml.
 */
public class ReaderConfig {
    private final Resources resources;

    private ReaderConfig(Context context) {
        resources = context.getResources();
    }

    /**
     * Builds a new instance on every call from AppContext's Context; no state is shared between
     * instances.
     */
    public static ReaderConfig getInstance() {
        return from(AppContext.getContext());
    }

    public static ReaderConfig from(Context context) {
        return new ReaderConfig(context);
    }

    private boolean is(String name) {
        // A missing resource name throws NullPointerException from getResourceId rather than
        // returning false.
        return resources.getBoolean(ResourceHelper.getResourceId(name, "bool"));
    }

    public int getPreMenuShowFlag() {
        // Uses the same id lookup, so the integer must exist under this name.
        return resources.getInteger(ResourceHelper.getResourceId("reader_pre_menu_show_flag", "integer"));
    }

    public boolean isMusicEnabled() {
        return is("reader_music_enabled");
    }

    public boolean isPromptViewEnabled() {
        return is("reader_prompt_view_enabled");
    }

    public boolean isXlsxEditTipEnabled() {
        return is("reader_xlsx_edit_tip_enabled");
    }

    public boolean isXlsEditEnabled() {
        return is("reader_xls_edit_enabled");
    }

    public boolean isPptToolEnabled() {
        return is("reader_ppt_tool_enabled");
    }

    public boolean isPdfToolEnabled() {
        return is("reader_pdf_tool_enabled");
    }

    public boolean isTxtToolEnabled() {
        return is("reader_txt_tool_enabled");
    }

    public boolean isToolBarEnabled() {
        return is("reader_toolbar_enabled");
    }

    public boolean isSilentDownloadEnabled() {
        return is("reader_silent_download_enabled");
    }

    public boolean isSilentPopupEnabled() {
        return is("reader_silent_popup_enabled");
    }
}
