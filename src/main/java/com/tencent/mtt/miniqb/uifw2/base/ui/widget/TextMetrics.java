/*
 * Two public pixel fields with no logic of their own; callers fill them in and read them back
 * directly.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

/**
 * The measured size of a text, in pixels.
 */
public class TextMetrics {
    public int width;
    public int height;
}
