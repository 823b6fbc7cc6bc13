/*
 * Reads its settings from the intent built by buildIntent and applies them to the layout's
 * EditText and tip. On save it trims the text, refuses an empty one unless that is allowed, and
 * finishes with the result. Resource ids the caller leaves out arrive as 0 and are skipped.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.manager.ToastManager;

/**
 * Edits one line or block of text (a name, a nickname): the title, hint and limit tip come from
 * the caller, input stops at maxLength. Saving answers RESULT_OK with the text as "result".
 */
public class TextEditorActivity extends BaseFragmentActivity {
    private static final String KEY_TITLE = "title", KEY_HINT = "hint", KEY_TIP = "tip", KEY_TEXT = "text",
            KEY_MAX = "max", KEY_SINGLE_LINE = "single_line", KEY_ALLOW_EMPTY = "allow_empty";

    public static Intent buildIntent(Context context, int requestCode, int titleRes, int hintRes, int limitTipRes, String text,
                                     int maxLength, boolean singleLine, boolean allowEmpty) {
        return new Intent(context, TextEditorActivity.class).putExtra(KEY_TITLE, titleRes).putExtra(KEY_HINT, hintRes)
                .putExtra(KEY_TIP, limitTipRes).putExtra(KEY_TEXT, text).putExtra(KEY_MAX, maxLength)
                .putExtra(KEY_SINGLE_LINE, singleLine).putExtra(KEY_ALLOW_EMPTY, allowEmpty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);
        Intent in = getIntent();
        // A title of 0 leaves the title empty rather than looking up resource 0.
        setTitle(in.getIntExtra(KEY_TITLE, 0) == 0 ? "" : getString(in.getIntExtra(KEY_TITLE, 0)));
        EditText editText = findViewById(R.id.et_text);
        int max = in.getIntExtra(KEY_MAX, 0);
        // Only a positive max adds a length filter; 0, the default, leaves input unlimited.
        if (max > 0) editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        // Single-line is the default when the caller passes nothing.
        editText.setSingleLine(in.getBooleanExtra(KEY_SINGLE_LINE, true));
        if (in.getIntExtra(KEY_HINT, 0) != 0) editText.setHint(in.getIntExtra(KEY_HINT, 0));
        // A null text leaves the field empty, and the cursor then goes to the end of whatever was
        // set.
        editText.setText(in.getStringExtra(KEY_TEXT));
        editText.setSelection(editText.length());
        TextView tip = findViewById(R.id.tv_limit_tip);
        // The tip string is formatted with max as its argument, so a tip like "up to %d" shows "up
        // to 20" for max 20.
        if (in.getIntExtra(KEY_TIP, 0) != 0) tip.setText(getString(in.getIntExtra(KEY_TIP, 0), max));
        Button save = findViewById(R.id.btn_save);
        save.setOnClickListener(v -> {
            // Trimmed first, so whitespace alone counts as empty and the saved text has no outer
            // spaces.
            String text = editText.getText().toString().trim();
            if (text.isEmpty() && !in.getBooleanExtra(KEY_ALLOW_EMPTY, false)) {
                ToastManager.showToastShort(this, R.string.text_editor_empty);
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        });
    }
}
