/*
 * Keeps texts and types in two parallel lists; create reads both in order, so each type stays with
 * its text and buttons appear as added.
 */
package com.tencent.mtt.miniqb.basemodule.ui.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the buttons of a CommonDialog before it is built.
 */
public class CommonDialogBuilder {
    final List<String> texts = new ArrayList<String>();
    final List<Integer> types = new ArrayList<Integer>();

    public void addButton(String text, int type) {
        texts.add(text);
        types.add(type);
    }

    public CommonDialog create(Context context) {
        return new CommonDialog(context, texts, types);
    }
}
