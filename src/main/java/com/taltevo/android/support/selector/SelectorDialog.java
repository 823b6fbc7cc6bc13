package com.taltevo.android.support.selector;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/** A single-choice list dialog; items are shown by their toString(). Cancelling calls the cancel listener. */
public class SelectorDialog<T> {

    public interface OnItemSelectListener<T> {
        void onItemSelect(int position, T item);
    }

    public interface OnCancelSelectListener {
        void onCancel();
    }

    private final AlertDialog mDialog;

    public SelectorDialog(Context context, String title, final List<T> items, final OnItemSelectListener<T> selectListener,
                          final OnCancelSelectListener cancelListener) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        mDialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(labels, (dialog, which) -> {
                    if (selectListener != null) selectListener.onItemSelect(which, items.get(which));
                })
                .setOnCancelListener(dialog -> {
                    if (cancelListener != null) cancelListener.onCancel();
                })
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
