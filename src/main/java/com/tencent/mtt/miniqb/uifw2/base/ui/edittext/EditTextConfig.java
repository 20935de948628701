/*
 * Shared text direction heuristic: the first strong character decides, and the text is
 * left-to-right when there is none.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.edittext;

import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;

public class EditTextConfig {
    public static final TextDirectionHeuristic DEFAULT_TEXT_DIRECTION = TextDirectionHeuristics.FIRSTSTRONG_LTR;
}
