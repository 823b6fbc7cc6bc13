package com.taltevo.android.oa.workreport.view.filter;

import android.content.ContentValues;
import android.content.Context;
import android.widget.LinearLayout;

/** One section of a FilterPopupWindow: its selection as values (empty when nothing is chosen). */
public abstract class BaseFilterView extends LinearLayout {

    public BaseFilterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public abstract ContentValues getValues();
}
