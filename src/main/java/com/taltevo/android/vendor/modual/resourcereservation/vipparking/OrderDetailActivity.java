package com.taltevo.android.vendor.modual.resourcereservation.vipparking;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of this source's route table; the screen's content is not part of this source. */
public class OrderDetailActivity extends BaseFragmentActivity {
}
