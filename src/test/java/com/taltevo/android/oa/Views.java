/*
 * Reads and taps what a screen displays by walking the view tree depth-first. Any subtree whose
 * root is not VISIBLE is pruned.
 */
package com.taltevo.android.oa;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what a screen shows: its visible texts, and a visible view by its text (to tap it). */
public final class Views {

    private Views() {
    }

    /** The visible texts under root, one per line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so nothing beneath it is collected.
        // Empty TextViews add no line.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The visible TextView under root whose text is exactly text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // Matching is exact, and when several views show the same text the first hit in
        // depth-first order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView hit = find(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Taps the view showing text (or its nearest clickable parent). */
    public static void click(View root, String text) {
        View v = find(root, text);
        // The error lists every visible text under root, so a failing test shows what was on
        // screen.
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" in:\n" + texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // The climb above is not bounded by root. If no ancestor is clickable, the topmost View
        // parent receives the click.
        v.performClick();
    }
}
