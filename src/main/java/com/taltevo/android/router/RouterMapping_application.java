/*
 * Builds the application's route table in a single static pass: map() pairs each path string with
 * either a target class or a MethodInvoker, plus an ExtraTypes set naming which incoming
 * parameters are read as int, long, boolean or byte. Invoker entries hand the caller's Context and
 * parameter Bundle, unchanged, to a static launch method on a feature class; class entries pass a
 * null invoker and leave the launching to Router. One local ExtraTypes variable is refilled for
 * each group, and alias paths registered right after a group share that same instance, so the
 * order of the new, setter and map calls decides which types each path gets. Some paths are
 * registered twice, with different targets or extra sets.
 */
package com.taltevo.android.router;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.ads.AdsPreloadService;
import com.taltevo.android.ads.PosterAdsActivity;
import com.taltevo.android.ads.VideoAdsActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.browser.ui.WebViewFragment;
import com.taltevo.android.card.SmartCardActivity;
import com.taltevo.android.contacts.enterprisecontact.EnterpriseMemberApplyHandleFragment;
import com.taltevo.android.contacts.type.EnterpriseContactsView;
import com.taltevo.android.dispatcher.RouterByAction;
import com.taltevo.android.family.FamilyMemberApplyHandleFragment;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.forum.bulletin.BulletinDetailActivity;
import com.taltevo.android.forum.bulletin.BulletinFragment;
import com.taltevo.android.forum.bulletin.BulletinHistoryFragment;
import com.taltevo.android.group.ClubTabFragment;
import com.taltevo.android.group.fragment.GroupManagerApplyHandleFragment;
import com.taltevo.android.group.fragment.GroupMemberApplyApproveFragment;
import com.taltevo.android.group.fragment.GroupMemberApplyHandleFragment;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.message.notice.activity.NoticeListActivity;
import com.taltevo.android.message.session.SessionFragment;
import com.taltevo.android.modual.activity.activity.ActivityAttachmentsActivity;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.fragment.ActivityEnrollDetailFragment;
import com.taltevo.android.modual.address.AddressOpenHelper;
import com.taltevo.android.modual.hotlines.HotlinesActivity;
import com.taltevo.android.modual.mine.fragment.EnrollOfMineActivity;
import com.taltevo.android.modual.mine.fragment.PostAndActivityOfMineFragment;
import com.taltevo.android.modual.report.ReportActivity;
import com.taltevo.android.modual.thirdparty.ThirdPartyOpenAppActivity;
import com.taltevo.android.oa.approval.activity.ApprovalActivity;
import com.taltevo.android.oa.associates.activity.OAAssociatesMainActivity;
import com.taltevo.android.oa.enterprisenotice.activity.EnterpriseNoticeDetailActivity;
import com.taltevo.android.oa.filemanager.fragment.FileManagerViewerFragment;
import com.taltevo.android.oa.meeting.activity.OAMeetingDetailActivity;
import com.taltevo.android.oa.meeting.activity.OAMinutesDetailActivity;
import com.taltevo.android.oa.punch.activity.PunchActivity;
import com.taltevo.android.oa.punch.activity.PunchRecordActivity;
import com.taltevo.android.oa.punch.utils.PunchUtils;
import com.taltevo.android.oa.remind.activity.OARemindCreateActivity;
import com.taltevo.android.oa.remind.activity.OARemindShareDetailActivity;
import com.taltevo.android.plugin.wifi.WifiConnectActivity;
import com.taltevo.android.sdk.widget.dialog.ShareActivity;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.fragment.ActivitiesScrollableTabFragment;
import com.taltevo.android.vendor.main.fragment.InfoFlowFragment;
import com.taltevo.android.vendor.main.fragment.container.ContainerFragment;
import com.taltevo.android.vendor.modual.accesscontrol.customization.MykeyActivity;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.MonitorActivity;
import com.taltevo.android.vendor.modual.accesscontrol.userside.KeysActivity;
import com.taltevo.android.vendor.modual.associationindex.fragment.AssociationIndexFragment;
import com.taltevo.android.vendor.modual.attachment.AttachmentListActivity;
import com.taltevo.android.vendor.modual.attendanceapproval.MyAttendanceApprovalActivity;
import com.taltevo.android.vendor.modual.bulletinmanage.fragment.BulletinManageFragment;
import com.taltevo.android.vendor.modual.communicationhall.CommunicationHallActivity;
import com.taltevo.android.vendor.modual.communityenterprise.CommunityEnterprisesActivity;
import com.taltevo.android.vendor.modual.communitymap.activity.CommunityMapActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.BuildingActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.EnterpriseSettledBaseActivity;
import com.taltevo.android.vendor.modual.hackerspace.HackerSpaceActivity;
import com.taltevo.android.vendor.modual.newsfeed.NewsInDetailActivity;
import com.taltevo.android.vendor.modual.newsfeed.NewsListActivity;
import com.taltevo.android.vendor.modual.newsflash.NewsFlashListActivity;
import com.taltevo.android.vendor.modual.park.ParkActivity;
import com.taltevo.android.vendor.modual.park.recharge.CardRechargeResultActivity;
import com.taltevo.android.vendor.modual.park.tempcard.TempCardRechargeResultActivity;
import com.taltevo.android.vendor.modual.propertyrepair.CostConfirmFragment;
import com.taltevo.android.vendor.modual.propertyrepair.GoodsInfoFragment;
import com.taltevo.android.vendor.modual.propertyrepair.PaySuccessFragment;
import com.taltevo.android.vendor.modual.resourcereservation.activity.OrderConfirmActivity;
import com.taltevo.android.vendor.modual.resourcereservation.activity.OrderDetailActivity;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ResourceReserveActivity;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.ReserveFragment;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.ResourceTransferPageFragment;
import com.taltevo.android.vendor.modual.search.SearchActivity;
import com.taltevo.android.vendor.modual.servicealliance.activity.CommentActivity;
import com.taltevo.android.vendor.modual.servicealliance.activity.ServiceAllianceEventDetailActivity;
import com.taltevo.android.vendor.modual.servicealliance.fragment.NewServiceAllianceFragment;
import com.taltevo.android.vendor.modual.vehiclerelease.VehicleReleaseActivity;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.vendor.modual.workflow.FlowCaseSimpleDetailActivity;
import com.taltevo.android.vendor.modual.workflow.MyTaskActivity;
import com.taltevo.android.vendor.modual.workflow.SearchFlowCaseActivity;

