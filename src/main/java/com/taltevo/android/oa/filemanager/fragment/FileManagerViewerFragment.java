/*
 * Opens the file viewer fragment through FragmentLaunch from any context, with the caller's bundle
 * as its arguments.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/** Route target of this source's route table; the screen's content is not part of this source. */
public class FileManagerViewerFragment extends BaseFragment {

    public static void launcherFragment(Context context, Bundle bundle) {
        FragmentLaunch.launch(context, FileManagerViewerFragment.class.getName(), bundle);
    }
}
