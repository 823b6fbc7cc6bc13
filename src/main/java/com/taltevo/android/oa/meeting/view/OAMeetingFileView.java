/*
 * Wraps a vertical LinearLayout that the host adds through getView. Each bindData call rebuilds
 * the layout from scratch, with one coloured 14 sp text row per attachment.
 */
package com.taltevo.android.oa.meeting.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.meeting.MeetingAttachmentDTO;

import java.util.List;

/** The attachment list of a meeting or its minutes: one row per file; a tap opens the file's url. */
public class OAMeetingFileView {
    private final Context mContext;
    private final LinearLayout mView;

    public OAMeetingFileView(Context context) {
        mContext = context;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
    }

    public View getView() {
        return mView;
    }

    /** Files are shown read-only; this source offers no attachment editing. */
    public void bindData(List<MeetingAttachmentDTO> attachments, boolean editable) {
        // Clearing first makes a rebind replace the rows instead of appending to them. Null
        // attachments leave the layout empty.
        mView.removeAllViews();
        if (attachments == null) return;
        // The 8 dp vertical padding is converted to pixels once, outside the loop, and shared by
        // every row.
        int pad = StaticUtils.dpToPixel(8);
        for (MeetingAttachmentDTO file : attachments) {
            TextView row = new TextView(mContext);
            row.setText(file.getContentName());
            row.setTextColor(Color.rgb(0x1F, 0x6F, 0xD1));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setPadding(0, pad, 0, pad);
            // Rows without a url get no listener and stay inert. Otherwise a tap hands the url and
            // the constructor's context to UrlHandler.redirect.
            if (file.getContentUrl() != null) row.setOnClickListener(v -> UrlHandler.redirect(mContext, file.getContentUrl()));
            mView.addView(row);
        }
    }
}