/**
 * Registers the application's router paths with their target classes or invokers
 * and the typed extras each path accepts.
 */
public final class RouterMapping_application {

    /**
     * Performs every registration for these paths in one call and keeps no state of its own; all
     * results live in whatever Router.map records. Calling it again hands every path to Router.map
     * a second time, each with a new ExtraTypes object. Each call passes exactly one of a target
     * class or an invoker, never both, with the other argument null.
     */
    public static final void map() {
        // Reused across the whole method: each group assigns a new ExtraTypes, fills it, then
        // passes it to one or more Router.map calls, so a registration picks up whichever instance
        // this variable holds at the moment of the call.
        ExtraTypes extraTypes;

        // A fresh instance per group keeps one group's extra names from leaking into the next. The
        // preload entry declares no typed names at all, only the null transfer.
        extraTypes = new ExtraTypes();
        // Every ExtraTypes built in this method gets setTransfer(null) right after construction
        // and before any typed names are added, so the transfer setting is the same for all paths
        // registered here.
        extraTypes.setTransfer(null);
        // An invoker entry: the class argument is null, and the anonymous MethodInvoker runs when
        // the path is opened. It hands the caller's Context and Bundle straight to
        // AdsPreloadService.preload without reading or changing them.
        Router.map("internal/ads/preload", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                AdsPreloadService.preload(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // String.split(",") turns the comma list into the name array. "timeout" has no comma, so
        // it yields the one-element array {"timeout"}. split does not trim, so a space beside a
        // comma would become part of a name and would no longer match the parameter key.
        extraTypes.setIntExtra("timeout".split(","));
        extraTypes.setBooleanExtra("supportSkip".split(","));
        // action is declared a byte, beside the int timeout and boolean supportSkip on the same
        // path, so each of the three names is read with its own type.
        extraTypes.setByteExtra("action".split(","));
        // A class entry: PosterAdsActivity is the target and the invoker is null, so this path
        // carries the three typed extras declared just above.
        Router.map("internal/ads/poster", PosterAdsActivity.class, null, extraTypes);

        // Alias of internal/ads/poster that reuses the very same ExtraTypes instance, so both
        // paths accept timeout, supportSkip and action with identical types. This call must stay
        // before the next new ExtraTypes assignment, or it would pick up the following group's
        // instance.
        Router.map("internal/ads/poster/default", PosterAdsActivity.class, null, extraTypes);

        // The video ad paths build their own instance with the same three names and types instead
        // of reusing the poster one, so editing the poster extras leaves these untouched.
        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setIntExtra("timeout".split(","));
        extraTypes.setBooleanExtra("supportSkip".split(","));
        extraTypes.setByteExtra("action".split(","));
        // VideoAdsActivity takes the same three typed names as the poster screen; the default
        // alias on the next registration shares this instance.
        Router.map("internal/ads/video", VideoAdsActivity.class, null, extraTypes);

        Router.map("internal/ads/video/default", VideoAdsActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // FragmentLaunch is a plain class target with an extra set that holds only the null
        // transfer.
        Router.map("internal/activity/fragmentlaunch", FragmentLaunch.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // declareFlag is declared a byte both here and on the class-based browser/i entry further
        // down, so the two registrations agree on this one name.
        extraTypes.setByteExtra("declareFlag".split(","));
        // browser/i is registered twice in this method: here with an invoker that forwards to
        // UrlHandler.redirect, and later with WebViewFragment as a class target plus one more
        // boolean name. Because the two entries differ in target and extras, any change to this
        // path name needs checking against both.
        Router.map("browser/i", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                UrlHandler.redirect(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // browser/e forwards to UrlHandler.open rather than redirect and declares no typed names,
        // not even declareFlag.
        Router.map("browser/e", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                UrlHandler.open(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // key_is_top_padding is read as a boolean only on this WebViewFragment entry; the
        // invoker-based browser/i above does not declare it.
        extraTypes.setBooleanExtra("key_is_top_padding".split(","));
        extraTypes.setByteExtra("declareFlag".split(","));
        // Second registration of browser/i, with WebViewFragment as the class and a null invoker.
        // Its extra set holds both key_is_top_padding and declareFlag.
        Router.map("browser/i", WebViewFragment.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // SmartCardActivity is reached through its static actionActivity method rather than as a
        // class target, so every value it reads arrives in the forwarded Bundle. None are declared
        // typed here.
        Router.map("smart-card/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                SmartCardActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // Reached through the static actionActivity method on EnterpriseMemberApplyHandleFragment
        // instead of a class entry, with no typed extras declared.
        Router.map("enterprise/member-apply", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                EnterpriseMemberApplyHandleFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // Splits into {"organizationId", "appId"}, both declared long. The
        // enterprise-contact/index alias below reads them the same way because it shares this
        // instance.
        extraTypes.setLongExtra("organizationId,appId".split(","));
        Router.map("enterprise/contact", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                EnterpriseContactsView.actionActivity(context, parameters);
            }
        }, extraTypes);

        // Alias of enterprise/contact: same forwarding target and the same ExtraTypes instance. It
        // is registered before the next reassignment, so it still sees organizationId and appId as
        // long.
        Router.map("enterprise-contact/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                EnterpriseContactsView.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // From here a long run of paths forwards to static methods on RouterByAction, one method
        // per path. Each receives the unchanged Context and Bundle, so RouterByAction decides how
        // the parameters are used.
        Router.map("action/none", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionNone(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // action/un-support declares no typed names, so the forwarded Bundle is passed on without
        // any type conversion declared here.
        Router.map("action/un-support", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionUnsupport(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // launcher/navigation likewise declares no typed names and goes to
        // RouterByAction.actionNavigation.
        Router.map("launcher/navigation", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionNavigation(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // userId is the only typed name for the user detail path, declared long.
        extraTypes.setLongExtra("userId".split(","));
        Router.map("user/d", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionUserDetail(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // familyId and inviterId are both long; this path declares no byte, int or boolean names.
        extraTypes.setLongExtra("familyId,inviterId".split(","));
        Router.map("family/d", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionFamilyDetails(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("groupId,inviterId".split(","));
        // privateFlag is a byte here on group/d, while group/list below declares the same name as
        // an int. Types are set per registration, not per name, so one name can be read
        // differently on two paths.
        extraTypes.setByteExtra("privateFlag".split(","));
        Router.map("group/d", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionGroupDetails(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        Router.map("action/download", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionDownloadApp(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // Three long ids from one list: forumId, topicId and activityId. The activity/d and
        // activity/detail class entries further down declare this same trio.
        extraTypes.setLongExtra("forumId,topicId,activityId".split(","));
        Router.map("activity/check-in", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionActivityCheckIn(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // Four long channel and sender ids. message/notice-list below declares exactly the same
        // four names with the same type, in its own instance.
        extraTypes.setLongExtra("dstChannelId,srcChannelId,senderUid,categoryId".split(","));
        Router.map("message/open-session", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionOpenSession(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // message/send types only the destination channel; srcChannelId and the other ids from
        // open-session are not declared for it.
        extraTypes.setLongExtra("dstChannelId".split(","));
        Router.map("message/send", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionSendMessage(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("forumEntryId".split(","));
        // indexFlag is a boolean here. The InfoFlowFragment entry for the same post/index path
        // uses key_index instead, so the two registrations read different boolean names.
        extraTypes.setBooleanExtra("indexFlag".split(","));
        // post/index is registered here with an invoker and again near the end with
        // InfoFlowFragment as the class.
        Router.map("post/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionPostIndex(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // The list splits into seven names, forumId through excludeCategories, and every one is
        // declared long on this path, category names included.
        extraTypes.setLongExtra("forumId,contentCategory,actionCategory,organizationId,communityId,embeddedAppId,excludeCategories".split(","));
        Router.map("post/list-by-category", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionPostByCategory(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // action/dial and action/launch-intent below both declare no typed names and forward to
        // their own RouterByAction methods.
        Router.map("action/dial", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionPhoneCall(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        Router.map("action/launch-intent", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionLaunchIntent(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // type and parentId are long here. The class-based service-alliance/index entry near the
        // end declares the same two plus the boolean key_index.
        extraTypes.setLongExtra("type,parentId".split(","));
        // service-alliance/index gets a second, class-based registration with
        // NewServiceAllianceFragment later in this method.
        Router.map("service-alliance/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionServiceAllianceIndex(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        Router.map("service-alliance/main", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionServiceAlliance(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // privateFlag is an int on this path, unlike the byte declared for group/d above.
        extraTypes.setIntExtra("privateFlag".split(","));
        Router.map("group/list", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionGroups(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        Router.map("group/list-all-public", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionListPublicGroups(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // Six capability names from one list, each typed int. The access-control/index alias below
        // shares this instance, so both paths read all six as int.
        extraTypes.setIntExtra("isSupportSmart,isSupportQR,isSupportKeyShowing,isHighlight,isSupportFace,isSupportLongRange".split(","));
        Router.map("access-control/main", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionAccessControl(context, parameters);
            }
        }, extraTypes);

        // Alias of access-control/main with the same RouterByAction target and the same ExtraTypes
        // instance.
        Router.map("access-control/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionAccessControl(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // access-control/parkbus and the community-bus/index alias right after share one extra set
        // holding only the null transfer, and both forward to actionAParkbus.
        Router.map("access-control/parkbus", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionAParkbus(context, parameters);
            }
        }, extraTypes);

        Router.map("community-bus/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionAParkbus(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // access-control2/index forwards to actionRemoteOpenDoor, a different target from
        // access-control/remote further down, which uses actionAccessRemote.
        Router.map("access-control2/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionRemoteOpenDoor(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // The two face-recognition paths each build their own empty extra set and forward to
        // different methods: index goes to actionFacephoto, home to actionShotFacePhoto.
        Router.map("face-recognition/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionFacephoto(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        Router.map("face-recognition/home", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionShotFacePhoto(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // scope is an int and categoryId a long here. These names recur on several activity paths,
        // and scope is declared a byte on activity/list-by-tags.
        extraTypes.setIntExtra("scope".split(","));
        extraTypes.setLongExtra("categoryId".split(","));
        Router.map("activity/list-nearby", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionActivities(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // Five int names on activity/index. activity/list-by-tags declares the same five as byte,
        // and the class-based activity/index entry near the end repeats them as int.
        extraTypes.setIntExtra("scope,publishPrivilege,livePrivilege,listStyle,style".split(","));
        extraTypes.setLongExtra("categoryId".split(","));
        // activity/index is registered twice: here with an invoker and later with
        // ActivitiesScrollableTabFragment as the class, both with the same names and types.
        Router.map("activity/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionActivityIndex(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // browser/nar declares no typed names and goes to RouterByAction.actionOfflineWebApp.
        Router.map("browser/nar", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionOfflineWebApp(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("appId,resourceTypeId,communityId".split(","));
        // Five byte flags beside three long ids. communityId and invoiceEntryFlag appear only
        // here; the ResourceTransferPageFragment set registered later for the same two paths
        // leaves them out.
        extraTypes.setByteExtra("pageType,communityFilterFlag,payMode,limitCommunityFlag,invoiceEntryFlag".split(","));
        Router.map("resource-reservation/list", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionResourceReservation(context, parameters);
            }
        }, extraTypes);

        // Alias of resource-reservation/list sharing its invoker target and ExtraTypes instance.
        // Both paths are registered again later with a class target and a smaller extra set.
        Router.map("resource-reservation/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionResourceReservation(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("categoryId".split(","));
        Router.map("activity/list-official", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionOfficialActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // access/auth declares no typed names and forwards to RouterByAction.actionNeedAuth.
        Router.map("access/auth", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionNeedAuth(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // organizationId and appId are long. The vehicle-release/index alias below shares this
        // instance and is registered once more near the end with VehicleReleaseActivity as its
        // class.
        extraTypes.setLongExtra("organizationId,appId".split(","));
        Router.map("park-service/vehicle-release", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionVehicleRelease(context, parameters);
            }
        }, extraTypes);

        // Alias with the same invoker target as park-service/vehicle-release. A class-based
        // registration for this same path follows near the end of the method.
        Router.map("vehicle-release/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionVehicleRelease(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("categoryId".split(","));
        // Here scope, publishPrivilege, livePrivilege, listStyle and style are bytes, unlike the
        // int declarations of the same five names on activity/index.
        extraTypes.setByteExtra("scope,publishPrivilege,livePrivilege,listStyle,style".split(","));
        Router.map("activity/list-by-tags", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionActivityByTags(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // access-control/remote goes to actionAccessRemote with no typed names.
        Router.map("access-control/remote", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionAccessRemote(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // approval/list and the approval/index alias share one instance carrying organizationId as
        // long and forward to the same method.
        extraTypes.setLongExtra("organizationId".split(","));
        Router.map("approval/list", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionApprovalList(context, parameters);
            }
        }, extraTypes);

        Router.map("approval/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionApprovalList(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // tabIndex is the only int name; organizationId and appId below are long. The
        // work-report/index alias shares all three.
        extraTypes.setIntExtra("tabIndex".split(","));
        extraTypes.setLongExtra("organizationId,appId".split(","));
        Router.map("work-report/main", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionWorkReport(context, parameters);
            }
        }, extraTypes);

        Router.map("work-report/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionWorkReport(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // Three long ids for a report detail: reportId, reportValId and organizationId.
        extraTypes.setLongExtra("reportId,reportValId,organizationId".split(","));
        Router.map("work-report/details", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionWorkReportDetail(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // file-management/main and its index alias share this set with organizationId as long.
        extraTypes.setLongExtra("organizationId".split(","));
        Router.map("file-management/main", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionFileManager(context, parameters);
            }
        }, extraTypes);

        Router.map("file-management/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionFileManager(context, parameters);
            }
        }, extraTypes);

        // Each main/index or list/index pair from here to video-conference follows one pattern: a
        // new ExtraTypes with organizationId as long, passed to two Router.map calls whose
        // invokers call the same RouterByAction method.
        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("organizationId".split(","));
        Router.map("enterprise-bulletin/main", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionEnterpriseNoticeMain(context, parameters);
            }
        }, extraTypes);

        Router.map("enterprise-bulletin/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionEnterpriseNoticeMain(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("organizationId".split(","));
        // remind/main and remind/index share this instance and both forward to actionOARemindMain.
        Router.map("remind/main", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionOARemindMain(context, parameters);
            }
        }, extraTypes);

        Router.map("remind/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionOARemindMain(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("organizationId".split(","));
        // salary/payslip-list and salary/index share this instance and both forward to
        // actionSalaryMain.
        Router.map("salary/payslip-list", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionSalaryMain(context, parameters);
            }
        }, extraTypes);

        Router.map("salary/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionSalaryMain(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // The payslip detail path needs payslipDetailId as well as organizationId, both long, in
        // its own instance.
        extraTypes.setLongExtra("payslipDetailId,organizationId".split(","));
        Router.map("salary/payslip-detail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionSalaryDetail(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("organizationId".split(","));
        // The meeting main path and its index alias share this instance and both forward to
        // actionMeetingMain.
        Router.map("meeting-reservation/meeting-main", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionMeetingMain(context, parameters);
            }
        }, extraTypes);

        Router.map("meeting-reservation/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionMeetingMain(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("organizationId".split(","));
        // video-conference/index is a single path with no alias, still declaring organizationId as
        // long.
        Router.map("video-conference/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionVideoConference(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setIntExtra("itemShowNum".split(","));
        // app-management/all types layoutId and groupId as long and itemShowNum as int;
        // app-management/more below keeps itemShowNum and groupId but not layoutId.
        extraTypes.setLongExtra("layoutId,groupId".split(","));
        Router.map("app-management/all", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionAppManagementAll(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setIntExtra("itemShowNum".split(","));
        extraTypes.setLongExtra("groupId".split(","));
        Router.map("app-management/more", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionAppManagementMore(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // type is an int here, while other paths declare a name "type" as long or byte; only this
        // registration's declaration applies to this path.
        extraTypes.setIntExtra("type".split(","));
        Router.map("third-party/openWXMiniApp", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                RouterByAction.actionOpenWeChatMiniProgram(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // family/member-apply forwards to FamilyMemberApplyHandleFragment.actionActivity with no
        // typed names.
        Router.map("family/member-apply", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                FamilyMemberApplyHandleFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("forumId,topicId".split(","));
        // post/d and the post/detail alias are class entries for PostDetailActivity sharing one
        // set with forumId and topicId as long.
        Router.map("post/d", PostDetailActivity.class, null, extraTypes);

        Router.map("post/detail", PostDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("forumId,actionCategory,contentCategory,visibleRegionId,embedAppId".split(","));
        // visibleRegionType is the only byte; the five names above, including embedAppId, are
        // long.
        extraTypes.setByteExtra("visibleRegionType".split(","));
        Router.map("post/new", PostEditorActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("bulletinId,communityId".split(","));
        // bulletin/detail forwards to BulletinDetailActivity.actionActivity with bulletinId and
        // communityId as long.
        Router.map("bulletin/detail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                BulletinDetailActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // bulletin/index and bulletin/history below declare the same two long names but each
        // builds its own instance, so editing one leaves the other as it is.
        extraTypes.setLongExtra("communityId,appId".split(","));
        Router.map("bulletin/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                BulletinFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("communityId,appId".split(","));
        Router.map("bulletin/history", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                BulletinHistoryFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setIntExtra("isGuild".split(","));
        extraTypes.setBooleanExtra("key_index".split(","));
        // group/index is registered twice in a row: this class entry for ClubTabFragment reads
        // isGuild as int and key_index as boolean, while the invoker entry next declares only
        // isGuild.
        Router.map("group/index", ClubTabFragment.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setIntExtra("isGuild".split(","));
        // Second group/index registration, through ClubTabFragment.actionActivity, with a separate
        // instance that omits key_index.
        Router.map("group/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                ClubTabFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // The three group apply paths each build an empty extra set and forward to different
        // static methods: manager-apply, member-apply and invite-apply each reach their own class.
        Router.map("group/manager-apply", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                GroupManagerApplyHandleFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        Router.map("group/member-apply", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                GroupMemberApplyApproveFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        Router.map("group/invite-apply", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                GroupMemberApplyHandleFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // Mixed types on one path: type and intentFlag are int, id is long and back2main is
        // boolean, each from its own setter call.
        extraTypes.setIntExtra("type,intentFlag".split(","));
        extraTypes.setLongExtra("id".split(","));
        extraTypes.setBooleanExtra("back2main".split(","));
        // Forwards to ConversationActivity.conversation, not an actionActivity method, passing the
        // Context and Bundle unchanged.
        Router.map("conversation/open", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                ConversationActivity.conversation(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("dstChannelId,srcChannelId,senderUid,categoryId".split(","));
        // Same four long names as message/open-session, kept in a separate instance, so the two
        // paths can change independently.
        Router.map("message/notice-list", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                NoticeListActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // message/index forwards to SessionFragment.actionActivity with no typed names.
        Router.map("message/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                SessionFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // activity/attachment and activity/enroll-detail below each type only activityId as long,
        // in separate instances.
        extraTypes.setLongExtra("activityId".split(","));
        Router.map("activity/attachment", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                ActivityAttachmentsActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("forumId,topicId,activityId".split(","));
        // activity/d and the activity/detail alias are class entries for ActivityDetailActivity
        // sharing one set with the same long trio as activity/check-in.
        Router.map("activity/d", ActivityDetailActivity.class, null, extraTypes);

        Router.map("activity/detail", ActivityDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("activityId".split(","));
        Router.map("activity/enroll-detail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                ActivityEnrollDetailFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // address/list and the address/index alias share an empty extra set and both forward to
        // AddressOpenHelper.actionActivity.
        Router.map("address/list", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                AddressOpenHelper.actionActivity(context, parameters);
            }
        }, extraTypes);

        Router.map("address/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                AddressOpenHelper.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // park-service/hot-line and hot-line/index are class entries for HotlinesActivity sharing
        // one empty set.
        Router.map("park-service/hot-line", HotlinesActivity.class, null, extraTypes);

        Router.map("hot-line/index", HotlinesActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // user-apply/index is a class entry for EnrollOfMineActivity with no typed names.
        Router.map("user-apply/index", EnrollOfMineActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // user-collection/index and user-publish/index both reach PostAndActivityOfMineFragment,
        // through two different static methods: actionActivity here and actionFavActivity below.
        Router.map("user-collection/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                PostAndActivityOfMineFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        Router.map("user-publish/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                PostAndActivityOfMineFragment.actionFavActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("target_id".split(","));
        // These names use underscores rather than camel case, and a key is only matched when its
        // spelling is exact, so callers must send feedback_type and target_type this way to have
        // them read as bytes.
        extraTypes.setByteExtra("feedback_type,target_type".split(","));
        Router.map("report/detail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                ReportActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // third-party/openApp is a class entry for ThirdPartyOpenAppActivity with no typed names.
        Router.map("third-party/openApp", ThirdPartyOpenAppActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("approvalId,sourceId".split(","));
        // approval/create is a class entry for ApprovalActivity with approvalId and sourceId as
        // long. form/create below reaches the same class through actionActivity with sourceId and
        // ownerId instead.
        Router.map("approval/create", ApprovalActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("sourceId,ownerId".split(","));
        Router.map("form/create", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                ApprovalActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("appId,organizationId".split(","));
        // moments/index is a class entry for OAAssociatesMainActivity with appId and
        // organizationId as long.
        Router.map("moments/index", OAAssociatesMainActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("bulletinId,organizationId".split(","));
        // showType is a byte beside the long bulletinId and organizationId for the enterprise
        // bulletin detail.
        extraTypes.setByteExtra("showType".split(","));
        Router.map("enterprise-bulletin/detail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                EnterpriseNoticeDetailActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("fileSize".split(","));
        // fileSize is long and operationType is a byte. The target is
        // FileManagerViewerFragment.launcherFragment rather than an actionActivity method.
        extraTypes.setByteExtra("operationType".split(","));
        Router.map("file-management/preview-details", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                FileManagerViewerFragment.launcherFragment(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // The meeting detail and the minutes detail each pair organizationId with their own long
        // id: meetingReservationId here, meetingRecordId below.
        extraTypes.setLongExtra("organizationId,meetingReservationId".split(","));
        Router.map("meeting-reservation/meeting-detail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                OAMeetingDetailActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("organizationId,meetingRecordId".split(","));
        Router.map("meeting-reservation/meeting-recordDetail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                OAMinutesDetailActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("organizationId,appId".split(","));
        // attendance/punch and the attendance/index alias are class entries for PunchActivity
        // sharing one set with organizationId and appId as long.
        Router.map("attendance/punch", PunchActivity.class, null, extraTypes);

        Router.map("attendance/index", PunchActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // date is declared long along with organizationId and userId for the punch record screen.
        extraTypes.setLongExtra("organizationId,userId,date".split(","));
        Router.map("attendance/punchClockRecord", PunchRecordActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // type is a byte here and the target is the static PunchUtils.actionpunchClockTool, a
        // utility method rather than an activity launcher.
        extraTypes.setByteExtra("type".split(","));
        Router.map("attendance/punchClockTool", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                PunchUtils.actionpunchClockTool(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // remind/create types remindId and organizationId as long; remind/share-detail below adds
        // remindUserId.
        extraTypes.setLongExtra("remindId,organizationId".split(","));
        Router.map("remind/create", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                OARemindCreateActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("remindId,remindUserId,organizationId".split(","));
        Router.map("remind/share-detail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                OARemindShareDetailActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // park-service/wifi and wifi/index are class entries for WifiConnectActivity sharing one
        // empty set.
        Router.map("park-service/wifi", WifiConnectActivity.class, null, extraTypes);

        Router.map("wifi/index", WifiConnectActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // share/default forwards to ShareActivity.action with no typed names.
        Router.map("share/default", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                ShareActivity.action(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // native/scan and scan/index are class entries for CaptureActivity sharing one empty set.
        Router.map("native/scan", CaptureActivity.class, null, extraTypes);

        Router.map("scan/index", CaptureActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // login/index is a class entry for LogonActivity with no typed names.
        Router.map("login/index", LogonActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setIntExtra("scope,publishPrivilege,livePrivilege,listStyle,style".split(","));
        extraTypes.setLongExtra("categoryId".split(","));
        // Second activity/index registration, with ActivitiesScrollableTabFragment as the class;
        // its five names are int, matching the invoker entry registered earlier for this path.
        Router.map("activity/index", ActivitiesScrollableTabFragment.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("forumEntryId".split(","));
        extraTypes.setBooleanExtra("key_index".split(","));
        // Second post/index registration, with InfoFlowFragment as the class. It reads key_index
        // as a boolean, whereas the earlier invoker entry declared indexFlag.
        Router.map("post/index", InfoFlowFragment.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setIntExtra("containerType".split(","));
        // container/index is registered twice in a row, as a class entry for ContainerFragment and
        // then through ContainerFragment.actionActivity. Each has its own instance with
        // containerType as int.
        Router.map("container/index", ContainerFragment.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setIntExtra("containerType".split(","));
        Router.map("container/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                ContainerFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // access-control/mykeys and access-control1/index are class entries for MykeyActivity
        // sharing one empty set.
        Router.map("access-control/mykeys", MykeyActivity.class, null, extraTypes);

        Router.map("access-control1/index", MykeyActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("appId".split(","));
        // sceneType is a byte and appId a long for the MonitorActivity path.
        extraTypes.setByteExtra("sceneType".split(","));
        Router.map("access-control3/index", MonitorActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // access-control/keys is a class entry for KeysActivity with no typed names.
        Router.map("access-control/keys", KeysActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // versionCode is the only typed name on association/main, declared long.
        extraTypes.setLongExtra("versionCode".split(","));
        Router.map("association/main", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                AssociationIndexFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // ownerId and businessType are both long for the attachment detail path.
        extraTypes.setLongExtra("ownerId,businessType".split(","));
        Router.map("attachment/detail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                AttachmentListActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // attendance/approval is a class entry for MyAttendanceApprovalActivity with no typed
        // names.
        Router.map("attendance/approval", MyAttendanceApprovalActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // bulletin/own-by-org forwards to BulletinManageFragment.actionActivity with no typed
        // names.
        Router.map("bulletin/own-by-org", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                BulletinManageFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // categoryId is the only long name for the exchange hall class entry.
        extraTypes.setLongExtra("categoryId".split(","));
        Router.map("park-service/exchange-hall", CommunicationHallActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // park-service/enterprises and park-enterprises/index are class entries for
        // CommunityEnterprisesActivity sharing one empty set.
        Router.map("park-service/enterprises", CommunityEnterprisesActivity.class, null, extraTypes);

        Router.map("park-enterprises/index", CommunityEnterprisesActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // community-map/main is a class entry, while community-map/index below reaches the same
        // CommunityMapActivity through its static actionActivity method, each with its own empty
        // set.
        Router.map("community-map/main", CommunityMapActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        Router.map("community-map/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                CommunityMapActivity.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // communityId and categoryId are long for the building list class entry.
        extraTypes.setLongExtra("communityId,categoryId".split(","));
        Router.map("park-service/settle-building-list", BuildingActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("categoryId".split(","));
        // limitCommunityFlag is a byte here as well as on the resource reservation paths;
        // park-service/settle and park-settle/index share this instance.
        extraTypes.setByteExtra("limitCommunityFlag".split(","));
        Router.map("park-service/settle", EnterpriseSettledBaseActivity.class, null, extraTypes);

        Router.map("park-settle/index", EnterpriseSettledBaseActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("forumId,categoryId,parentId".split(","));
        // type is a byte here beside three long ids, unlike the long "type" on
        // service-alliance/index.
        extraTypes.setByteExtra("type".split(","));
        Router.map("park-service/maker-zone", HackerSpaceActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // community-news/d and news-feed/detail are class entries for NewsInDetailActivity sharing
        // one empty set.
        Router.map("community-news/d", NewsInDetailActivity.class, null, extraTypes);

        Router.map("news-feed/detail", NewsInDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("categoryId".split(","));
        // park-service/news-feed targets NewsListActivity, while news-feed/index below is an alias
        // of park-service/newsflash and targets NewsFlashListActivity.
        Router.map("park-service/news-feed", NewsListActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("categoryId".split(","));
        Router.map("park-service/newsflash", NewsFlashListActivity.class, null, extraTypes);

        Router.map("news-feed/index", NewsFlashListActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("appId,resourceTypeId".split(","));
        // searchCarFlag is a byte; this one instance is shared by parking/query and the two
        // aliases that follow, so all three read the same three names.
        extraTypes.setByteExtra("searchCarFlag".split(","));
        Router.map("parking/query", ParkActivity.class, null, extraTypes);

        // Second of three paths for ParkActivity; it must stay before the next reassignment to
        // keep appId, resourceTypeId and searchCarFlag.
        Router.map("park-service/parking-recharge", ParkActivity.class, null, extraTypes);

        Router.map("parking/index", ParkActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // The month card and temporary fee status paths each type orderId as long in their own
        // instance.
        extraTypes.setLongExtra("orderId".split(","));
        Router.map("parking/monthCardRechargeStatus", CardRechargeResultActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("orderId".split(","));
        Router.map("parking/tempFeeStatus", TempCardRechargeResultActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setIntExtra("namespaceId".split(","));
        extraTypes.setLongExtra("taskId,ownerId".split(","));
        // submitType is a byte here. The goodsinfo path below has the same int and long names but
        // no submitType.
        extraTypes.setByteExtra("submitType".split(","));
        Router.map("property-repair/costconfirm", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                CostConfirmFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setIntExtra("namespaceId".split(","));
        extraTypes.setLongExtra("taskId,ownerId".split(","));
        Router.map("property-repair/goodsinfo", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                GoodsInfoFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // property-repair/paysuccess forwards to PaySuccessFragment.actionActivity with no typed
        // names.
        Router.map("property-repair/paysuccess", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                PaySuccessFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("orderId".split(","));
        // The order confirm and order detail paths each type orderId as long, in separate
        // instances.
        Router.map("resource-reservation/confirmorder", OrderConfirmActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("orderId".split(","));
        Router.map("resource-reservation/detail", OrderDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // rentalSiteID ends in upper case "ID", unlike the "Id" names elsewhere; a key is only
        // matched when its spelling is exact.
        extraTypes.setLongExtra("rentalSiteID".split(","));
        Router.map("resource-reservation/booking", ResourceReserveActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("rentalSiteID".split(","));
        // booking-v2 keeps the same rentalSiteID name but goes through
        // ReserveFragment.actionActivity instead of a class target.
        Router.map("resource-reservation/booking-v2", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                ReserveFragment.actionActivity(context, parameters);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("resourceTypeId,appId".split(","));
        // This set drops communityId and invoiceEntryFlag from the earlier invoker entries for the
        // same paths, keeping resourceTypeId, appId and four byte flags.
        extraTypes.setByteExtra("pageType,communityFilterFlag,payMode,limitCommunityFlag".split(","));
        Router.map("resource-reservation/list", ResourceTransferPageFragment.class, null, extraTypes);

        // Alias sharing the ResourceTransferPageFragment instance; both resource-reservation paths
        // now have an invoker entry and a class entry.
        Router.map("resource-reservation/index", ResourceTransferPageFragment.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("orderId".split(","));
        // The fully qualified name is needed because the simple name OrderDetailActivity is
        // already bound by the import from the resourcereservation.activity package, and Java
        // allows only one. The detail path is thus registered twice, with two different classes of
        // that simple name.
        Router.map("resource-reservation/detail", com.taltevo.android.vendor.modual.resourcereservation.vipparking.OrderDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // search/main and search/index are class entries for SearchActivity sharing one empty set.
        Router.map("search/main", SearchActivity.class, null, extraTypes);

        Router.map("search/index", SearchActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // service-alliance/comment is a class entry for CommentActivity with no typed names.
        Router.map("service-alliance/comment", CommentActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("eventId".split(","));
        // eventId is long for the event detail class entry.
        Router.map("yellow-page/eventDetail", ServiceAllianceEventDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("type,parentId".split(","));
        extraTypes.setBooleanExtra("key_index".split(","));
        // Class-based registration of service-alliance/index, with type and parentId as long like
        // the earlier invoker entry plus the boolean key_index.
        Router.map("service-alliance/index", NewServiceAllianceFragment.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("organizationId,appId".split(","));
        // vehiclerelease/create and vehicle-release/index share this set; vehicle-release/index
        // was also registered earlier with an invoker and the same two long names.
        Router.map("vehiclerelease/create", VehicleReleaseActivity.class, null, extraTypes);

        Router.map("vehicle-release/index", VehicleReleaseActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // toDealDetail and detail each declare flowCaseId and moduleId as long in separate
        // instances but target different classes.
        extraTypes.setLongExtra("flowCaseId,moduleId".split(","));
        Router.map("workflow/toDealDetail", FlowCaseDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setLongExtra("flowCaseId,moduleId".split(","));
        Router.map("workflow/detail", FlowCaseSimpleDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // workflow/tasks and workflow/index are class entries for MyTaskActivity sharing one empty
        // set.
        Router.map("workflow/tasks", MyTaskActivity.class, null, extraTypes);

        Router.map("workflow/index", MyTaskActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        extraTypes.setIntExtra("sourceType".split(","));
        // module_id and organization_id use underscores, unlike the moduleId and organizationId
        // names on other paths, so callers of this path must send them spelled this way to have
        // them read as long.
        extraTypes.setLongExtra("module_id,organization_id".split(","));
        extraTypes.setByteExtra("searchType".split(","));
        Router.map("workflow/search", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle parameters) {
                SearchFlowCaseActivity.actionActivity(context, parameters);
            }
        }, extraTypes);
    }
}
