/*
 * Sets the action buttons of each home address row from four server flags and forwards taps to the
 * list's handler. setFlag can change the flags after construction, and bindActions reads them on
 * every bind.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.modual.address.standard.AddressModel;

/** The home addresses; the server's flags (1 = offered) decide which actions a row shows. */
public class AddressAdapter extends AddressRowAdapter {
    private final AllAddressFragment.AddressHandler mHandler;
    /**
     * A flag shows its action only when it equals 1; null or any other value hides it.
     */
    private Byte mModifyFlag, mFamiliesFlag, mQrCodeFlag, mDeleteFlag;

    public AddressAdapter(Context context, AllAddressFragment.AddressHandler handler, Byte modifyFlag, Byte familiesFlag,
                          Byte qrCodeFlag, Byte deleteFlag) {
        super(context);
        mHandler = handler;
        setFlag(modifyFlag, familiesFlag, qrCodeFlag, deleteFlag);
    }

    /**
     * Rows already on screen keep their actions until they are bound again.
     */
    public void setFlag(Byte modifyFlag, Byte familiesFlag, Byte qrCodeFlag, Byte deleteFlag) {
        mModifyFlag = modifyFlag;
        mFamiliesFlag = familiesFlag;
        mQrCodeFlag = qrCodeFlag;
        mDeleteFlag = deleteFlag;
    }

    private static boolean on(Byte flag) {
        // Compares the unboxed byte, so a null flag never reaches the comparison.
        return flag != null && flag == 1;
    }

    @Override
    void bindActions(View row, AddressModel model, boolean active) {
        // Verify shows only while the address is still under review, whatever the flags say.
        action(row, R.id.tv_action_verify, model, AllAddressFragment.OPTION_VERIFY, !active);
        // QR code and members need both a verified address and their flag; re-verify and leave
        // below need only their flag.
        action(row, R.id.tv_action_qr, model, AllAddressFragment.OPTION_QR, active && on(mQrCodeFlag));
        action(row, R.id.tv_action_members, model, AllAddressFragment.OPTION_MEMBERS, active && on(mFamiliesFlag));
        action(row, R.id.tv_action_reverify, model, AllAddressFragment.OPTION_REVERTIFY, on(mModifyFlag));
        action(row, R.id.tv_action_leave, model, AllAddressFragment.OPTION_LEAVE_COMMUNITY, on(mDeleteFlag));
        // Withdraw is always hidden in this list.
        row.findViewById(R.id.tv_action_withdraw).setVisibility(View.GONE);
    }

    @Override
    void onOption(AddressModel model, int option) {
        // With a null handler a tap does nothing.
        if (mHandler != null) mHandler.onAddressOption(model, option);
    }
}
