/*
 * Static handlers, one per route path, each taking the caller's Context and a route Bundle that
 * may be null. Parameters are read through getLong and getString, which give 0 or null when the
 * bundle or key is missing. Raw Intents are started through start, which adds a new-task flag for
 * contexts that are not an Activity. If no app can handle the Intent, start falls back to the
 * unsupported toast.
 */
package com.taltevo.android.dispatcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.manager.FileDownloadManager;
import com.taltevo.android.message.group.GroupChatDetailActivity;
import com.taltevo.android.modual.auth.AuthController;
import com.taltevo.android.oa.workreport.activity.WorkReportMainActivity;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.modual.accesscontrol.customization.ShotFaceActivity;
import com.taltevo.android.vendor.modual.accesscontrol.userside.KeysActivity;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.ResourceTimelinePageFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.portal.RentalInstanceConfig;

import java.net.URISyntaxException;

/**
 * Handlers of route paths that act rather than open one class (Context, route parameters). A
 * handler whose feature this source holds opens its screen; system actions run for real; the
 * others tell the user the feature is not supported.
 */
public class RouterByAction {
    private static final String TAG = RouterByAction.class.getSimpleName();

    private static void start(Context context, Intent intent) {
        // Starting an Activity from an Application or Service context without
        // FLAG_ACTIVITY_NEW_TASK throws, so the flag is added whenever the caller is not an
        // Activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the Intent, for example no dialer for a tel: Uri; the user
            // sees the unsupported toast instead of a crash.
            actionUnsupport(context, null);
        }
    }

    private static long getLong(Bundle bundle, String key) {
        // A missing bundle or key gives 0, so a route without familyId or groupId still opens its
        // screen, with id 0.
        return bundle == null ? 0L : bundle.getLong(key, 0L);
    }

    private static String getString(Bundle bundle, String key) {
        // Gives null for a missing bundle or key; callers that need the value check it with
        // Utils.isNullString.
        return bundle == null ? null : bundle.getString(key);
    }

    /** action/none */
    public static void actionNone(Context context, Bundle bundle) {
    }

    /** action/un-support, and every feature this source does not hold. */
    public static void actionUnsupport(Context context, Bundle bundle) {
        // The same toast text serves every unsupported route and every start that found no
        // handler.
        ToastManager.showToastShort(context, "当前版本暂不支持该功能，请升级到最新版本");
    }

    /** launcher/navigation: the main screen. */
    public static void actionNavigation(Context context, Bundle bundle) {
        MainActivity.actionActivity(context);
    }

    /** family/d: familyId. */
    public static void actionFamilyDetails(Context context, Bundle bundle) {
        // The route's familyId is passed as FamilyMemberFragment's groupId argument.
        FamilyMemberFragment.actionActivity(context, getLong(bundle, "familyId"));
    }

    /** group/d: groupId. */
    public static void actionGroupDetails(Context context, Bundle bundle) {
        if (context instanceof Activity) {
            // From an Activity the screen's own starter is used, with 0 and null for its other
            // arguments. Any other context gets a plain Intent carrying only the groupId extra,
            // started through start.
            GroupChatDetailActivity.actionActivity((Activity) context, 0, getLong(bundle, "groupId"), null);
        } else {
            start(context, new Intent(context, GroupChatDetailActivity.class).putExtra("groupId", getLong(bundle, "groupId")));
        }
    }

    /** action/download: url, optional fileName, through the system download manager. */
    public static void actionDownloadApp(Context context, Bundle bundle) {
        String url = getString(bundle, "url");
        // Without a url the route does nothing, not even a toast.
        if (Utils.isNullString(url)) return;
        // FileDownloadManager receives the application context rather than the caller's; fileName
        // may be null.
        new FileDownloadManager(context.getApplicationContext()).download(url, getString(bundle, "fileName"));
    }

    /** action/dial: phone. */
    public static void actionPhoneCall(Context context, Bundle bundle) {
        String phone = getString(bundle, "phone");
        if (Utils.isNullString(phone)) return;
        // ACTION_DIAL only fills the dialer with the number; the user still places the call.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** action/launch-intent: intent, an intent URI (Intent.toUri). */
    public static void actionLaunchIntent(Context context, Bundle bundle) {
        String uri = getString(bundle, "intent");
        if (Utils.isNullString(uri)) return;
        try {
            // Reads the intent: form written by Intent.toUri; a malformed string throws
            // URISyntaxException, which is only logged.
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            // none of the app's own components, nor a grant of its files
            String pkg = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
            // Both the configured package name and the context's package are compared. When the
            // component points at either one, it is dropped, and the intent then resolves by its
            // action, data and categories. A component naming another app is kept.
            if (StaticUtils.getPackageName().equals(pkg) || context.getPackageName().equals(pkg)) intent.setComponent(null);
            // A selector would pick the target in place of the intent's own fields, so it is
            // removed from every parsed intent.
            intent.setSelector(null);
            // With the grant flags cleared, the started app gets no read or write access to
            // content Uris through this intent.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            start(context, intent);
        } catch (URISyntaxException e) {
            ELog.e(TAG, "bad intent " + uri);
        }
    }

    /** access-control/main, access-control/index: the key list. */
    public static void actionAccessControl(Context context, Bundle bundle) {
        KeysActivity.actionActivity(context);
    }

    /** face-recognition/index: the face photo. */
    public static void actionFacephoto(Context context, Bundle bundle) {
        ShotFaceActivity.actionActivity(context);
    }

    /** face-recognition/home: take the face photo. */
    public static void actionShotFacePhoto(Context context, Bundle bundle) {
        ShotFaceActivity.actionActivity(context);
    }

    /** resource-reservation/list, /index: the reservation timeline of the resource type. */
    public static void actionResourceReservation(Context context, Bundle bundle) {
        Bundle config = new Bundle();
        if (bundle != null) config.putAll(bundle);
        // Builds the JSON for Gson by hand. resourceTypeId is always present; payMode,
        // limitCommunityFlag and invoiceEntryFlag are added only when the bundle has them, read as
        // bytes. For resourceTypeId 12 and payMode 1 the text is
        // {"resourceTypeId":12,"payMode":1}.
        RentalInstanceConfig rentalConfig = GsonHelper.fromJson("{\"resourceTypeId\":" + getLong(bundle, "resourceTypeId")
                + (bundle != null && bundle.containsKey("payMode") ? ",\"payMode\":" + bundle.getByte("payMode") : "")
                + (bundle != null && bundle.containsKey("limitCommunityFlag") ? ",\"limitCommunityFlag\":" + bundle.getByte("limitCommunityFlag") : "")
                + (bundle != null && bundle.containsKey("invoiceEntryFlag") ? ",\"invoiceEntryFlag\":" + bundle.getByte("invoiceEntryFlag") : "")
                + "}", RentalInstanceConfig.class);
        // displayName may be null, and appId is 0 when missing.
        ResourceTimelinePageFragment.actionActivity(context, getString(bundle, "displayName"), rentalConfig, getLong(bundle, "appId"));
    }

    /** access/auth: verify an address or company. */
    public static void actionNeedAuth(Context context, Bundle bundle) {
        // AuthController.auth needs an Activity, so any other context only gets the unsupported
        // toast.
        if (context instanceof Activity) AuthController.auth((Activity) context, getString(bundle, "communityType"));
        else actionUnsupport(context, bundle);
    }

    /** work-report/main, work-report/index: organizationId, appId, tabIndex. */
    public static void actionWorkReport(Context context, Bundle bundle) {
        // The route bundle is passed on unchanged, null included.
        WorkReportMainActivity.actionActivity(context, bundle);
    }

    /**
     * Each handler from here on keeps its route's method but only shows the unsupported toast,
     * ignoring the bundle.
     */
    public static void actionUserDetail(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionActivityCheckIn(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionOpenSession(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionSendMessage(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionPostIndex(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionPostByCategory(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionServiceAllianceIndex(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionServiceAlliance(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionGroups(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionListPublicGroups(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionAParkbus(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionRemoteOpenDoor(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionActivities(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionActivityIndex(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionOfflineWebApp(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionOfficialActivity(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionVehicleRelease(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionActivityByTags(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionAccessRemote(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionApprovalList(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionWorkReportDetail(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionFileManager(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionEnterpriseNoticeMain(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionOARemindMain(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionSalaryMain(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionSalaryDetail(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionMeetingMain(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionVideoConference(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionAppManagementAll(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionAppManagementMore(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
    public static void actionOpenWeChatMiniProgram(Context context, Bundle bundle) { actionUnsupport(context, bundle); }
}
