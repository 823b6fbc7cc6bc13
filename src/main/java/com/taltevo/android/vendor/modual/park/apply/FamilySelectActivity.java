/*
 * Lets the user pick one address from those ParkUtil returns for the owner id passed in, and hands
 * the chosen address id back to the calling activity. The caller starts it through actionActivity,
 * passing the currently selected address id and the owner id. onCreate reads both ids, then
 * initView loads the address list, builds a tinted checkmark and attaches the adapter. The adapter
 * shows the checkmark only on the row whose id equals the incoming address id. Tapping a row sets
 * RESULT_OK with that row's id and finishes.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;

import java.util.List;

public class FamilySelectActivity extends BaseFragmentActivity {

    /**
     * Used both ways: for the selected id passed in and for the chosen id returned in the result
     * intent.
     */
    public static final String KEY_ADDRESS_ID = "key_address_id";
    public static final String KEY_OWNER_ID = "key_owner_id";

    private Long mSelectAddressId;
    private Long mSelectOwnerId;

    private ListView mListView;
    private FamilySelectAdapter mAdapter;
    private List<AddressModel> mAddressModels;
    private Drawable mDrawableChecked;//对勾

    /**
     * The caller receives the chosen address id in its onActivityResult for requestCode, under
     * KEY_ADDRESS_ID.
     */
    public static void actionActivity(Activity activity, long addressId, long ownerId, int requestCode) {
        Intent intent = new Intent(activity, FamilySelectActivity.class);
        intent.putExtra(KEY_ADDRESS_ID, addressId);
        intent.putExtra(KEY_OWNER_ID, ownerId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("选择楼栋门牌");
        this.setContentView(R.layout.activity_schedule);

        // A missing extra defaults to 0, so no row shows the checkmark unless some address has id
        // 0, and owner id 0 is passed to ParkUtil.
        mSelectAddressId = this.getIntent().getLongExtra(KEY_ADDRESS_ID, 0);
        mSelectOwnerId = this.getIntent().getLongExtra(KEY_OWNER_ID, 0);

        initView();
    }

    private void initView() {
        mListView = findViewById(R.id.list);
        // The empty footer is added as not selectable (third argument false), so tapping it fires
        // no item click. With no header, row positions stay equal to list indices.
        mListView.addFooterView(new View(this), null, false);
        mAddressModels = ParkUtil.getAddressFamily(this,this.mSelectOwnerId);

        // mutate() gives this drawable its own state, so tinting it does not recolor other uses of
        // the same checkmark resource.
        mDrawableChecked = getResources().getDrawable(R.drawable.ic_checked).mutate();
        TintUtils.tintDrawable(mDrawableChecked, ContextCompat.getColor(this, R.color.sdk_color_theme));

        mAdapter = new FamilySelectAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because no header view is added, the clicked position indexes mAddressModels
                // directly.
                AddressModel addressModel = (AddressModel) mAddressModels.get(position);
                long addressId = addressModel.getId();
                Intent intent = new Intent();
                intent.putExtra(KEY_ADDRESS_ID, addressId);
                // Only the address id is returned. The owner id is not sent back.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Reads mAddressModels directly, so the list must be loaded before setAdapter. initView does
     * this in that order.
     */
    class FamilySelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAddressModels.size();
        }

        @Override
        public Object getItem(int position) {
            return mAddressModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not address ids. The click handler reads the id from the
            // model instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list has no recycled view to offer.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_family_select, parent, false);
            }

            AddressModel addressModel = mAddressModels.get(position);
            ViewHolder viewHolder = getHolder(convertView);
            String address = addressModel.getName();
            // A null or empty name leaves the TextView's current text unchanged.
            if (!Utils.isNullString(address)) {
                viewHolder.categoryName.setText(address);
            }

            // Every row shares the one tinted drawable instance. Only the visibility below differs
            // between rows.
            viewHolder.iv.setImageDrawable(mDrawableChecked);
            if (addressModel.getId() == mSelectAddressId) {
                viewHolder.iv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * The holder is cached in the view's tag, so the findViewById lookups run once per
         * inflated row, not on every bind.
         */
        private ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            return holder;
        }

        class ViewHolder {
            TextView categoryName;
            ImageView iv;

            private ViewHolder(View view) {
                this.categoryName = (TextView) view.findViewById(R.id.category_name);
                this.iv = (ImageView) view.findViewById(R.id.iv_checked);
            }
        }
    }
}
