/*
 * Shows the details of one group chat and lets the user edit it: avatar, name, category badge,
 * member count, their own nickname in the group, do-not-disturb, clearing history, and leaving or
 * dissolving the group. onCreate reads the group id and session identifier from the intent. It
 * fills the screen from the local group cache on a background task and, in parallel, requests
 * fresh group info and the notification setting. When the group-info response arrives it cancels
 * the cache task, writes the cache and redraws. Edits come back from TextEditorActivity or
 * PicturePicker through onActivityResult and go out as update commands. Every request started with
 * this activity as callback reports back in onRestComplete, keyed by request id. mGroupDTO is the
 * shared state that updateUI, the click handlers and the command builders all read.
 */
package com.taltevo.android.message.group;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.type.MessageContactsView;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.group.utils.GroupUtils;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.group.fragment.GroupMembersFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.user.profile.TextEditorActivity;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.group.GroupNameEmptyFlag;
import com.taltevo.rest.group.UpdateGroupCommand;
import com.taltevo.rest.group.UpdateGroupMemberCommand;
import com.taltevo.rest.user.GetUserNotificationSettingRestResponse;
import com.taltevo.rest.user.UpdateUserNotificationSettingRestResponse;
import com.taltevo.rest.user.UserMuteNotificationFlag;
import com.taltevo.rest.user.UserNotificationSettingDTO;

import java.io.File;
import java.util.ArrayList;

public class GroupChatDetailActivity extends BaseFragmentActivity implements ChangeNotifier.ContentListener, IGroupRequest, PermissionUtils.PermissionListener, RestCallback, UploadRestCallback {

    /**
     * Request codes for startActivityForResult. The two text codes are also passed into
     * TextEditorActivity.buildIntent, and REQUEST_PORTRAIT is passed to PicturePicker;
     * onActivityResult switches on the same values.
     */
    private static final int REQUEST_PORTRAIT = 0;
    private static final int REQUEST_GROUP_NAME = 1;
    private static final int REQUEST_NICKNAME = 2;

    /**
     * Ids of the avatar dialog items. AvatarListener checks BottomDialog.ID_CANCEL before these,
     * so they have to differ from it to be reachable.
     */
    private static final int INDEX_CAMERA = 0;
    private static final int INDEX_ALBUM = 1;

    private CircleImageView mIvGroupChatAvatar;
    private View mLayoutGroupChatName;
    private TextView mTvGroupChatName;
    private ImageView mIvChangeGroupName;
    private TextView mTvCategory;
    private TextView mTvMemberCount;
    private TextView mTvNickNameTitle;
    private TextView mTvMemberNickname;
    private View mLayoutMemberNickName;
    private View mIvNavigationNickname;
    private SwitchCompat mSwitchNoDisturb;
    private SubmitButton mBtnDissolve;
    private SubmitButton mBtnDeleteAndExit;
    private View mLayoutQRCode;
    private View mDividerQRCode;

    /**
     * Mute state as last reported by a notification-setting response; saveAssistInfo writes it out
     * as "1" or "0".
     */
    private boolean mIsNotificationMute = false;
    /**
     * Width budget for the group name, computed once layout gives the name row and its edit icon
     * real widths.
     */
    private int mTvGroupNameMaxWidth = 0;

    /**
     * Built on the first avatar tap and reused on later taps.
     */
    private BottomDialog avatarDialog;

    /**
     * Set only in updateUiByGroupTypeAndRole, so it stays null until group data has been
     * displayed; while null, avatar taps and the member list do nothing.
     */
    private GroupDiscriminator mGroupDiscriminator;
    /**
     * Derived from the DTO in updateUI; EMPTY means the screen shows the "unnamed" placeholder
     * rather than a user-set name.
     */
    private GroupNameEmptyFlag mGroupNameHasSetByUser;
    /**
     * Read with getLongExtra and a default of 0, so a missing extra yields 0, which
     * deleteGroupMessage treats as no group.
     */
    private Long mGroupId;
    private GroupDTO mGroupDTO;
    /**
     * Temp jpg path created in AvatarListener before the picker opens; the picker is given this
     * path and applyPortrait uploads from it.
     */
    private String picPath;
    /**
     * URL returned by the last successful upload; getUpdateGroupCommand writes it into the avatar
     * field of every update command.
     */
    private String portraitKey;
    /**
     * Taken from the picker result, defaulting to true, and handed to the UploadRequest.
     */
    private boolean needCompress;

