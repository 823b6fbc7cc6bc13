/*
 * Shows the user's family addresses and organization addresses in two lists, each backed by a
 * cursor loader over the cached ADDRESS content, and sends row actions either to other screens or
 * to leave requests. When the view is created, prepare() builds the row-action handlers and reads
 * the community type from shared preferences. initViews() then hands those handlers to the
 * adapters and starts both loaders, and initListener() registers a change observer so that any
 * change to the cached addresses restarts both loaders. Each loader result is swapped into its
 * adapter and followed by updateUI(), which sets empty-state and section visibility from the
 * community type and the adapter counts. Every REST request made here reports back to this
 * fragment, and the request id decides how the result is handled.
 */
package com.taltevo.android.modual.address.fragment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.message.group.GroupChatQrCodeActivity;
import com.taltevo.android.modual.address.ApplyCertifyActivity;
import com.taltevo.android.modual.address.adapter.AddressAdapter;
import com.taltevo.android.modual.address.adapter.OrgAddressCursorAdapter;
import com.taltevo.android.modual.address.rest.GetFamilyButtonStatusRequest;
import com.taltevo.android.modual.address.rest.ListAuthFormsRequest;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.auth.AuthController;
import com.taltevo.android.rest.contact.LeaveEnterpriseRequest;
import com.taltevo.android.rest.family.LeaveFamilyRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.family.LeaveFamilyCommand;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.namespace.NamespaceCommunityType;
import com.taltevo.rest.ui.user.GetFamilyButtonStatusResponse;
import com.taltevo.rest.ui.user.UserGetFamilyButtonStatusRestResponse;
import com.taltevo.rest.ui.user.UserListAuthFormsRestResponse;
import com.taltevo.rest.user.AddressUserType;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Serves as its own long-click listener, loader callbacks, cache change listener and REST
 * callback, so all asynchronous results come back to the methods below.
 */
public class AllAddressFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<Cursor>, ChangeNotifier.ContentListener, RestCallback {
    private static final String TAG = AllAddressFragment.class.getSimpleName();

    private ListView mListView;
    private ListView mOrgListView;

    private TextView mTvActionAddOrg;
    private TextView mTvActionAddAddress;

    private LinearLayout mLayoutOrgEmpty;
    private LinearLayout mLayoutAddressEmpty;

    private AddressAdapter mAdapter;
    private OrgAddressCursorAdapter mOrgCursorAdapter;

    private ChangeNotifier mObserver;
    /**
     * Stays at COMMUNITY_MIX only until prepare() runs, which reads the stored code and falls back
     * to COMMUNITY_MIX when the code is unknown, so the field is non-null after onViewCreated.
     */
    private NamespaceCommunityType mNamespaceCommunityType = NamespaceCommunityType.COMMUNITY_MIX;
    /**
     * Option codes that the adapters pass back through AddressHandler and OrgAddressHandler;
     * OPTION_REVERTIFY is handled by both, with a different action in each.
     */
    public static final int OPTION_VERIFY = 4;
    public static final int OPTION_MEMBERS = 7;
    public static final int OPTION_LEAVE_COMPANY = 8;
    public static final int OPTION_REVERTIFY = 9;
    public static final int OPTION_LEAVE_COMMUNITY = 10;
    /**
     * These flags start as null and are passed to AddressAdapter when it is built; the family
     * button status response later replaces each flag it returns as non-null and pushes all four
     * back through setFlag.
     */
    private Byte mModifyFlag;
    private Byte mDeleteFlag;
    private Byte mFamiliesFlag;
    public static final int OPTION_QR = 6;

    private AddressHandler mAddressHandler;
    private OrgAddressHandler mOrgAddressHandler;

    private TextView mTvFamilyName;
    private TextView mTvFamilyListEmpty;
    /**
     * Loader ids, also used in onLoadFinished and onLoaderReset to pick which adapter receives the
     * cursor.
     */
    private static final int LOADER_ALL_FAMILY = 1;
    private static final int LOADER_ALL_COMPANY = 2;

    /**
     * Set on each request and switched on in onRestComplete and onRestError; REST_ID_REVERIFY is
     * sent as a LeaveEnterpriseRequest, just like REST_LEAVE_ENTERPRISE, and differs only in the
     * toast shown on success.
     */
    private static final int REST_ID_LEAVE_FAMILY = 3;
    private static final int REST_LEAVE_ENTERPRISE = 4;
    private static final int REST_ID_REVERIFY = 5;
    private static final int REQUEST_ID_GET_FAMILY_BUTTON_STATUS = 6;
    private static final int REQUEST_ID_LIST_AUTH_FORMS = 7;

