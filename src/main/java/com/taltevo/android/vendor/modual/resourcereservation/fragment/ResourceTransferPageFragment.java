package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import com.taltevo.android.base.BaseFragment;

/** Route target of this source's route table; the screen's content is not part of this source. */
public class ResourceTransferPageFragment extends BaseFragment {
}
