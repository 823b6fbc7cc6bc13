/*
 * Opens the company detail fragment through FragmentLaunch. It passes the company id under
 * "enterpriseId" and the screen title under the base activity's display-name key.
 */
package com.taltevo.android.modual.address.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;

/** A company's details; this source holds only its start. */
public class EnterpriseDetailFragment extends BaseFragment {

    public static void actionActivity(Activity activity, long enterpriseId) {
        Bundle args = new Bundle();
        args.putLong("enterpriseId", enterpriseId);
        args.putString(BaseFragmentActivity.KEY_DISPLAY_NAME, "公司详情");
        FragmentLaunch.launch(activity, EnterpriseDetailFragment.class.getName(), args);
    }
}
