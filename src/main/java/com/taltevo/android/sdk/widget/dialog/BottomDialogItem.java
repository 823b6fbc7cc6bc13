/*
 * Mutable row description that BottomDialog reads by field: the id it reports back, the text given
 * either as a string or as a resource id, and the style.
 */
package com.taltevo.android.sdk.widget.dialog;

/** One row of a BottomDialog. Style 0 normal, 1 emphasised (red), 2 a prompt row that is not an action. */
public class BottomDialogItem {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_EMPHASIS = 1;
    public static final int STYLE_PROMPT = 2;

    public int id;
    public String title;
    public int titleRes;
    public int style;

    public BottomDialogItem(int id, String title) {
        this(id, title, STYLE_NORMAL);
    }

    public BottomDialogItem(int id, String title, int style) {
        this.id = id;
        this.title = title;
        this.style = style;
    }

    public BottomDialogItem(int id, int titleRes) {
        this(id, titleRes, STYLE_NORMAL);
    }

    /**
     * Leaves title null, so BottomDialog falls back to titleRes.
     */
    public BottomDialogItem(int id, int titleRes, int style) {
        this.id = id;
        this.titleRes = titleRes;
        this.style = style;
    }

    public int getId() {
        return id;
    }

    /**
     * Null for items built from a resource id.
     */
    public String getTitle() {
        return title;
    }
}
