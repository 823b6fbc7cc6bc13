package com.taltevo.android.vendor.modual.park.recharge;

import com.taltevo.android.base.BaseFragment;

/** A lot's recharge orders (argument parkingLotId); hosted by FragmentLaunch. */
public class RechargeRecordFragment extends BaseFragment {
}
