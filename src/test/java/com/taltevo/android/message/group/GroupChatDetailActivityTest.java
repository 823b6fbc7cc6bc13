/*
 * Tests the group chat detail screen against a stub server whose group data the tests read and
 * edit directly. open launches the screen for a group id and the session "s1", waits for the
 * member count, and lets late callbacks finish. Tests then click views and dialog rows and check
 * the server's data, the group cache, CacheProvider's tables and the latest toast. Editors and
 * pickers that the screen starts for a result are built as real activities, and their results are
 * fed back by hand. With the main looper paused, nothing posted runs until a helper idles it.
 */
package com.taltevo.android.message.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.group.fragment.GroupMembersFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.support.qrcode.Decoder;
import com.taltevo.android.user.profile.TextEditorActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.stub.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GroupChatDetailActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The signed-in user is uid 1, which is member 1 of the stub groups; the creator, role and
        // leaving checks depend on this.
        LocalPreferences.saveUid(app, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks a group up by id in the stub server's data and returns null when the server holds no
     * such group. Tests change the returned object and expect later server answers to reflect the
     * change.
     */
    private JsonObject group(long id) {
        for (JsonElement g : server.data("group").getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("id").getAsLong() == id) return g.getAsJsonObject();
        }
        return null;
    }

    /**
     * Fails if the group itself is missing, and returns null once the member has left.
     */
    private JsonObject member(long groupId, long memberId) {
        for (JsonElement m : group(groupId).getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("memberId").getAsLong() == memberId) return m.getAsJsonObject();
        }
        return null;
    }

    private GroupChatDetailActivity open(long groupId) {
        // The session identifier ties the screen to the conversation rows and the snapshot keyed
        // "s1" that the mute, clear and dissolve tests use.
        Intent intent = new Intent(app, GroupChatDetailActivity.class).putExtra("groupId", groupId).putExtra("sessionIdentifier", "s1");
        GroupChatDetailActivity activity = Robolectric.buildActivity(GroupChatDetailActivity.class, intent).setup().get();
        // The member count text ends with its unit only once the group has loaded, so it serves as
        // the loaded signal.
        assertTrue(TestSupport.idleUntil(() -> text(activity, R.id.tv_member_count).endsWith("人")));
        settle();
        return activity;
    }

    private static void settle() {
        // The condition never holds, so this simply idles until the limit of 400 runs out, letting
        // follow-up loads land; the result is ignored.
        TestSupport.idleUntil(() -> false, 400);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickRow(String text) {
        // Treats the latest dialog's first content child as a ViewGroup of TextView rows. Every
        // row with matching text is clicked, and a row that is not a TextView would throw.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) rows.getChildAt(i).performClick();
        }
    }

    /** Types into the editor the screen opened and saves; the editor's answer goes back to the screen. */
    private void edit(Activity activity, String typed) {
        // Takes the next for-result start, so this has to follow the click that opened the editor
        // with no other start in between.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.et_text)).setText(typed);
        editor.findViewById(R.id.btn_save).performClick();
        shadowOf(activity).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void showsGroupFromServerAndCachesIt() {
        GroupChatDetailActivity activity = open(1);
        // The current user is creator of group 1, so rename, QR code, dissolve and leave are all
        // shown, and there is no category label.
        assertEquals("产品部交流群", text(activity, R.id.tv_groupchat_name));
        assertEquals("3人", text(activity, R.id.tv_member_count));
        assertEquals("小王", text(activity, R.id.tv_member_nickname));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_category).getVisibility());
        for (int id : new int[]{R.id.iv_change_name, R.id.layout_qrcode, R.id.btn_dissolve, R.id.btn_delete_and_exit}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // Loading the group also stores it in the local group cache.
        assertEquals("产品部交流群", GroupCacheSupport.getByGroupId(app, 1L).getName());
        activity.findViewById(R.id.layout_groupchat_members).performClick();
        Intent members = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupMembersFragment.class.getName(), members.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        assertEquals(1L, members.getLongExtra("groupId", 0));
    }

    @Test
    public void cachedGroupStaysWhenServerRefuses() {
        // Group 9 exists only in the local cache, with memberRole 7, and the server answers that
        // the group does not exist.
        GroupDTO cached = GsonHelper.fromJson("{\"id\":9,\"name\":\"缓存的群\",\"discriminator\":\"group\",\"memberCount\":2,\"memberRole\":7}", GroupDTO.class);
        GroupCacheSupport.update(app, cached);
        GroupChatDetailActivity activity = open(9);
        assertEquals("缓存的群", text(activity, R.id.tv_groupchat_name));
        assertEquals("群聊不存在", ShadowToast.getTextOfLatestToast());
        // The cached role decides the buttons, so with role 7 there is no dissolve button.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_dissolve).getVisibility());
    }

    @Test
    public void familyAndEnterpriseGroupsAllowWhatTheirTypeAllows() {
        GroupChatDetailActivity family = open(2);
        // Group 2 has no name, so the fallback label is shown, together with the category label
        // for its type.
        assertEquals("未命名", text(family, R.id.tv_groupchat_name));
        assertEquals("家庭", text(family, R.id.tv_category));
        assertEquals(View.VISIBLE, family.findViewById(R.id.iv_change_name).getVisibility());
        assertEquals(View.GONE, family.findViewById(R.id.layout_qrcode).getVisibility());
        assertEquals(View.GONE, family.findViewById(R.id.btn_delete_and_exit).getVisibility());

        GroupChatDetailActivity enterprise = open(3);
        assertEquals("公司", text(enterprise, R.id.tv_category));
        assertEquals("姓名", text(enterprise, R.id.tv_nickname_title));
        // Enterprise groups show the real-name title and lock both the nickname row and the group
        // name.
        assertFalse(enterprise.findViewById(R.id.layout_member_nickname).isEnabled());
        assertEquals(View.GONE, enterprise.findViewById(R.id.iv_change_name).getVisibility());
        enterprise.findViewById(R.id.iv_groupchat_avatar).performClick();
        assertNull(ShadowDialog.getLatestDialog()); // enterprise avatars stay as they are
    }

    @Test
    public void renameShowsAfterReload() {
        GroupChatDetailActivity activity = open(1);
        activity.findViewById(R.id.iv_change_name).performClick();
        edit(activity, "产品部新群");
        // Polls the server's data because the update completes asynchronously. The screen itself
        // is checked only after settle lets the reload land.
        assertTrue(TestSupport.idleUntil(() -> "产品部新群".equals(group(1).get("name").getAsString())));
        assertFalse(server.lastCall("/evh/group/updateGroup").has("avatar")); // unchanged avatar is not sent
        settle();
        assertEquals("产品部新群", text(activity, R.id.tv_groupchat_name));
    }

    @Test
    public void nicknameIsCutToFifteenCharacters() {
        GroupChatDetailActivity activity = open(1);
        activity.findViewById(R.id.layout_member_nickname).performClick();
        // 17 characters are typed and 15 are saved: 己庚 at the end are dropped before the request
        // is sent.
        edit(activity, "一二三四五六七八九十甲乙丙丁戊己庚");
        assertTrue(TestSupport.idleUntil(() -> "一二三四五六七八九十甲乙丙丁戊".equals(member(1, 1).get("memberNickName").getAsString())));
        settle();
        assertEquals("一二三四五六七八九十甲乙丙丁戊", text(activity, R.id.tv_member_nickname));
    }

    @Test
    public void avatarFromAlbumIsUploadedAndSet() throws Exception {
        // Storage permission is granted first so that tapping the avatar goes straight to the
        // source dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GroupChatDetailActivity activity = open(1);
        activity.findViewById(R.id.iv_groupchat_avatar).performClick();
        clickRow(app.getString(R.string.picture_album));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PicturePicker.class.getName(), pick.getComponent().getClassName());

        // A real 800×600 PNG is written so that the picker and the upload have a decodable image.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        PicturePicker picker = Robolectric.buildActivity(PicturePicker.class, pick).setup().get();
        // The picker itself asks the album for a result. Answering it with the file's Uri makes
        // the picker finish with its own result, which is then passed on to the screen.
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // avatarUrl becomes a JSON string only after the upload has finished and the group update
        // has run.
        assertTrue(TestSupport.idleUntil(() -> group(1).get("avatarUrl").isJsonPrimitive()));
        String url = group(1).get("avatarUrl").getAsString();
        assertTrue(url.startsWith(server.getBase() + "/files/"));
        assertEquals("产品部交流群", group(1).get("name").getAsString()); // the name is left alone
        // The avatar view holds a BitmapDrawable once the uploaded image has loaded.
        assertTrue(TestSupport.idleUntil(() -> ((ImageView) activity.findViewById(R.id.iv_groupchat_avatar)).getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void qrCodeScreenShowsTheGroupsCode() {
        GroupChatDetailActivity activity = open(1);
        activity.findViewById(R.id.layout_qrcode).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        GroupChatQrCodeActivity qr = Robolectric.buildActivity(GroupChatQrCodeActivity.class, intent).setup().get();
        // The code is read back by decoding the drawn bitmap, so the check covers what the QR
        // screen actually shows.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        assertEquals("zl://group/d?groupId=1", Decoder.getInstance().handleCodeFormPhoto(code).getText());
    }

    @Test
    public void muteSwitchSavesSettingAssistInfoAndSnapshot() {
        // A snapshot for session s1 has to exist beforehand, because the switch updates that
        // snapshot's isMute.
        MessageSnapshot snapshot = new MessageSnapshot();
        snapshot.sessionIdentifier = "s1";
        ConversationUtils.updateSnapshots(app, snapshot);
        GroupChatDetailActivity activity = open(1);
        activity.findViewById(R.id.checkbox_open_msg).performClick();
        assertTrue(TestSupport.idleUntil(() -> ConversationUtils.getMessageSnapshots(app, "s1").isMute));
        // The stub keeps group settings under the key "group/1"; the switch turns muteFlag to 1
        // there.
        assertEquals(1, server.data("group").getAsJsonObject("settings").getAsJsonObject("group/1").get("muteFlag").getAsInt());
        // The switch also writes an assist-info row keyed by the group id, whose JSON carries
        // tagValue "1".
        try (Cursor c = app.getContentResolver().query(CacheProvider.CacheUri.ASSIST_INFO, new String[]{"json"}, "item_key=?",
                new String[]{"group/message/mute/1"}, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(0).contains("\"tagValue\":\"1\""));
        }
        activity.finish();
        assertTrue(((android.widget.Checkable) open(1).findViewById(R.id.checkbox_open_msg)).isChecked()); // loaded muted
    }

    /**
     * Inserts one cached message row for a session key; messages counts the rows stored for a key.
     */
    private void message(String session) {
        ContentValues values = new ContentValues();
        values.put("api_key", session);
        values.put("json", "{\"text\":\"hi\"}");
        app.getContentResolver().insert(CacheProvider.CacheUri.CONVERSATION_MESSAGE, values);
    }

    private int messages(String session) {
        try (Cursor c = app.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, null, "api_key=?", new String[]{session}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void clearHistoryEmptiesTheConversationOnly() {
        message("s1");
        message("other");
        GroupChatDetailActivity activity = open(1);
        // Counted after open, so only requests made while clearing could change the number.
        int calls = server.calls().size();
        activity.findViewById(R.id.layout_clear_conversation).performClick();
        clickRow(app.getString(R.string.conversation_clear_records));
        assertEquals(0, messages("s1"));
        assertEquals(1, messages("other"));
        assertEquals(calls, server.calls().size());
    }

    @Test
    public void creatorDissolvesGroup() {
        // Registers a session for group 1 and s1 before the screen opens.
        TaltevoApp.getUserMessageApp().getMessageSessionManager().getGroupSession(1L, "s1");
        message("s1");
        GroupChatDetailActivity activity = open(1);
        activity.findViewById(R.id.btn_dissolve).performClick();
        clickRow(app.getString(R.string.confirm));
        // Dissolving finishes asynchronously, so the test polls for the success toast.
        assertTrue(TestSupport.idleUntil(() -> app.getString(R.string.nc_disband_success).equals(ShadowToast.getTextOfLatestToast())));
        // After dissolving, the group is gone from the server, the cache and the message table,
        // and the app starts MainActivity.
        assertNull(group(1));
        assertNull(GroupCacheSupport.getByGroupId(app, 1L));
        assertEquals(0, messages("s1"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Shared by both leave paths: it confirms in the dialog, waits for the success toast and
     * checks that member 1 is gone from the server's data.
     */
    private void leave(GroupChatDetailActivity activity) {
        activity.findViewById(R.id.btn_delete_and_exit).performClick();
        clickRow(app.getString(R.string.confirm));
        assertTrue(TestSupport.idleUntil(() -> app.getString(R.string.nc_exit_success).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(member(1, 1));
    }

    @Test
    public void memberLeaves() {
        // Giving member 1 role 7 instead of its creator role hides dissolve and makes leaving use
        // leaveGroup.
        member(1, 1).addProperty("memberRole", 7);
        GroupChatDetailActivity activity = open(1);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_dissolve).getVisibility());
        leave(activity);
        assertTrue(server.lastCall("/evh/group/leaveGroup") != null);
    }

    @Test
    public void creatorHandsOverWhenLeaving() {
        // Member 1 keeps its creator role here, so leaving goes through quitAndTransferPrivilege.
        leave(open(1));
        assertTrue(server.lastCall("/evh/group/quitAndTransferPrivilege") != null);
        assertEquals(4, member(1, 2).get("memberRole").getAsLong()); // the next member took over
    }

    @Test
    public void reloadsWhenGroupMembersChange() {
        GroupChatDetailActivity activity = open(1);
        // Drops the third member on the server, then signals the members cache URI. The screen
        // reloads and the count goes from 3人 to 2人.
        group(1).getAsJsonArray("members").remove(2);
        app.getContentResolver().notifyChange(CacheProvider.CacheUri.GROUP_MEMBERS_CACHE, null);
        assertTrue(TestSupport.idleUntil(() -> "2人".equals(text(activity, R.id.tv_member_count))));
    }
}