    private String mSessionIdentifier;
    private ChangeNotifier mObserver;
    /**
     * Kept so the group-info response can cancel it, which stops a late cache read from replacing
     * newer server data.
     */
    private WeakAsyncTask mLoadGroupTask;

    /**
     * One listener for every clickable view, dispatched by view id.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.iv_groupchat_avatar: {
                    // Enterprise groups, and groups whose type is not known yet, ignore avatar
                    // taps.
                    if (mGroupDiscriminator == null || mGroupDiscriminator == GroupDiscriminator.ENTERPRISE) {
                        return;
                    }
                    if (avatarDialog == null) {
                        ArrayList<BottomDialogItem> items = new ArrayList<>();
                        items.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
                        items.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
                        avatarDialog = new BottomDialog(GroupChatDetailActivity.this, items, new AvatarListener());
                    }
                    avatarDialog.show();
                    break;
                }
                case R.id.iv_change_name: {
                    // Stays empty when the name is flagged EMPTY, so the editor opens blank
                    // instead of prefilled with the "unnamed" placeholder.
                    String txt = "";
                    if (mGroupNameHasSetByUser != null &&
                            mGroupNameHasSetByUser == GroupNameEmptyFlag.NO_EMPTY) {
                        txt = mGroupDTO.getName();
                    }
                    startActivityForResult(TextEditorActivity.buildIntent(GroupChatDetailActivity.this, REQUEST_GROUP_NAME, R.string.groupchat_name,
                            R.string.groupchat_name_input_hint, R.string.groupchat_text_limit, txt, 15, true, false), REQUEST_GROUP_NAME);
                    break;
                }
                case R.id.layout_qrcode: {
                    // The QR screen receives the whole DTO serialized as JSON; before the group
                    // has loaded the tap does nothing.
                    if (mGroupDTO != null) {
                        GroupChatQrCodeActivity.actionActivity(GroupChatDetailActivity.this, GsonHelper.toJson(mGroupDTO));
                    }
                    break;
                }
                case R.id.layout_groupchat_members: {
                    viewGroupMembers();
                    break;
                }
                case R.id.layout_member_nickname: {
                    // Prefilled from the displayed nickname; onActivityResult compares the result
                    // with this same TextView to decide whether anything changed.
                    startActivityForResult(TextEditorActivity.buildIntent(GroupChatDetailActivity.this, REQUEST_NICKNAME, R.string.groupchat_member_nickname,
                            R.string.groupchat_nickname_input_hint, R.string.groupchat_text_limit, mTvMemberNickname.getText().toString(), 15, true, false), REQUEST_NICKNAME);
                    break;
                }
                case R.id.layout_clear_conversation: {
                    handleClearConversation();
                    break;
                }
                case R.id.checkbox_open_msg: {
                    // A CompoundButton toggles itself before its click listener runs, so isChecked
                    // already holds the new state the user asked for; the confirmed value comes
                    // back in the id 6 response.
                    GroupRequestManager.updateNotificationSetting(GroupChatDetailActivity.this, GroupChatDetailActivity.this, mGroupId,
                            mSwitchNoDisturb.isChecked());
                    break;
                }
                case R.id.btn_dissolve: {
                    handleDissolveGroupChat();
                    break;
                }
                case R.id.btn_delete_and_exit: {
                    handleDeleteGroupChat();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Starts the screen for a result. Both back paths (home and back press) set RESULT_OK, so the
     * caller sees RESULT_OK however the screen is closed.
     */
    public static void actionActivity(Activity activity, int requestCode, Long groupId, String sessionIdentifier) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupChatDetailActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("sessionIdentifier", sessionIdentifier);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_detail);

        // Order matters: mGroupId must be parsed before the cache load and requests use it, and
        // initListeners uses views that initViews looks up.
        parseArgument();
        initViews();
        initListeners();
        loadGroupFromCache();
        // These two requests and the cache task run at the same time; whichever group data arrives
        // later is what updateUI shows, unless the server response cancels the cache task first.
        GroupRequestManager.getGroupInfo(this, this, mGroupId);
        GroupRequestManager.getNotificationSetting(this, this, mGroupId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled edits and picks change nothing.
        if(resultCode != RESULT_OK) {
            return;
        }
        String result = "";
        if (intent != null) {
            result = intent.getExtras().getString("result");
        }
        switch (requestCode) {
            case REQUEST_GROUP_NAME: {
                // Only a changed value triggers a request; for example, saving the same name again
                // sends nothing.
                if (hasChanged(mTvGroupChatName, result)) {
                    mTvGroupChatName.setText(result);
                    // The DTO is updated before the command is built, because
                    // getUpdateGroupCommand copies the name from mGroupDTO.
                    mGroupDTO.setName(result);
                    GroupRequestManager.uploadGroupInfo(this, this, getUpdateGroupCommand());
                }
                break;
            }
            case REQUEST_NICKNAME: {
                if (hasChanged(mTvMemberNickname, result)) {
                    mTvMemberNickname.setText(result);
                    mGroupDTO.setMemberNickName(result);
                    // getUpdateGroupMemberCommand reads the nickname from the TextView, so setText
                    // has to run before this call.
                    GroupRequestManager.updateGroupMember(this, this, getUpdateGroupMemberCommand());
                }
                break;
            }
            case REQUEST_PORTRAIT: {
                // The picker has written the image to picPath; the compression flag defaults to
                // true when the result does not carry it.
                needCompress = intent.getBooleanExtra("need_compress", true);
                applyPortrait();
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemMildSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                return super.onOptionsItemMildSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if(mObserver != null) {
            mObserver.unregister();
        }
        super.onDestroy();
    }

    private void parseArgument() {
        mGroupId = getIntent().getLongExtra("groupId", 0);
        mSessionIdentifier = getIntent().getStringExtra("sessionIdentifier");
    }

    private void initViews() {
        setSupportHomeButtonFinish(false);
        mLayoutMemberNickName = findViewById(R.id.layout_member_nickname);
        // Stays disabled until updateUiByGroupTypeAndRole enables it for family and plain group
        // chats.
        mLayoutMemberNickName.setEnabled(false);

        mIvGroupChatAvatar = findViewById(R.id.iv_groupchat_avatar);

        mLayoutGroupChatName = findViewById(R.id.layout_groupchat_name);
        mTvGroupChatName = findViewById(R.id.tv_groupchat_name);
        mIvChangeGroupName = findViewById(R.id.iv_change_name);

        mTvCategory = findViewById(R.id.tv_category);
        mTvMemberCount = findViewById(R.id.tv_member_count);

        mTvNickNameTitle = findViewById(R.id.tv_nickname_title);
        mTvMemberNickname = findViewById(R.id.tv_member_nickname);
        mSwitchNoDisturb = findViewById(R.id.checkbox_open_msg);
        mBtnDissolve = findViewById(R.id.btn_dissolve);
        mBtnDeleteAndExit = findViewById(R.id.btn_delete_and_exit);

        mLayoutQRCode = findViewById(R.id.layout_qrcode);
        mDividerQRCode = findViewById(R.id.divider_qrcode);
        mIvNavigationNickname = findViewById(R.id.iv_navigation_nickname);
        // Hidden until the group type is known; only family and plain group chats show it.
        mIvNavigationNickname.setVisibility(View.GONE);
    }

    private void initListeners() {
        findViewById(R.id.iv_groupchat_avatar).setOnClickListener(mMildClickListener);
        findViewById(R.id.iv_change_name).setOnClickListener(mMildClickListener);
        findViewById(R.id.layout_qrcode).setOnClickListener(mMildClickListener);
        findViewById(R.id.layout_groupchat_members).setOnClickListener(mMildClickListener);
        findViewById(R.id.layout_member_nickname).setOnClickListener(mMildClickListener);
        findViewById(R.id.layout_clear_conversation).setOnClickListener(mMildClickListener);
        findViewById(R.id.btn_dissolve).setOnClickListener(mMildClickListener);
        findViewById(R.id.btn_delete_and_exit).setOnClickListener(mMildClickListener);
        findViewById(R.id.checkbox_open_msg).setOnClickListener(mMildClickListener);

        // View widths are 0 before the first layout, so the name's maximum width is computed in a
        // global-layout callback. The listener removes itself only once the value is positive, so
        // it keeps firing on each layout until then. The API check is needed because
        // removeOnGlobalLayoutListener exists only from Jelly Bean; older releases use the
        // deprecated name.
        mLayoutGroupChatName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keeps space for twice the edit icon's width; for example, a 600px row with a
                // 48px icon gives a 504px limit.
                mTvGroupNameMaxWidth = mLayoutGroupChatName.getWidth() - mIvChangeGroupName.getWidth() * 2;
                if(mTvGroupNameMaxWidth > 0) {
                    mTvGroupChatName.setMaxWidth(mTvGroupNameMaxWidth);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mLayoutGroupChatName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mLayoutGroupChatName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
        // Any change to the group-members cache reaches onContentDirty, which refetches the group
        // info.
        mObserver = new ChangeNotifier(this, CacheProvider.CacheUri.GROUP_MEMBERS_CACHE, this).register();
    }

    private synchronized void updateUI() {
        // A cache miss (onPostExecute delivering null) leaves the screen as it is.
        if(mGroupDTO == null) {
            return;
        }
        RequestManager.applyPortrait(mIvGroupChatAvatar, GroupChatUtils.getGroupChatDefaultAvatarResId(mGroupDTO), mGroupDTO.getAvatarUrl());

        // A missing or unknown flag is treated as NO_EMPTY, so the raw name is shown.
        mGroupNameHasSetByUser = GroupNameEmptyFlag.fromCode(mGroupDTO.getIsNameEmptyBefore());
        if(mGroupNameHasSetByUser == null) {
            mGroupNameHasSetByUser = GroupNameEmptyFlag.NO_EMPTY;
        }
        String groupName = mGroupNameHasSetByUser == GroupNameEmptyFlag.EMPTY ? getString(R.string.unnamed) : mGroupDTO.getName();
        mTvGroupChatName.setText(groupName);

        String groupCategory = "";
        // Plain GROUP chats never get a category badge; the other types take their text from
        // GroupChatUtils, and an empty text hides the badge.
        if(mGroupDTO.getDiscriminator() != null && !mGroupDTO.getDiscriminator().equals(GroupDiscriminator.GROUP.getCode())) {
            groupCategory = GroupChatUtils.getGroupCategory(mGroupDTO);
        }
        mTvCategory.setText(groupCategory);
        if(Utils.isNullString(groupCategory)) {
            mTvCategory.setVisibility(View.GONE);
        } else {
            mTvCategory.setVisibility(View.VISIBLE);
            // Only FAMILY and ENTERPRISE get their own badge colours; any other type keeps the
            // layout's default styling.
            GroupDiscriminator discriminator = GroupDiscriminator.fromCode(mGroupDTO.getDiscriminator());
            if(discriminator != null) {
                switch (discriminator) {
                    case FAMILY:
                        mTvCategory.setBackgroundResource(R.drawable.bg_familychat_category);
                        mTvCategory.setTextColor(ContextCompat.getColor(GroupChatDetailActivity.this, R.color.sdk_color_016));
                        break;
                    case ENTERPRISE:
                        mTvCategory.setBackgroundResource(R.drawable.bg_companychat_category);
                        mTvCategory.setTextColor(ContextCompat.getColor(GroupChatDetailActivity.this, R.color.sdk_color_099));
                        break;
                }
            }
        }

        // A null member count is shown as 0, followed by a fixed suffix.
        long memberCount = 0;
        if (mGroupDTO.getMemberCount() != null) {
            memberCount = mGroupDTO.getMemberCount();
        }
        mTvMemberCount.setText(memberCount + "人");
        mTvMemberNickname.setText(mGroupDTO.getMemberNickName());

        updateUiByGroupTypeAndRole();
    }

    private void updateUiByGroupTypeAndRole() {
        if(mGroupDTO == null) {
            return;
        }
        // An unknown or missing discriminator code falls back to GROUP.
        mGroupDiscriminator = GroupDiscriminator.fromCode(mGroupDTO.getDiscriminator());
        if (mGroupDiscriminator == null) {
            mGroupDiscriminator = GroupDiscriminator.GROUP;
        }
        // Each branch only enables or shows views, and only the GROUP branch sets the dissolve
        // button either way. ENTERPRISE therefore relies on the layout's initial visibility for
        // the name icon, the QR row and both buttons.
        switch (mGroupDiscriminator) {
            case ENTERPRISE:
                // The title is replaced by a literal, and the nickname row stays disabled, so
                // enterprise members cannot edit it here.
                mTvNickNameTitle.setText("姓名");
                mLayoutMemberNickName.setEnabled(false);
                mIvNavigationNickname.setVisibility(View.GONE);
                break;
            case FAMILY:
                mIvChangeGroupName.setVisibility(View.VISIBLE);
                mLayoutMemberNickName.setEnabled(true);
                mIvNavigationNickname.setVisibility(View.VISIBLE);
                break;
            case GROUP:
            default:
                mIvChangeGroupName.setVisibility(View.VISIBLE);
                mLayoutQRCode.setVisibility(View.VISIBLE);
                mDividerQRCode.setVisibility(View.VISIBLE);
                mLayoutMemberNickName.setEnabled(true);
                mIvNavigationNickname.setVisibility(View.VISIBLE);
                // Dissolve button is shown only for member roles 4 and 5
                Long memberRole = mGroupDTO.getMemberRole();
                if (memberRole != null && (memberRole == 4L || memberRole == 5L)) {
                    mBtnDissolve.setVisibility(View.VISIBLE);
                } else {
                    mBtnDissolve.setVisibility(View.GONE);
                }
                mBtnDeleteAndExit.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Plain string equality against the displayed text; an empty result while an empty text is
     * shown counts as unchanged.
     */
    private boolean hasChanged(TextView view, String name) {
        return !view.getText().toString().equals(name);
    }

    private void handleClearConversation() {
        ArrayList<BottomDialogItem> items = new ArrayList<>();
        // A single actionable item with id 0; the listener acts only on id 0, so dismissing the
        // dialog does nothing.
        items.add(new BottomDialogItem(0, R.string.conversation_clear_records, 1));
        new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                if (item.getId() == 0) {
                    // Clears local history for the session identifier passed in the intent; group
                    // membership is not affected.
                    TaltevoApp.getUserMessageApp().clearConversation(mSessionIdentifier);
                }
            }
        }).show();
    }

    private void handleDissolveGroupChat() {
        ArrayList<BottomDialogItem> items = new ArrayList<>();
        items.add(new BottomDialogItem(0, R.string.confirm, 1));

        BottomDialog bottomDialog = new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem dialogItem) {
                if (dialogItem.getId() == 0) {
                    // Sends the whole DTO; success is handled under id 4 in onRestComplete.
                    GroupRequestManager.dissolveGroup(GroupChatDetailActivity.this, GroupChatDetailActivity.this, mGroupDTO);
                }
            }
        });
        bottomDialog.setMessage(R.string.groupchat_dialog_hint_dissolve);
        bottomDialog.show();
    }

    private void handleDeleteGroupChat() {
        ArrayList<BottomDialogItem> items = new ArrayList<>();
        items.add(new BottomDialogItem(0, R.string.confirm, 1));

        BottomDialog bottomDialog = new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem dialogItem) {
                if (dialogItem.getId() == 0) {
                    // Admins leave through quitAndTransferPrivilege and other members through
                    // leaveGroup; onRestComplete handles ids 2 and 3 the same way, with the exit
                    // toast.
                    if (GroupUtils.isAdmin(mGroupDTO)) {
                        GroupRequestManager.quitAndTransferPrivilege(GroupChatDetailActivity.this, GroupChatDetailActivity.this, mGroupDTO);
                    } else {
                        GroupRequestManager.leaveGroup(GroupChatDetailActivity.this, GroupChatDetailActivity.this, mGroupDTO);
                    }
                }
            }
        });
        bottomDialog.setMessage(R.string.groupchat_dialog_hint_delete_and_exit);
        bottomDialog.show();
    }

    private void viewGroupMembers() {
        // The member list cannot be opened until the group type has been resolved from loaded
        // data.
        if(mGroupDiscriminator == null) {
            return;
        }
        switch (mGroupDiscriminator) {
            case ENTERPRISE:
                // Enterprise members are listed by organization id rather than by group id.
                MessageContactsView.actionMesssageContacts(this, mGroupDTO.getOrgId(), "");
                break;
            case FAMILY:
                FamilyMemberFragment.actionActivity(GroupChatDetailActivity.this, mGroupId);
                break;
            case GROUP:
            default:
                GroupMembersFragment.actionActivity(GroupChatDetailActivity.this, mGroupId.longValue());
                break;
        }
    }

    private void loadGroupFromCache() {
        // Reads the cached group off the main thread. The result is assigned even when it is null,
        // and updateUI then returns early.
        mLoadGroupTask = new WeakAsyncTask<Object, Object, GroupDTO, Object>(this) {
            @Override
            protected GroupDTO doInBackground(Object ref, Object... params) {
                return GroupCacheSupport.getByGroupId(GroupChatDetailActivity.this, mGroupId);
            }

            @Override
            protected void onPostExecute(Object ref, GroupDTO groupDTO) {
                mGroupDTO = groupDTO;
                updateUI();
            }
        };
        ThreadUtil.executeAsyncTask(mLoadGroupTask);
    }

    /**
     * Copies the editable fields from the DTO. The avatar field is then overwritten with
     * portraitKey, so the command's avatar always comes from the last upload, not from the DTO.
     */
    private UpdateGroupCommand getUpdateGroupCommand() {
        UpdateGroupCommand command = new UpdateGroupCommand();
        command.setGroupId(mGroupId);
        if(mGroupDTO != null) {
            command.setAvatar(mGroupDTO.getAvatar());
            command.setCategoryId(mGroupDTO.getCategoryId());
            command.setDescription(mGroupDTO.getDescription());
            command.setTag(mGroupDTO.getTag());
            command.setName(mGroupDTO.getName());
        }
        command.setAvatar(portraitKey);
        return command;
    }

    private UpdateGroupMemberCommand getUpdateGroupMemberCommand() {
        UpdateGroupMemberCommand command = new UpdateGroupMemberCommand();
        // The group id comes from the DTO here, not from mGroupId; with no DTO loaded it is 0.
        command.setGroupId(mGroupDTO == null ? 0 : mGroupDTO.getId());
        command.setMemberId(LocalPreferences.getUid(this));
        // The nickname is read from the TextView, which onActivityResult has already updated.
        command.setMemberNickName(mTvMemberNickname.getText().toString());
        return command;
    }

    private void applyPortrait() {
        // If the picker produced no file, nothing is uploaded and no progress is shown.
        if (!new File(picPath).exists()) {
            return;
        }
        // The progress shown here is hidden in onUploadFailed when the upload fails.
        showProgress();
        UploadRequest request = new UploadRequest(this, picPath, this);
        request.setNeedCompress(needCompress);
        request.call();
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase restResponse) {
        // Results are told apart only by request id, and the response is cast to the type matching
        // that id.
        int id = request.getId();
        switch (id) {
            case 1: {
                // Server data supersedes the cache, so any pending cache read is cancelled before
                // the fresh DTO is stored and written back.
                if (mLoadGroupTask != null) {
                    mLoadGroupTask.cancel(true);
                }
                mGroupDTO = ((GetRestResponse) restResponse).getResponse();
                GroupCacheSupport.update(this, mGroupDTO);
                updateUI();
                break;
            }
            case 2:
            case 3: {
                ToastManager.showToastShort(this, R.string.nc_exit_success);
                // Local messages are deleted first (this needs mGroupId), then the group's cache
                // entry, then MainActivity is opened.
                deleteGroupMessage();
                GroupCacheSupport.deleteByGroupId(this, mGroupId);
                MainActivity.actionActivity(this);
                break;
            }
            case 4: {
                ToastManager.showToastShort(this, R.string.nc_disband_success);
                deleteGroupMessage();
                GroupCacheSupport.deleteByGroupId(this, mGroupId);
                MainActivity.actionActivity(this);
                break;
            }
            case 5:
            // Ids 5 and 8 refetch the whole group instead of patching local state, and the screen
            // is redrawn when id 1 returns.
            case 8: {
                GroupRequestManager.getGroupInfo(this, this, mGroupId);
                break;
            }
            case 7: {
                UserNotificationSettingDTO settingDTO = ((GetUserNotificationSettingRestResponse) restResponse).getResponse();
                if(settingDTO != null && settingDTO.getMuteFlag() != null) {
                    // Mute is true only when the flag equals the MUTE code; a null setting or flag
                    // leaves the switch and the stored state untouched.
                    mIsNotificationMute = settingDTO.getMuteFlag() == UserMuteNotificationFlag.MUTE.getCode();
                    mSwitchNoDisturb.setChecked(mIsNotificationMute);
                    saveAssistInfo();
                }
                return true;
            }
            case 6: {
                UserNotificationSettingDTO settingDTO = ((UpdateUserNotificationSettingRestResponse) restResponse).getResponse();
                if(settingDTO != null && settingDTO.getMuteFlag() != null) {
                    mIsNotificationMute = settingDTO.getMuteFlag() == UserMuteNotificationFlag.MUTE.getCode();
                    saveAssistInfo();
                    // Also updates the conversation snapshot for this session, so the conversation
                    // list reflects the new mute state.
                    MessageSnapshot snapshots = ConversationUtils.getMessageSnapshots(this, mSessionIdentifier);
                    if(snapshots != null) {
                        snapshots.isMute = mIsNotificationMute;
                        ConversationUtils.updateSnapshots(this, snapshots);
                    }
                }
                return true;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        int id = request.getId();
        // The spinner is shown only while requests 2, 3 or 4 are running. Any request reaching
        // DONE or QUIT hides it, including ids that never showed it.
        switch (state) {
            case RUNNING:
                switch (id) {
                    case 2:
                    case 3:
                    case 4:
                        showProgress();
                        break;
                }
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // The URIs are compared with equals. Any Uri equal to GROUP_MEMBERS_CACHE triggers a
        // refresh.
        if(uri != null && uri.equals(CacheProvider.CacheUri.GROUP_MEMBERS_CACHE)) {
            GroupRequestManager.getGroupInfo(this, this, mGroupId);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 2:
                PicturePicker.action(this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_ALBUM, 400, 400, picPath);
                break;
            case 4:
                PicturePicker.action(this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, picPath);
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When PermissionUtils reports it has handled the result, the superclass is skipped.
        if(PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        UploadedUri uploadedUri = response.getResponse();
        if (uploadedUri != null) {
            // The returned URL becomes portraitKey, which getUpdateGroupCommand writes into the
            // avatar field.
            portraitKey = uploadedUri.getUrl();
            UpdateGroupCommand command = getUpdateGroupCommand();
            // The name is nulled so an avatar change does not also resend the group name.
            command.setName(null);
            GroupRequestManager.uploadGroupInfo(GroupChatDetailActivity.this, GroupChatDetailActivity.this, command);
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String reason) {
        // Only the spinner is reset; picPath and portraitKey keep their values.
        hideProgress();
    }

    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            // Choosing the cancel item returns before a temp file path is created.
            if(item.id == BottomDialog.ID_CANCEL) {
                return;
            }
            // The timestamp makes each tap use its own file, so a new pick does not reuse the
            // previous portrait's path.
            File file = FileManager.getTempFile(TaltevoApp.getContext(), "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
            picPath = file.toString();

            if(item.id == INDEX_CAMERA) {
                if (!PermissionUtils.hasPermissionForCamera(GroupChatDetailActivity.this)) {
                    PermissionUtils.requestPermissions(GroupChatDetailActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
                } else {
                    PicturePicker.action(GroupChatDetailActivity.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, picPath);
                }
            } else if(item.id == INDEX_ALBUM) {
                if (!PermissionUtils.hasPermissionForStorage(GroupChatDetailActivity.this)) {
                    PermissionUtils.requestPermissions(GroupChatDetailActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                } else {
                    PicturePicker.action(GroupChatDetailActivity.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_ALBUM, 400, 400, picPath);
                }
            }
        }
    }

    private void saveAssistInfo() {
        AssistInfo info = new AssistInfo();
        info.sessionIdentifier = mSessionIdentifier;
        // The key is scoped by group id; for example, group 42 muted stores key
        // "group/message/mute/42" with value "1".
        info.tagKey = "group/message/mute/" + mGroupId;
        info.tagValue = String.valueOf(mIsNotificationMute ? 1 : 0);
        TaltevoApp.getUserMessageApp().getAssistInfoProvider().saveInfo(info);

    }

    private void deleteGroupMessage() {
        // With no group id (0) there is no group session to look up.
        if(mGroupId == 0) {
            return;
        }
        MessageSession session = TaltevoApp.getUserMessageApp()
                .getMessageSessionManager().getGroupSession(mGroupId, null);
        if(session != null)  {
            TaltevoApp.getUserMessageApp().deleteMessage(session.getSessionIdentifier());
        }
    }
}
