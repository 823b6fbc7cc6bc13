/*
 * Builds an action-sheet Dialog in code: a vertical list on a light grey background with a hidden
 * message row, one row per item and a final cancel row, and its window pinned to the bottom at
 * full width. Tapping any action row dismisses the dialog and then passes that row's
 * BottomDialogItem to the listener. The caller tells rows apart by id, and the cancel row arrives
 * as ID_CANCEL. Rows read mListener only when tapped, so a listener set after construction still
 * applies.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A bottom action sheet: an optional message, the items, and a cancel row (id 65536). Any tap dismisses it. */
public class BottomDialog extends Dialog {
    public static final int ID_CANCEL = 65536;

    public interface OnBottomDialogClickListener {
        void onClick(BottomDialogItem item);
    }

    private final LinearLayout mRoot;
    private final TextView mMessage;
    private OnBottomDialogClickListener mListener;

    public BottomDialog(Context context, List<BottomDialogItem> items) {
        this(context, items, null);
    }

    public BottomDialog(Context context, List<BottomDialogItem> items, OnBottomDialogClickListener listener) {
        super(context);
        mListener = listener;
        // Must come before setContentView, since a Dialog accepts window features only before its
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        mMessage = row(context, null, Color.GRAY, 13);
        mMessage.setVisibility(TextView.GONE);
        // Added first, so the message always sits above the items.
        mRoot.addView(mMessage);
        if (items != null) {
            for (BottomDialogItem item : items) add(context, item);
        }
        // Always appended last, even when items is null, so the sheet has at least the cancel row.
        add(context, new BottomDialogItem(ID_CANCEL, "取消"));
        setContentView(mRoot);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The transparent window background removes the default dialog frame around the sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void add(Context context, final BottomDialogItem item) {
        // A string title wins; otherwise a non-zero resource id is looked up; otherwise the row is
        // blank.
        String title = item.title != null ? item.title : item.titleRes != 0 ? context.getString(item.titleRes) : "";
        int color = item.style == BottomDialogItem.STYLE_EMPHASIS ? Color.rgb(0xE5, 0x39, 0x35)
                : item.style == BottomDialogItem.STYLE_PROMPT ? Color.GRAY : Color.rgb(0x33, 0x33, 0x33);
        TextView row = row(context, title, color, item.style == BottomDialogItem.STYLE_PROMPT ? 13 : 17);
        // Prompt rows get no click listener, so tapping them neither dismisses the sheet nor
        // reports anything.
        if (item.style != BottomDialogItem.STYLE_PROMPT) {
            row.setOnClickListener(v -> {
                // Dismissed before the callback, so a listener that opens another dialog does so
                // after this one has closed.
                dismiss();
                if (mListener != null) mListener.onClick(item);
            });
        }
        mRoot.addView(row);
    }

    private static TextView row(Context context, String text, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 1-pixel gap lets the grey root background show as a separator line between white
        // rows.
        lp.bottomMargin = 1;
        tv.setLayoutParams(lp);
        return tv;
    }

    public void setOnBottomDialogClickListener(OnBottomDialogClickListener listener) {
        mListener = listener;
    }

    public void setMessage(String message) {
        mMessage.setText(message);
        // A null message hides the row; an empty string keeps an empty row visible.
        mMessage.setVisibility(message == null ? TextView.GONE : TextView.VISIBLE);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }
}
