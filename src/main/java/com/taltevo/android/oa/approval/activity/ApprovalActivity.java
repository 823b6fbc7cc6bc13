/*
 * Hosts one ask-for-leave editor that is built in code and added to the layout container. Submit
 * validates the editor, reads its string, writes that string back as the text, then locks the
 * editor and hides the submit button. The submitted value and any unsubmitted text survive
 * recreation through the saved state. Back first hides whatever the editor shows and only then
 * leaves.
 */
package com.taltevo.android.oa.approval.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.editor.EditAskForLeave;

/** The approval form: here the ask-for-leave field; submit checks it and keeps its value, shown read-only. */
public class ApprovalActivity extends BaseFragmentActivity {
    /**
     * TAG_LEAVE serves as both the editor's tag and the saved-state key of the unsubmitted text;
     * KEY_VALUE holds the submitted value.
     */
    private static final String TAG_LEAVE = "askForLeave";
    private static final String KEY_VALUE = "submittedValue";

    private EditAskForLeave mEditAskForLeave;
    /**
     * Stays null until a valid submit; once it is set, the form is read-only and the submit button
     * is hidden.
     */
    private String mValue;

    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ApprovalActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        // Falls back to the leave title only when mActionBarTitle, set by the base activity, is
        // null.
        if (mActionBarTitle == null) setTitle(R.string.leave_title);
        ViewGroup container = findViewById(R.id.layout_container);
        mEditAskForLeave = new EditAskForLeave(this, TAG_LEAVE, getString(R.string.leave_title));
        container.addView(mEditAskForLeave.getView(LayoutInflater.from(this), container));
        // The restore order matters: the draft text is put back first, then a submitted value
        // overwrites it and locks the form, so a submitted form never shows the older draft text.
        if (savedInstanceState != null) {
            mEditAskForLeave.useDraft(TAG_LEAVE, new SparseArray<>());
            String draft = savedInstanceState.getString(TAG_LEAVE);
            if (draft != null) mEditAskForLeave.setText(draft);
            mValue = savedInstanceState.getString(KEY_VALUE);
            if (mValue != null) {
                mEditAskForLeave.setText(mValue);
                mEditAskForLeave.setEditable(false);
                findViewById(R.id.btn_submit).setVisibility(View.GONE);
            }
        }
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // An invalid entry leaves the form editable and mValue unchanged.
        if (!mEditAskForLeave.checkValid()) return;
        findViewById(R.id.layout_container).requestFocus(); // the duration is reformatted on focus loss, before it is read
        mValue = mEditAskForLeave.getString();
        // Writing the read value back makes the locked field show exactly what was submitted.
        mEditAskForLeave.setText(mValue);
        mEditAskForLeave.setEditable(false);
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
    }

    /** The submitted value of the form field (JSON), null before a valid submit. */
    public String getValue() {
        return mValue;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mEditAskForLeave.saveDraft(TAG_LEAVE, new SparseArray<>());
        // An empty editor saves no text, so on restore the editor stays as it was built.
        if (!mEditAskForLeave.isEmpty()) outState.putString(TAG_LEAVE, mEditAskForLeave.getString());
        if (mValue != null) outState.putString(KEY_VALUE, mValue);
    }

    @Override
    public void onBackPressed() {
        // While the editor reports that it is showing, back only hides it; the activity handles
        // back only when nothing is shown.
        if (mEditAskForLeave.isShow()) {
            mEditAskForLeave.hide();
            return;
        }
        super.onBackPressed();
    }
}
