/*
 * Builds and queues the REST requests of the group screens. Each public method picks an API path,
 * a command and a response class and passes them, with a fixed request id, to send. send wraps
 * them in a RestRequestBase, sets the callback and adds the call to RestRequestManager together
 * with the activity. The caller's IGroupRequest callback receives every answer and tells them
 * apart by the ID_ constants, so those values must stay distinct.
 */
package com.taltevo.android.message.group;

import android.app.Activity;
import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupCommand;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.UpdateGroupCommand;
import com.taltevo.rest.group.UpdateGroupMemberCommand;
import com.taltevo.rest.user.GetUserNotificationSettingRestResponse;
import com.taltevo.rest.user.UpdateUserNotificationSettingRestResponse;
import com.taltevo.rest.user.UserMuteNotificationFlag;
import com.taltevo.rest.user.UserNotificationSettingCommand;

/** The group requests of the group screens; each carries the id its caller's callback tells them apart by. */
public class GroupRequestManager {
    public static final int ID_GET_GROUP = 1;
    public static final int ID_LEAVE = 2;
    public static final int ID_QUIT_AND_TRANSFER = 3;
    public static final int ID_DISSOLVE = 4;
    public static final int ID_UPDATE_GROUP = 5;
    public static final int ID_UPDATE_NOTIFICATION = 6;
    public static final int ID_GET_NOTIFICATION = 7;
    public static final int ID_UPDATE_MEMBER = 8;
    /**
     * The target type sent in both notification-setting commands; together with the group id it
     * names whose setting is read or changed.
     */
    private static final String TARGET_GROUP = "group";

    /**
     * Adapts RestRequestBase to any API: the constructor sets the path and the class the response
     * is read as.
     */
    static class GroupRequest extends RestRequestBase {
        GroupRequest(Context context, String api, Object command, Class<? extends RestResponseBase> response) {
            super(context, command);
            setApi(api);
            setResponseClazz(response);
        }
    }

    private static void send(Activity activity, IGroupRequest callback, int id, String api, Object command, Class<? extends RestResponseBase> response) {
        // The activity serves as the request's Context.
        GroupRequest request = new GroupRequest(activity, api, command, response);
        request.setId(id);
        request.setRestCallback(callback);
        // call() turns the request into what the queue runs; the activity is handed to
        // RestRequestManager with it.
        RestRequestManager.addRequest(request.call(), activity);
    }

    private static Long id(GroupDTO group) {
        // A null group gives a null id, so the command goes out without a group id instead of
        // throwing here.
        return group == null ? null : group.getId();
    }

    public static void getGroupInfo(Activity activity, IGroupRequest callback, Long groupId) {
        // The only call here whose answer is read as GetRestResponse; the others use the plain or
        // notification response classes.
        send(activity, callback, ID_GET_GROUP, "/evh/group/getGroup", new GroupCommand(groupId), GetRestResponse.class);
    }

    public static void leaveGroup(Activity activity, IGroupRequest callback, GroupDTO group) {
        // Sends only the group id; the leave, transfer and dissolve calls differ only in path and
        // request id.
        send(activity, callback, ID_LEAVE, "/evh/group/leaveGroup", new GroupCommand(id(group)), RestResponseBase.class);
    }

    public static void quitAndTransferPrivilege(Activity activity, IGroupRequest callback, GroupDTO group) {
        send(activity, callback, ID_QUIT_AND_TRANSFER, "/evh/group/quitAndTransferPrivilege", new GroupCommand(id(group)), RestResponseBase.class);
    }

    public static void dissolveGroup(Activity activity, IGroupRequest callback, GroupDTO group) {
        // Dissolving a group goes to the deleteGroup API.
        send(activity, callback, ID_DISSOLVE, "/evh/group/deleteGroup", new GroupCommand(id(group)), RestResponseBase.class);
    }

    public static void uploadGroupInfo(Activity activity, IGroupRequest callback, UpdateGroupCommand command) {
        // The command is sent exactly as the caller built it, so the caller fills in the group id
        // and the changed fields.
        send(activity, callback, ID_UPDATE_GROUP, "/evh/group/updateGroup", command, RestResponseBase.class);
    }

    public static void updateGroupMember(Activity activity, IGroupRequest callback, UpdateGroupMemberCommand command) {
        send(activity, callback, ID_UPDATE_MEMBER, "/evh/group/updateGroupMember", command, RestResponseBase.class);
    }

    public static void updateNotificationSetting(Activity activity, IGroupRequest callback, Long groupId, boolean mute) {
        // mute picks MUTE and otherwise NONE; the enum's byte code is what goes into the command.
        byte flag = (mute ? UserMuteNotificationFlag.MUTE : UserMuteNotificationFlag.NONE).getCode();
        send(activity, callback, ID_UPDATE_NOTIFICATION, "/evh/user/updateUserNotificationSetting",
                new UserNotificationSettingCommand(TARGET_GROUP, groupId, flag), UpdateUserNotificationSettingRestResponse.class);
    }

    public static void getNotificationSetting(Activity activity, IGroupRequest callback, Long groupId) {
        // Reading sends a null flag, since only the group id and target type are needed to ask for
        // the current setting.
        send(activity, callback, ID_GET_NOTIFICATION, "/evh/user/getUserNotificationSetting",
                new UserNotificationSettingCommand(TARGET_GROUP, groupId, null), GetUserNotificationSettingRestResponse.class);
    }
}