    private Byte mQrCodeFlag;
    /**
     * Refreshed from the auth forms response on every resume in non-commercial types; it stays
     * false in the commercial type because listAuthForms is never called there.
     */
    private boolean mFormRedirectFlag = false;

    private RelativeLayout orgAddressView;

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.txt_action_add_org:
                    AuthController.auth(getActivity(), NamespaceCommunityType.COMMUNITY_COMMERCIAL.getCode());
                    break;
                // Until the first auth forms response arrives, or when that response has an empty
                // source list, the residential auth flow opens; otherwise the tap goes to
                // ApplyCertifyActivity.
                case R.id.txt_action_add_address://家里
                    if (!mFormRedirectFlag) {
                        AuthController.auth(getActivity(), NamespaceCommunityType.COMMUNITY_RESIDENTIAL.getCode());
                    } else {
                        ApplyCertifyActivity.actionActivity(getActivity());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mOnOrgAddressItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Positions with no item are ignored; otherwise the enterprise detail screen opens
            // with the row's id.
            if (mOrgListView.getItemAtPosition(position) != null) {
                AddressModel item = (AddressModel) mOrgListView.getItemAtPosition(position);
                EnterpriseDetailFragment.actionActivity(getActivity(), item.getId());
            }
        }
    };
    private RelativeLayout familyAddressView;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * newInstance adds no arguments.
     */
    public AllAddressFragment() {
    }

    public static AllAddressFragment newInstance() {
        AllAddressFragment fragment = new AllAddressFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_addresses, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: prepare() must set the handlers and community type before initViews()
        // passes them to the adapters and updateUI() reads the type, and initListener() needs the
        // views that initViews() finds.
        prepare();
        initViews();
        initListener();

        // Button status is fetched once per view creation and skipped for the commercial type,
        // where updateUI hides the family section.
        if (mNamespaceCommunityType != null && mNamespaceCommunityType != NamespaceCommunityType.COMMUNITY_COMMERCIAL) {
            getFamilyButtonStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The auth forms are queried again on each resume, so mFormRedirectFlag follows
        // server-side changes after the user returns from another screen.
        if (mNamespaceCommunityType != null && mNamespaceCommunityType != NamespaceCommunityType.COMMUNITY_COMMERCIAL) {
            listAuthForms();
        }
    }

    private void initViews() {
        orgAddressView = (RelativeLayout) findViewById(R.id.org_address);
        familyAddressView = (RelativeLayout) findViewById(R.id.family_address);
        mLayoutOrgEmpty = (LinearLayout)findViewById(R.id.layout_org_empty);
        mLayoutAddressEmpty = (LinearLayout)findViewById(R.id.layout_address_empty);
        mTvActionAddOrg = (TextView)findViewById(R.id.txt_action_add_org);
        mTvActionAddAddress = (TextView)findViewById(R.id.txt_action_add_address);
        mTvFamilyName = (TextView) findViewById(R.id.txt_family_name);
        mTvFamilyListEmpty = (TextView) findViewById(R.id.txt_family_list_empty);

        mOrgListView = (ListView)findViewById(R.id.list_org_addr);
        // mOrgAddressHandler must already have been built by prepare(); the adapter keeps the
        // reference it gets here.
        mOrgCursorAdapter = new OrgAddressCursorAdapter(getActivity(), mOrgAddressHandler);
        mOrgListView.setAdapter(mOrgCursorAdapter);
        mOrgListView.setFocusable(false);
        mOrgListView.setFocusableInTouchMode(false);

        mListView = (ListView)findViewById(R.id.list_family_addr);
        // On first creation all four flags are still null here; they only get values once the
        // button status response is handled.
        mAdapter = new AddressAdapter(getActivity(), mAddressHandler, mModifyFlag,mFamiliesFlag, mQrCodeFlag, mDeleteFlag);
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);

        // Before any loader delivers, both adapters have no rows, so both empty layouts start
        // visible.
        updateUI();

        // initLoader reuses an existing loader with the same id, such as after the view is
        // re-created, and delivers its last result instead of querying again.
        getLoaderManager().initLoader(LOADER_ALL_FAMILY, null, this);
        getLoaderManager().initLoader(LOADER_ALL_COMPANY, null, this);
    }

    private void initListener() {
        mTvActionAddOrg.setOnClickListener(mMildClickListener);
        mTvActionAddAddress.setOnClickListener(mMildClickListener);
        mListView.setOnItemLongClickListener(this);
        mOrgListView.setOnItemClickListener(mOnOrgAddressItemClickListener);
        // Registered once per view and unregistered in onDestroyView; its callback is
        // onContentDirty.
        mObserver = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.ADDRESS, this)
                .register();
    }

    /**
     * An empty layout is shown when its adapter is null or has zero rows. For the residential
     * type, the org section is hidden when it has zero rows and shown when it has, for example,
     * two. The commercial type hides the family section and leaves org visibility as it was. The
     * mix type shows both. Any other type changes neither section.
     */
    private synchronized void updateUI(){
        mLayoutAddressEmpty.setVisibility((mAdapter != null && mAdapter.getCount() != 0) ? View.GONE : View.VISIBLE);
        mLayoutOrgEmpty.setVisibility((mOrgCursorAdapter != null && mOrgCursorAdapter.getCount() != 0) ? View.GONE : View.VISIBLE);

        if (mNamespaceCommunityType != null) {
            switch (mNamespaceCommunityType) {
                case COMMUNITY_RESIDENTIAL:
                    if (mOrgCursorAdapter == null || mOrgCursorAdapter.getCount() == 0) {
                        orgAddressView.setVisibility(View.GONE);
                    } else {
                        orgAddressView.setVisibility(View.VISIBLE);
                    }
                    break;
                case COMMUNITY_COMMERCIAL:
                    familyAddressView.setVisibility(View.GONE);
                    break;
                case COMMUNITY_MIX:
                    orgAddressView.setVisibility(View.VISIBLE);
                    familyAddressView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the family cursor, and unregistering the observer stops cache changes from
        // restarting loaders for a destroyed view.
        if (mAdapter != null) {
            mAdapter.swapCursor(null);
        }
        if (mObserver != null) {
            mObserver.unregister();
        }
        super.onDestroyView();
    }

    private void prepare() {
        mAddressHandler = new AddressHandler() {
            @Override
            public void onAddressOption(final AddressModel item, int option) {
                // A null row is ignored before any option is dispatched.
                if (item == null) {
                    return;
                }

                long id = item.getId();
                switch (option) {
                    //去认证
                    case OPTION_VERIFY:
                        AddressIdentifyAccFragment.action(getActivity(), id);
                        break;
                    case OPTION_QR:
                        // The whole row is serialized to JSON for the QR screen.
                        GroupChatQrCodeActivity.actionActivity(getContext(), GsonHelper.toJson(item), 1);
                        break;
                    case OPTION_MEMBERS:
                        FamilyMemberFragment.actionActivity(getActivity(), item.getId());
                        break;
                    case OPTION_REVERTIFY:
                        // On a family row, re-verification goes through the same leave-family
                        // confirmation and request.
                        handleDelAddress(item);
                        break;
                    case OPTION_LEAVE_COMMUNITY:
                        // Confirming here calls handleDelAddress, which shows its own confirmation
                        // before leaveFamily runs.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.dialog_title_hint)
                                .setMessage("确定退出该地址?")
                                .setNegativeButton(R.string.button_cancel, null)
                                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleDelAddress(item);
                                    }
                                })
                                .create().show();
                        break;
                    default:
                        // Options not listed above throw, and the item is appended to the
                        // localized message.
                        throw new IllegalArgumentException(getActivity().getString(R.string.type_unsupported) + item);
                }
            }
        };

        mOrgAddressHandler = new OrgAddressHandler() {
            @Override
            public void onOrgAddressOption(final AddressModel item, int option) {
                // Unlike the family handler, this one does not check item for null, and it ignores
                // unknown options.
                switch (option) {
                    case OPTION_LEAVE_COMPANY://退出公司
                        handleLeaveEnterprise(item.getId());
                        break;
                    case OPTION_REVERTIFY:
                        leave(item.getId(), REST_ID_REVERIFY);
                        break;
                }
            }
        };
        // The stored code is read with the COMMUNITY_MIX code as the default when no value is
        // stored.
        mNamespaceCommunityType = NamespaceCommunityType.fromCode(SharedPreferenceManager.getString(getActivity(), "key_namespace_community_type", NamespaceCommunityType.COMMUNITY_MIX.getCode()));

        if (mNamespaceCommunityType == null) {
            mNamespaceCommunityType = NamespaceCommunityType.COMMUNITY_MIX;
        }
    }

    /**
     * The request is sent only from the positive button; the negative button just dismisses the
     * dialog.
     */
    private void handleDelAddress(final AddressModel addressModel){
        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.dialog_title_hint))
                .setMessage("确定退出该地址？")
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveFamily(addressModel);
                    }
                })
                .create().show();
    }

    private void handleLeaveEnterprise(final long entityId){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.dialog_enterprise_exit_confirm)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leave(entityId, REST_LEAVE_ENTERPRISE);
                    }
                }).create().show();
    }

    /**
     * The model is attached to the request so that onRestComplete can read its status to choose
     * the success toast.
     */
    private void leaveFamily(AddressModel model) {
        // 退出家庭
        LeaveFamilyCommand cmd = new LeaveFamilyCommand();
        cmd.setId(model.getId());
        LeaveFamilyRequest request = new LeaveFamilyRequest(getContext(), cmd);
        request.setAddressModel(model);
        request.setId(REST_ID_LEAVE_FAMILY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Leaving a company and re-verifying an org send the same command type; only requestId
     * differs, and it selects the success toast.
     */
    private void leave(long entityId, int requestId) {
        LeaveEnterpriseCommand cmd = new LeaveEnterpriseCommand();
        cmd.setEnterpriseId(entityId);
        LeaveEnterpriseRequest request = new LeaveEnterpriseRequest(getActivity(), cmd);
        request.setId(requestId);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Returning true consumes the long press on family rows, so it triggers no further handling.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }


    /**
     * Both queries read the same ADDRESS uri and projection and filter by the address user type
     * code, which is joined into the selection text with no selection arguments or sort order. Any
     * other id returns null.
     */
    public Loader<Cursor> getLoader(int id){
        switch (id) {
            //所有家庭
            case LOADER_ALL_FAMILY:
                String selection = "type = " + AddressUserType.FAMILY.getCode();
                return new CursorLoader(getActivity(),
                        CacheProvider.CacheUri.ADDRESS, AddressCache.PROJECTION,
                        selection, null, null);
            case LOADER_ALL_COMPANY:
                String companySelection = "type = " + AddressUserType.ORGANIZATION.getCode();
                return new CursorLoader(getActivity(),  CacheProvider.CacheUri.ADDRESS, AddressCache.PROJECTION,
                        companySelection, null, null);
        }
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args){
        return getLoader(id);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor){
        // An unknown loader id changes no cursor, but updateUI still runs.
        switch (loader.getId()) {
            case LOADER_ALL_FAMILY: {
                mAdapter.changeCursor(cursor);
                break;
            }
            case LOADER_ALL_COMPANY:{
                mOrgCursorAdapter.changeCursor(cursor);
                break;
            }
        }
        updateUI();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the cursor here keeps the adapters from holding a cursor the loader is about to
        // release.
        switch (loader.getId()) {
            case LOADER_ALL_FAMILY: {
                mAdapter.changeCursor(null);
                break;
            }
            case LOADER_ALL_COMPANY:{
                mOrgCursorAdapter.changeCursor(null);
                break;
            }
        }
        updateUI();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Each leave case calls updateUI, which only recomputes visibility from the current
        // adapter counts; list contents change only when a loader reloads through onContentDirty.
        switch (request.getId()) {
            case REST_ID_LEAVE_FAMILY: {
                LeaveFamilyRequest family = (LeaveFamilyRequest) request;
                if (family.getAddressModel() != null) {
                    // The model's status is narrowed to a byte and mapped to GroupMemberStatus.
                    // ACTIVE shows the exit-success text, and any other status, including an
                    // unmapped code, shows the meeting_main_tips0 text.
                    String msg = GroupMemberStatus.fromCode(Byte.valueOf((byte) family.getAddressModel().getStatus())) == GroupMemberStatus.ACTIVE ? getString(R.string.address_exit_success) : getString(R.string.meeting_main_tips0);
                    ToastManager.showToastShort(getContext(), msg);
                }
                updateUI();
            }
            break;
            case REST_LEAVE_ENTERPRISE: {
                ToastManager.showToastShort(getContext(), R.string.address_exit_success);
                updateUI();
            }
            break;
            case REST_ID_REVERIFY: {
                ToastManager.showToastShort(getContext(), R.string.meeting_main_tips0);
                updateUI();
            }
            break;
            case REQUEST_ID_GET_FAMILY_BUTTON_STATUS: {
                // Only non-blank texts replace what the layout shows, after trimming; flags
                // missing from the response keep their earlier values.
                GetFamilyButtonStatusResponse buttonResponse = ((UserGetFamilyButtonStatusRestResponse) response).getResponse();
                if (!Utils.isNullString(buttonResponse.getTitle())) {
                    mTvFamilyName.setText(buttonResponse.getTitle().trim());
                }
                if (!Utils.isNullString(buttonResponse.getButtonDetail())) {
                    mTvActionAddAddress.setText(buttonResponse.getButtonDetail().trim());
                }
                if (!Utils.isNullString(buttonResponse.getBlankDetail())) {
                    mTvFamilyListEmpty.setText(buttonResponse.getBlankDetail().trim());
                }
                if (buttonResponse.getModifyFlag() != null) {
                    mModifyFlag = buttonResponse.getModifyFlag();
                }
                if (buttonResponse.getFamiliesFlag() != null) {
                    mFamiliesFlag = buttonResponse.getFamiliesFlag();
                }
                if (buttonResponse.getQrcodeFlag() != null) {
                    mQrCodeFlag = buttonResponse.getQrcodeFlag();
                }
                if (buttonResponse.getDeleteFlag() != null) {
                    mDeleteFlag = buttonResponse.getDeleteFlag();
                }
                // The adapter receives all four flags at once and is redrawn so that rows show or
                // hide their actions to match.
                mAdapter.setFlag(mModifyFlag, mFamiliesFlag, mQrCodeFlag, mDeleteFlag);
                mAdapter.notifyDataSetChanged();
                break;
            }

            case REQUEST_ID_LIST_AUTH_FORMS: {
                UserListAuthFormsRestResponse authFormsResponse = (UserListAuthFormsRestResponse) response;
                // True only when the source list is non-null and has at least one entry, since
                // CollectionUtils.isNotEmpty is false for null.
                mFormRedirectFlag = CollectionUtils.isNotEmpty(authFormsResponse.getResponse().getSourceDto());
                break;
            }
        }
        // Returns true for every request id, including ids with no case above.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Only one leave-enterprise error code is handled here, with a dialog that an outside tap
        // cannot dismiss, and true is returned for it; every other error returns false.
        switch (request.getId()) {
            case REST_LEAVE_ENTERPRISE: {
                if (errorCode == 900031) {
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setPositiveButton(R.string.contacts_i_know, null)
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setTitle("无法退出公司");
                    dialog.setMessage("请先到后台转让或删除管理员身份");
                    dialog.show();
                    return true;
                }
            }
            break;
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the progress indicator and DONE or QUIT hide it; other states change
        // nothing.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Cache change callbacks can arrive while the fragment is not attached, and the loaders
        // are only restarted while it is added.
        if (!isAdded()) {
            return;
        }

        // Restarting drops the current loaders and queries again, and the new cursors come back
        // through onLoadFinished, which refreshes the lists and visibility.
        if (uri.equals(CacheProvider.CacheUri.ADDRESS)) {
            getLoaderManager().restartLoader(LOADER_ALL_FAMILY, null, this);
            getLoaderManager().restartLoader(LOADER_ALL_COMPANY, null, this);
        }
    }

    /**
     * Implemented in prepare() and passed to the adapters, which report a row's model and one of
     * the OPTION_ codes.
     */
    public interface AddressHandler {
        void onAddressOption(AddressModel model, int option);
    }

    public interface OrgAddressHandler {
        void onOrgAddressOption(AddressModel model, int option);
    }

    private void getFamilyButtonStatus() {
        // Sent with a null command; the response fills in the family section texts and the adapter
        // flags.
        GetFamilyButtonStatusRequest request = new GetFamilyButtonStatusRequest(getContext(), null);
        request.setRestCallback(this);
        request.setId(REQUEST_ID_GET_FAMILY_BUTTON_STATUS);
        executeRequest(request.call());
    }

    private void listAuthForms() {
        // Sent with a null command; the response only sets mFormRedirectFlag.
        ListAuthFormsRequest request = new ListAuthFormsRequest(getContext(), null);
        request.setRestCallback(this);
        request.setId(REQUEST_ID_LIST_AUTH_FORMS);
        executeRequest(request.call());
    }
}
