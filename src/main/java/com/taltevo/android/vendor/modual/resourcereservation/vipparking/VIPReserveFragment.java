package com.taltevo.android.vendor.modual.resourcereservation.vipparking;

import com.taltevo.android.base.BaseFragment;

/** A lot's VIP-space reservation orders (arguments parkingLotId, resourceTypeId, vipParkingUrl); hosted by FragmentLaunch. */
public class VIPReserveFragment extends BaseFragment {
}
