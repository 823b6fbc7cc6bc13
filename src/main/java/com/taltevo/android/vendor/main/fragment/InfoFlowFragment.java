package com.taltevo.android.vendor.main.fragment;

import com.taltevo.android.base.BaseFragment;

/** Route target of this source's route table; the screen's content is not part of this source. */
public class InfoFlowFragment extends BaseFragment {
}
