/*
 * Feeds a RecyclerView from a list it shares with its caller. Positions below the list size are
 * site rows, and the one after them is a LoadingFooter whose state follows mStopLoadingMore. The
 * caller changes the list in place and must notify the adapter afterwards. setStopLoadingMore
 * switches the footer and refreshes everything. Row clicks reach the listener with the row's
 * current adapter position.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.rest.rentalv2.RentalSiteDTO;

import java.util.List;

/**
 * The sites of the day, one row each, then a footer row ("加载中..." / "没有更多了"); an empty list
 * has no footer, so it counts 0.
 */
public class ResourceTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The list is held by reference, not copied, so the owner's adds and clears are what the
     * adapter shows after a notify.
     */
    private final List<RentalSiteDTO> mSites;
    private OnItemClickListener mListener;
    /**
     * false shows the footer as Loading, and true shows it as TheEnd.
     */
    private boolean mStopLoadingMore;

    public ResourceTimelineAdapter(List<RentalSiteDTO> sites) {
        mSites = sites;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public boolean isStopLoadingMore() {
        return mStopLoadingMore;
    }

    public void setStopLoadingMore(boolean stop) {
        mStopLoadingMore = stop;
        // This refreshes every row, though only the footer's look depends on the flag.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 5 sites give 6 items, with the footer at position 5.
        return mSites.isEmpty() ? 0 : mSites.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Given the count above, the footer type is only ever returned for the position equal to
        // mSites.size().
        return position < mSites.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            LoadingFooter footer = new LoadingFooter(parent.getContext());
            footer.getView().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The LoadingFooter is kept as its view's tag so onBindViewHolder can reach it again
            // from the holder.
            footer.getView().setTag(footer);
            return new RecyclerView.ViewHolder(footer.getView()) { };
        }
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclasses. Row views are
        // looked up by id on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resource_timeline, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The footer state is set on every bind, so the notify in setStopLoadingMore is what
        // changes its look.
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((LoadingFooter) holder.itemView.getTag()).setState(mStopLoadingMore ? LoadingFooter.State.TheEnd : LoadingFooter.State.Loading);
            return;
        }
        RentalSiteDTO site = mSites.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_site_name)).setText(site.getSiteName());
        ((TextView) holder.itemView.findViewById(R.id.tv_site_people)).setText(site.getPeopleSpec() == null ? "" : "可容纳" + site.getPeopleSpec() + "人");
        // The position is read at click time, not captured at bind, so it stays correct after
        // inserts or moves. NO_POSITION, a row being removed, is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) mListener.onItemClick(holder.getAdapterPosition());
        });
    }
}
