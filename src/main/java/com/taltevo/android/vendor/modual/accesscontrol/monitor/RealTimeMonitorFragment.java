/*
 * Shows the list of current camera videos as a tab inside the monitor screen and opens a video's
 * URL when its row is tapped. The list request is not made on creation. It starts when a sticky
 * ListCurrentVideoEvent, posted after the privilege check succeeds, reaches this fragment once it
 * registers with EventBus in onStart. Responses pass through the handler created in
 * onActivityCreated into a list shared with the adapter. A Progress overlay shows the loading,
 * empty and error states, and its retry callbacks reissue the same request.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.nirvana.base.Progress;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.adapter.RealTimeMonitorAdapter;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.event.ListCurrentVideoEvent;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkCameraVideoDTO;
import com.taltevo.rest.aclink.ListCurrentVideoResponse;
import com.taltevo.rest.aclink.ListCurrentVideoRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RealTimeMonitorFragment extends BaseFragment implements Progress.Callback {

    private RecyclerView mRecyclerView;
    /**
     * Shared with the adapter, which reads it directly. It is refilled in place and never
     * replaced, so the adapter keeps a valid reference.
     */
    private List<AclinkCameraVideoDTO> mVideos = new ArrayList<>();

    private RealTimeMonitorAdapter mAdapter;

    private Progress mProgress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.monitor_real_time_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same bar styling that the activity applies to the live tab in onTabChanged.
        getSupportActionBar().setTitle("");
        // 设置ActionBar背景
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        // Item changes do not resize the RecyclerView itself, so it can skip relayout of its own
        // bounds.
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new RealTimeMonitorAdapter(mVideos);
        mRecyclerView.setAdapter(mAdapter);
        //设置item 的短按监听
        mAdapter.setOnItemClickListener((position) -> {
            //位置减1才是列表数据的下标
            AclinkCameraVideoDTO aclinkCameraVideoDTO = mVideos.get(position-1);
            // Hands the video's URL to UrlHandler with the fragment's context.
            UrlHandler.redirect(getContext(),aclinkCameraVideoDTO.getUrl());
        });
        mProgress = new Progress(getContext(), this);
        FrameLayout container = (FrameLayout) findViewById(R.id.root_container);
        // The overlay starts in loading and stays there until a request state or result arrives.
        mProgress.attach(container, mRecyclerView);
        mProgress.loading();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem itemSearch = menu.findItem(R.id.search);
        // Drawable.setTint exists only from API 21, so older devices keep the icon's own color.
        if (Build.VERSION.SDK_INT >= 21) {
            itemSearch.getIcon().setTint(Color.BLACK);
        }
    }


    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                // The search action opens SearchMonitorActivity and reports the item as handled.
                SearchMonitorActivity.actionActivity(getContext());
                return true;
        }

        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, hence the check. Registering
        // delivers any pending sticky ListCurrentVideoEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Because of this, non-sticky events posted while the fragment is stopped are missed;
        // sticky ones arrive on the next onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because the load it starts updates views; queued, so a sticky event
     * met at registration (onCreate) runs once the handler exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onListCurrentVideoEvent(ListCurrentVideoEvent currentVideoEvent){
        // Removing the sticky event makes each post start at most one load; otherwise every
        // onStart would reload the list.
        if (currentVideoEvent!=null){
            EventBus.getDefault().removeStickyEvent(currentVideoEvent);
            // An empty string and null are the fixed arguments used for every load in this
            // fragment.
            mHandler.listCurrentVideo("",null);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, before onStart registers for events, so the sticky event handler finds the
        // handler set.
        mHandler = new MonitorHandler(getActivity()) {
            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                onRequestStateChanged(request, state);
            }

            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                onRequestComplete(request, response);
            }

            @Override
            public boolean onError(RestRequestBase request, int errCode, String errMsg) {
                return onRequestError(request, errCode, errMsg);
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

            }

            @Override
            public void progressShow() {

            }

            @Override
            public void progressHide() {

            }
        };

    }

    @Override
    public void todoAfterNetworkBlocked() {
        // Each Progress retry path reissues the same list request.
        mHandler.listCurrentVideo("",null);
    }

    @Override
    public void todoAfterError() {
        mHandler.listCurrentVideo("",null);
    }

    @Override
    public void todoAfterEmpty() {
        mHandler.listCurrentVideo("",null);
    }



    /**
     * Only DONE and QUIT move the overlay; other states leave it unchanged.
     */
    private void onRequestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
                mProgress.loadingSuccess();
                break;
            case QUIT:
                mProgress.error();
                break;
        }
    }

    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        // Id 0 is treated as the video list request.
        if (request.getId() == 0) {
            // Cleared first so that a reload replaces the list rather than appending to it.
            mVideos.clear();
            ListCurrentVideoResponse listCurrentVideoResponse = ((ListCurrentVideoRestResponse) response).getResponse();
            if (listCurrentVideoResponse != null) {
                List<AclinkCameraVideoDTO> videos = listCurrentVideoResponse.getVideos();
                if (CollectionUtils.isNotEmpty(videos)) {
                    mVideos.addAll(videos);
                    mAdapter.notifyDataSetChanged();
                }else {
                    mProgress.loadingSuccessButEmpty();
                }
            }

        }


    }

    private boolean onRequestError(RestRequestBase request, int errorCode, String errorMessage) {
        if (request.getId() == 0) {
            mProgress.error();
            return true;
        }
        return false;
    }

    
    /**
     * Assigned in onActivityCreated and null before that.
     */
    private MonitorHandler mHandler;
}
