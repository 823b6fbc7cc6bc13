/*
 * actionActivityForResult puts the organization id, the uncheck flag and the preselected ids into
 * the intent. onCreate builds a multiple-choice ListView and sends
 * ListOrganizationContactsRequest, and onRestComplete fills mContacts and the rows and checks the
 * preselected ones. Confirming collects the checked rows. mContacts and the rows share positions,
 * which the click listener and the confirm handler rely on.
 */
package com.taltevo.android.contacts.groups;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.contacts.rest.ListOrganizationContactsRequest;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.ListOrganizationContactCommandResponse;
import com.taltevo.rest.organization.ListOrganizationContactsCommand;
import com.taltevo.rest.organization.ListOrganizationContactsRestResponse;
import com.taltevo.rest.organization.OrganizationContactDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks people of the organization's address book. The preselected user ids start checked (and stay
 * checked unless the caller allows unchecking them); "确定" returns RESULT_OK with
 * "key_contact_choose_list" (JSON list of Contact).
 */
public class ContactsMultiChooseActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * MULTI, with code 2, is the only mode; getCode returns that byte.
     */
    public enum ChooseMode {
        MULTI((byte) 2);

        private final byte code;

        ChooseMode(byte code) {
            this.code = code;
        }

        public byte getCode() { return code; }
    }

    private ListView mListView;
    private List<Contact> mContacts = new ArrayList<>();
    /**
     * User ids are compared as strings through String.valueOf, so a Long of 5 matches "5".
     */
    private ArrayList<String> mSelectedIds;
    /**
     * Defaults to true when the extra is missing.
     */
    private boolean mCanUncheckSelected;

    /** organizationId null: the workbench's organization. */
    public static void actionActivityForResult(Fragment fragment, Long organizationId, int requestCode, byte chooseMode,
                                               boolean canUncheckSelected, ArrayList<String> selectedUserIds) {
        Intent intent = new Intent(fragment.getContext(), ContactsMultiChooseActivity.class);
        intent.putExtra("organizationId", organizationId == null ? WorkbenchHelper.getOrgId() : organizationId);
        intent.putExtra("canUncheckSelected", canUncheckSelected);
        intent.putStringArrayListExtra("selectedUserIds", selectedUserIds);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedIds = getIntent().getStringArrayListExtra("selectedUserIds");
        // A missing extra means nothing is preselected.
        if (mSelectedIds == null) mSelectedIds = new ArrayList<>();
        mCanUncheckSelected = getIntent().getBooleanExtra("canUncheckSelected", true);
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // In CHOICE_MODE_MULTIPLE the ListView toggles the row before calling this listener.
        // Re-checking a preselected row here undoes an uncheck when mCanUncheckSelected is false.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (!mCanUncheckSelected && mSelectedIds.contains(String.valueOf(mContacts.get(position).getUserId()))) {
                mListView.setItemChecked(position, true);
            }
        });
        setContentView(mListView);
        ListOrganizationContactsCommand command = new ListOrganizationContactsCommand();
        // 0 when the extra is missing.
        command.setOrganizationId(getIntent().getLongExtra("organizationId", 0));
        ListOrganizationContactsRequest request = new ListOrganizationContactsRequest(this, command);
        request.setRestCallback(this);
        // Rows appear only when the reply arrives; confirming before that returns an empty list.
        executeRequest(request.call());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_action_confirm, 0, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // Other menu items go to the base class.
        if (item.getItemId() != R.id.menu_action_confirm) return super.onOptionsItemMildSelected(item);
        List<Contact> chosen = new ArrayList<>();
        for (int i = 0; i < mContacts.size(); i++) {
            // Row i is mContacts item i, because both come from the same loop in onRestComplete.
            if (mListView.isItemChecked(i)) chosen.add(mContacts.get(i));
        }
        // Only rows still checked are returned, so a preselected contact the user unchecked is
        // left out.
        setResult(RESULT_OK, new Intent().putExtra("key_contact_choose_list", GsonHelper.toJson(chosen)));
        finish();
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ListOrganizationContactCommandResponse contacts = ((ListOrganizationContactsRestResponse) response).getResponse();
        // The list is replaced rather than appended to, so a repeated reply does not duplicate
        // rows.
        mContacts = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (contacts != null && contacts.getMembers() != null) {
            for (OrganizationContactDTO member : contacts.getMembers()) {
                // The member's target id is taken as the contact's user id.
                mContacts.add(new Contact(member.getTargetId(), member.getContactName()));
                names.add(member.getContactName());
            }
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < mContacts.size(); i++) {
            // Each row's check state comes from the preselected ids; preselected ids with no
            // matching member are ignored.
            mListView.setItemChecked(i, mSelectedIds.contains(String.valueOf(mContacts.get(i).getUserId())));
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // On error no adapter is set, so the list stays empty.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
