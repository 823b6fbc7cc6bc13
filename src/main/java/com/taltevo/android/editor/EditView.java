/*
 * Abstract base for one form field. A subclass builds its view, reports whether its input is valid
 * or empty, and gives its value as a string. It also stores or restores a draft under a key in a
 * SparseArray, and controls the size of its title.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** One field of a form: builds its view, checks and gives its value, keeps drafts. */
public abstract class EditView {
    protected final String title;

    public EditView(String title) {
        this.title = title;
    }

    public abstract View getView(LayoutInflater inflater, ViewGroup group);

    public abstract boolean checkValid();

    public abstract boolean isEmpty();

    public abstract void saveDraft(String key, SparseArray<String> array);

    public abstract void useDraft(String key, SparseArray<String> array);

    public abstract String getString();

    public abstract int getTitleSize();

    public abstract void setTitleSize(int size);
}
