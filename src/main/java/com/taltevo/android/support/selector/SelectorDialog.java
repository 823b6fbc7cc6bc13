/*
 * Wraps an AlertDialog built once in the constructor. Item labels come from the list, a tap
 * reports its index and element, and cancelling reports onCancel; show() opens it.
 */
package com.taltevo.android.support.selector;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/** A single-choice list dialog; each item is shown by its toString(). Dismissing it without a choice cancels. */
public class SelectorDialog<T> {

    public interface OnItemSelectListener<T> {
        void onItemSelect(int position, T item);
    }

    public interface OnCancelSelectListener {
        void onCancel();
    }

    private final AlertDialog mDialog;

    public SelectorDialog(Context context, String title, final List<T> items, final OnItemSelectListener<T> onSelect, final OnCancelSelectListener onCancel) {
        String[] labels = new String[items.size()];
        // String.valueOf turns a null element into the label "null" instead of throwing.
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(labels, (dialog, which) -> {
                    // which indexes both the labels and items, since the labels were built in list
                    // order.
                    if (onSelect != null) onSelect.onItemSelect(which, items.get(which));
                })
                .setOnCancelListener(dialog -> {
                    // Only back presses or outside touches reach here; a tap dismisses the dialog
                    // without cancelling it.
                    if (onCancel != null) onCancel.onCancel();
                })
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
