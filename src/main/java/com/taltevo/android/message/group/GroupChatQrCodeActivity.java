/*
 * Shows a QR code for a group or for an address, reading a JSON string and a type from the intent.
 * For type 1 it parses an AddressModel and encodes the family route with its id. For any other
 * type it parses a GroupDTO, loads its avatar through RequestManager and encodes the group route.
 * The screen finishes at once when the JSON yields no address, or when it yields no group or a
 * group without an id.
 */
package com.taltevo.android.message.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupDTO;

/** A group's QR code: scanning it opens the group (its route zl://group/d?groupId=ID). */
public class GroupChatQrCodeActivity extends BaseFragmentActivity {
    /**
     * Carries the JSON of either kind, group or address; KEY_TYPE tells onCreate which class to
     * parse it into.
     */
    private static final String KEY_GROUP = "group_json";

    private static final String KEY_TYPE = "type";
    /** The QR code of an address (type 1): the JSON is its AddressModel; scanning opens the family. */
    public static final int TYPE_ADDRESS = 1;

    /**
     * Sets no type, so onCreate reads the default 0 and parses the JSON as a group.
     */
    public static void actionActivity(Activity activity, String groupJson) {
        activity.startActivity(new Intent(activity, GroupChatQrCodeActivity.class).putExtra(KEY_GROUP, groupJson));
    }

    /**
     * Passing TYPE_ADDRESS here sends the JSON down the address branch; any other value is treated
     * as a group.
     */
    public static void actionActivity(Context context, String json, int type) {
        context.startActivity(new Intent(context, GroupChatQrCodeActivity.class).putExtra(KEY_GROUP, json).putExtra(KEY_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_qrcode);
        // A missing type reads as 0 and so falls through to the group branch.
        if (getIntent().getIntExtra(KEY_TYPE, 0) == TYPE_ADDRESS) {
            AddressModel address = GsonHelper.fromJson(getIntent().getStringExtra(KEY_GROUP), AddressModel.class);
            if (address == null) {
                finish();
                return;
            }
            ((ImageView) findViewById(R.id.iv_avatar)).setImageResource(R.drawable.default_avatar_family);
            ((TextView) findViewById(R.id.tv_name)).setText(address.getDisplayName() != null ? address.getDisplayName() : address.getName());
            ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(
                    Encoder.createQRCodeBitmap("zl://family/d?familyId=" + address.getId(), 600, 1, false, null, 0, false));
            // Ends here so the group parsing below never runs on address JSON.
            return;
        }
        GroupDTO group = GsonHelper.fromJson(getIntent().getStringExtra(KEY_GROUP), GroupDTO.class);
        // Without an id the route would read groupId=null, so the screen closes instead.
        if (group == null || group.getId() == null) {
            finish();
            return;
        }
        // The default avatar follows the group's kind and stays in place when the avatar url is
        // empty or the download fails.
        RequestManager.applyPortrait((ImageView) findViewById(R.id.iv_avatar), GroupChatUtils.getGroupChatDefaultAvatarResId(group), group.getAvatarUrl());
        ((TextView) findViewById(R.id.tv_name)).setText(group.getName());
        ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(
                Encoder.createQRCodeBitmap("zl://group/d?groupId=" + group.getId(), 600, 1, false, null, 0, false));
    }
}
