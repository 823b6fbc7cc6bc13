/*
 * Backs a list with one text row per item, and setItems replaces the list and redraws. Rows reuse
 * convertView, because the root of android.R.layout.simple_list_item_1 is a TextView.
 */
package com.taltevo.android.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.rest.user.SmartCardHandlerItem;

import java.util.ArrayList;
import java.util.List;

/** The function rows of a business card, one name per row. */
public class SmartCardExpandFunAdapter extends BaseAdapter {
    private final Context context;
    private List<SmartCardHandlerItem> items = new ArrayList<>();

    public SmartCardExpandFunAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SmartCardHandlerItem> items) {
        // Null becomes an empty list, so getCount never sees null. A list that is passed in is
        // kept by reference.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SmartCardHandlerItem getItem(int position) {
        // Positions outside the list give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same id can name a different item after setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).getName());
        return view;
    }
}
