package com.taltevo.android.browser.ui;

import com.taltevo.android.base.BaseFragment;

/** Route target of this source's route table; the screen's content is not part of this source. */
public class WebViewFragment extends BaseFragment {
}
