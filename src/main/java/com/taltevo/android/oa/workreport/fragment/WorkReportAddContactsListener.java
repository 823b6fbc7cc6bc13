package com.taltevo.android.oa.workreport.fragment;

import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.oa.workreport.view.filter.WorkReportContactsChooseFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the multi-choose contacts screen with the current applier ids preselected. The result
 * comes back to the fragment under REQUEST_CODE_ADD_CONTACTS and is written into the contacts
 * filter.
 */
class WorkReportAddContactsListener implements WorkReportContactsChooseFilter.WorkReportContactsChooseListener {
    final WorkReportFilterClickListener clickListener;

    WorkReportAddContactsListener(WorkReportFilterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAddContactButtonClick(List<Contact> contactList) {
        ArrayList<String> userIds = new ArrayList<>();
        for (Contact contact : contactList) {
            // Ids are passed as strings, one per chosen contact, in list order.
            userIds.add(String.valueOf(contact.getUserId()));
        }
        // The fragment's request code for adding contacts
        ContactsMultiChooseActivity.actionActivityForResult(this.clickListener.reciverListFragment, null, WorkReportReciverListFragment.REQUEST_CODE_ADD_CONTACTS, ContactsMultiChooseActivity.ChooseMode.MULTI.getCode(), true, userIds);

    }
}
