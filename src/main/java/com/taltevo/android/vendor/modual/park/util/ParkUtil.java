/*
 * Static helpers for the parking screens: replacing one character in a string, a bottom grid
 * picker that writes the chosen item into a TextView, checks of the user's organization and
 * current-address authentication status, a prompt that leads to address authentication, launching
 * the card application flow, and filtering cached family addresses by community. Both status
 * checks return false when no status data is available. startApplyOrChooseActivity reads the card
 * request types already stored on the calling ParkActivity, so that activity must fill them before
 * the call.
 */
package com.taltevo.android.vendor.modual.park.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.address.AddressOpenHelper;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.modual.park.ParkActivity;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardActivity;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardChooseActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.community.CommunityInfoDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationMemberStatus;
import com.taltevo.rest.parking.ParkingCardRequestTypeDTO;
import com.taltevo.rest.user.AddressUserType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ParkUtil {

    private static final String TAG = "ParkUtil";

    /**
     * @param source String
     * @param index  脚标
     * @param c      要将位置index上的字符改成新的字符
     * @return String
     */
    public static String replace(String source, int index, char c) {
        // Works on a copy of the characters and changes only the slot equal to index, so an index
        // below 0 or at or past the length returns the text unchanged, e.g. replace("abc", 1, 'x')
        // gives "axc" and replace("abc", 5, 'x') gives "abc".
        char[] chars = source.toCharArray();
        int len = chars.length;
        for (int j = 0; j < len; j++) {
            if (j == index) {
                chars[j] = c;
            }
        }

        return String.valueOf(chars);
    }

    /**
     * 显示Dialog
     *
     * @param context
     */
    public static void showDialog(final Context context, final TextView textView, final String[] items) {
        // The dialog is created before the grid so the item click listener below can dismiss it.
        final Dialog dlg = new Dialog(context, R.style.DataSheet);
        GridView grid = (GridView) LayoutInflater.from(context).inflate(R.layout.dialog_car_prefix, null);
        // A minimum width far above any screen width makes the grid ask for the widest layout the
        // window allows.
        grid.setMinimumWidth(10000);
        int dialogCol = 8;
        // Eight columns share the screen width, e.g. a 1080 px wide screen gives 135 px per
        // column.
        grid.setColumnWidth(context.getResources().getDisplayMetrics().widthPixels / dialogCol);
        grid.setOnItemClickListener(new OnMildItemClickListener() {

            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly because the adapter below is built from the same
                // array.
                textView.setText(items[position]);
                dlg.dismiss();
            }

        });
        grid.setAdapter(new ArrayAdapter(context, R.layout.grid_item_car_prefix, items));
        Window window = dlg.getWindow();
        // The window attributes anchor the dialog to the bottom edge and are applied before the
        // content is set and the dialog is shown.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Tapping outside closes the picker without changing the TextView.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(grid);
        dlg.show();
    }

    /**
     * 检查当前用户的组织成员状态
     *
     * @param context
     * @return true:满足条件
     */
    public static boolean accessStrategy(Context context) {

        // 是否已经认证
        Byte memberStatus = OrganizationHelper.getMemberStatus();

        if (memberStatus != null) {
            ELog.d(TAG, "group member status = " + memberStatus);
        }

        // A missing status is treated as INACTIVE, so a user with no stored status is refused.
        if (memberStatus == null) {
            memberStatus = OrganizationMemberStatus.INACTIVE.getCode();
        }

        OrganizationMemberStatus organizationMemberStatus = OrganizationMemberStatus.fromCode(memberStatus);
        // Only ACTIVE passes; the pending states and any other code are refused.
        switch (organizationMemberStatus) {
            case INACTIVE:
            case WAITING_FOR_ACCEPTANCE:
            case WAITING_FOR_APPROVAL:
                return false;
            case ACTIVE:
                return true;
            default:
                return false;
        }
    }

    /**
     * 检查认证状态
     *
     * @param context
     * @return true:当前地址已认证
     */
    public static boolean accessAddressStrategy(Context context) {

        // 是否已经认证
        Long addressId = AddressHelper.getAddressId();
        // Looks up the address currently selected in AddressHelper in the local cache; no cached
        // entry counts as not authenticated.
        AddressModel addressModel = AddressCache.getAddressById(context, addressId);

        if (addressModel == null) {
            return false;
        }

        // Authenticated means the address status equals the ACTIVE group member code.
        return addressModel.getStatus() == GroupMemberStatus.ACTIVE.getCode();
    }

    /**
     * 显示提示框，提示先去认证
     *
     * @param context
     */
    public static void showAddressAuthDialog(final Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.prompt_dialog_title))
                .setMessage("用户认证通过后才能申请月卡")
                .setNegativeButton(R.string.access_auth_cancel, null)
                .setPositiveButton(R.string.access_verify_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The address page opens only if the AUTH access check passes; the
                        // negative button has no listener and just closes the dialog.
                        if (AccessController.verify(context, Access.AUTH)) {
                            AddressOpenHelper.actionActivity(context);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 启动申请页面或选择页面
     *
     * @param activity
     * @param ownerId
     * @param ownerType
     */
    public static void startApplyOrChooseActivity(ParkActivity activity, String ownerId, String ownerType) {

        List<ParkingCardRequestTypeDTO> mParkingCardRequestTypeDTOs = activity.mParkingCardRequestTypeDTOs;

        // With a null or empty list nothing is launched.
        if (CollectionUtils.isNotEmpty(mParkingCardRequestTypeDTOs) && mParkingCardRequestTypeDTOs.size() > 0) {
            // The first card type id is used only when it is the sole option.
            String mCardTypeId = mParkingCardRequestTypeDTOs.get(0).getCardTypeId();
            if (mParkingCardRequestTypeDTOs.size() > 1) {
                String mCardTypeTip = activity.mCardTypeTip;
                // With several types, the whole list goes to the chooser as JSON together with the
                // tip text.
                ApplyCardChooseActivity.actionActivity(activity, GsonHelper.toJson(mParkingCardRequestTypeDTOs), mCardTypeTip, ownerType, ownerId);
            } else {
                // With exactly one type, the chooser is skipped and the application form opens
                // with that card type.
                ApplyCardActivity.actionActivity(activity, ownerType, ownerId, mCardTypeId);
            }
        }
    }

    /**
     * Returns the cached FAMILY addresses that are authenticated (status ACTIVE) and linked to the
     * community whose id equals longValue, in cache order.
     */
    public static List<AddressModel> getAddressFamily(Context context, Long longValue) {
        List<AddressModel> addressModels = AddressCache.getAddressByType(context, AddressUserType.FAMILY);
        List<AddressModel> filterAddressModels = new ArrayList<>();
        //filter
        for (AddressModel addressModel : addressModels) {
            // 仅保留已认证的地址
            if (addressModel.getStatus() == GroupMemberStatus.ACTIVE.getCode()) {
                // 过滤不同小区
                List<CommunityInfoDTO> infoList = GsonHelper.fromJson(addressModel.getCommunityInfoListJson(), new TypeToken<List<CommunityInfoDTO>>() {
                }.getType());
                for (CommunityInfoDTO communityInfoDTO : infoList) {
                    // Stops at the first matching community, so an address that lists the same
                    // community twice is added only once.
                    if (communityInfoDTO.getId().equals(longValue)) {
                        filterAddressModels.add(addressModel);
                        break;
                    }
                }
            }
        }

        // Empty when no address qualifies.
        return filterAddressModels;
    }
}
