/*
 * Keeps the chosen contacts in mContacts and mirrors them on a single row. The row reads 添加 when
 * the list is empty; otherwise it shows the names joined by 、 followed by （修改）. setValues replaces
 * the list and refreshes the row. getValues writes the list back as JSON and leaves the key out
 * when the list is empty.
 */
package com.taltevo.android.oa.workreport.view.filter;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The appliers: their names and an "添加" row that hands the current list to the listener (the
 * caller opens the contact picker and writes the result back with setValues). The choice is
 * "workreport_contacts_choose_list" (JSON list of Contact).
 */
public class WorkReportContactsChooseFilter extends BaseFilterView {

    public interface WorkReportContactsChooseListener {
        void onAddContactButtonClick(List<Contact> currentContacts);
    }

    private final TextView mTvContacts;
    private List<Contact> mContacts = new ArrayList<>();
    private WorkReportContactsChooseListener mListener;

    public WorkReportContactsChooseFilter(Activity activity) {
        super(activity, "汇报人");
        mTvContacts = item("添加");
        // The listener gets the live list itself. Changing that list alters what getValues
        // returns, but the row text does not update until setValues is called.
        mTvContacts.setOnClickListener(v -> {
            if (mListener != null) mListener.onAddContactButtonClick(mContacts);
        });
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 16, 0, 16);
        addView(mTvContacts, lp);
    }

    public void setWorkReportContactsChooseListener(WorkReportContactsChooseListener listener) {
        mListener = listener;
    }

    public void setValues(ContentValues values) {
        String json = values.getAsString("workreport_contacts_choose_list");
        // A missing key, empty JSON and JSON that parses to null all become an empty list, so
        // mContacts is never null.
        List<Contact> contacts = TextUtils.isEmpty(json) ? null : GsonHelper.fromJson(json, new TypeToken<List<Contact>>() {}.getType());
        mContacts = contacts == null ? new ArrayList<>() : contacts;
        StringBuilder names = new StringBuilder();
        for (Contact contact : mContacts) names.append(contact.getDisplayName()).append("、");
        // Example: contacts A and B give "A、B（修改）". The substring drops the trailing 、.
        mTvContacts.setText(names.length() == 0 ? "添加" : names.substring(0, names.length() - 1) + "（修改）");
        // The row is highlighted only when at least one contact is chosen.
        select(mTvContacts, !mContacts.isEmpty());
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        if (!mContacts.isEmpty()) values.put("workreport_contacts_choose_list", GsonHelper.toJson(mContacts));
        return values;
    }
}
