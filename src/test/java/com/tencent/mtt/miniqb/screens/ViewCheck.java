/*
 * Test helpers that search a view tree depth-first, pre-order, for the first view whose id or
 * shown text equals a given value, and click the nearest ancestor of that view that has a click
 * listener. ImageTextView text is read from its private textContent field, so text lookup works on
 * it as well as on TextViews.
 */
package com.tencent.mtt.miniqb.screens;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.miniqb.uifw2.base.ui.widget.ImageTextView;

import java.lang.reflect.Field;

/**
 * Finds a view by its id or by the text it shows, in TextViews and ImageTextViews alike.
 */
public final class ViewCheck {
    public static String textOf(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        if (view instanceof ImageTextView) {
            try {
                // The field is read by reflection. If it is missing or cannot be read, the
                // AssertionError fails the test at once instead of returning null.
                Field field = ImageTextView.class.getDeclaredField("textContent");
                field.setAccessible(true);
                return (String) field.get(view);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Any other view reports null, so it never matches by text.
        return null;
    }

    public static View find(View root, Object idOrText) {
        // The int id is boxed, so an Integer argument matches ids and a String argument matches
        // text. The root is checked before its children, and children are visited in index order,
        // so the first match in that order wins.
        if (idOrText.equals(root.getId()) || idOrText.equals(textOf(root))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void clickText(View root, String text) {
        View view = find(root, text);
        // The walk climbs from the matched view until a view with a click listener is found. It
        // ends with null when it passes the top of the tree.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("no clickable view shows " + text);
        }
        view.performClick();
    }
}
