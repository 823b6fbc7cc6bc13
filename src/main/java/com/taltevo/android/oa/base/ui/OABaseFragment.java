/*
 * Routes three lifecycle hooks, view creation, hidden changes and the user-visible hint, into one
 * check that starts the first fetch. The fetch therefore waits for whichever comes last: the view
 * existing or the fragment becoming visible.
 */
package com.taltevo.android.oa.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.taltevo.android.base.BaseFragment;

/**
 * Base of the office screens that load lazily: lazyFetchData() runs once, the first time the
 * fragment has its view and is visible (not hidden when it is shown/hidden by transactions, or
 * visible to the user in a pager).
 */
public abstract class OABaseFragment extends BaseFragment {
    /**
     * Set before lazyFetchData runs and never cleared, so a fetch starts at most once per
     * instance, even if lazyFetchData leads back into these hooks.
     */
    private boolean mFetched;

    protected abstract void lazyFetchData();

    /** true: the host shows and hides this fragment with FragmentTransaction show/hide. */
    protected boolean isHideFragment() {
        return false;
    }

    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryFetch();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryFetch();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryFetch();
    }

    private void tryFetch() {
        // Subclasses choose the visibility signal: isHidden for show/hide hosts and the
        // user-visible hint otherwise. The hint is true by default, so a fragment that is not in a
        // pager fetches as soon as its view is created.
        boolean visible = isHideFragment() ? !isHidden() : getUserVisibleHint();
        if (!mFetched && getView() != null && visible) {
            mFetched = true;
            lazyFetchData();
        }
    }
}
