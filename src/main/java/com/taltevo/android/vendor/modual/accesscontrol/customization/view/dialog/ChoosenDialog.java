/*
 * Shows a centered, title-less dialog that lists storey choices and lets the user pick one. The
 * constructor keeps the caller's list, builds the window and views, then binds an adapter that
 * reads that same list and draws each item's label and check mark. A tap on an item that has
 * storey info writes the chosen storey into the item's attached object, reports the storey to the
 * callback and closes the dialog. Views must be looked up before data is bound, so initViews runs
 * before initData and setTitle.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.QrKey;
import com.taltevo.rest.aclink.DoorLinglingAuthStoreyInfo;

import java.util.ArrayList;
import java.util.List;

public class ChoosenDialog extends Dialog {

    private Context mContext;
    private ListView mListView;
    private TextView mTvTitle;
    private ChoosenAdapter mAdapter;
    private ChoosenCallback mChoosenCallback;

    public interface ChoosenCallback {
        void choosenChange(DoorLinglingAuthStoreyInfo storeyInfo);
    }

    /**
     * The caller's list is kept as given, so the dialog and the adapter read the same instance.
     * The callback must be non-null, because a tap calls it without a check.
     */
    public ChoosenDialog(Context context, String title, List<ChoosenItem> list, ChoosenCallback
            choosenCallback) {
        super(context);
        this.mContext = context;
        // Field initializers run after super() but before this line, so this assignment replaces
        // the empty ArrayList declared further down.
        this.mDataList = list;
        this.mChoosenCallback = choosenCallback;
        initViews();
        initData();
        setTitle(title);
    }

    private void initViews() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        Window window = getWindow();
        // requestFeature has to run before any content is set, and calling it afterwards throws,
        // which is why this comes before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Applies the centered gravity set on lp above to the window.
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_choosen, null);
        // Keeps the dialog at least three fifths of the screen wide, for example 648 px on a 1080
        // px wide display.
        view.setMinimumWidth(3 * StaticUtils.getDisplayWidth() / 5);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mListView = (ListView) findViewById(R.id.list);

        mTvTitle = (TextView) findViewById(R.id.tv_title);

    }


    /**
     * One row of the dialog: isChoosen drives the check mark, and storeyInfo drives the label and
     * the value reported on tap. When storeyInfo is set, obj must hold a QrKey, because a tap
     * casts it.
     */
    public static class ChoosenItem {
        private boolean isChoosen;
        private DoorLinglingAuthStoreyInfo storeyInfo;
        private Object obj;

        public ChoosenItem() {
        }

        public boolean isChoosen() {
            return isChoosen;
        }

        public void setChoosen(boolean choosen) {
            isChoosen = choosen;
        }

        public DoorLinglingAuthStoreyInfo getStoreyInfo() {
            return storeyInfo;
        }

        public void setStoreyInfo(DoorLinglingAuthStoreyInfo storeyInfo) {
            this.storeyInfo = storeyInfo;
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }
    }

    private List<ChoosenItem> mDataList = new ArrayList<ChoosenItem>();

    private void initData() {
        mAdapter = new ChoosenAdapter(mContext, mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without storey info ignore taps and leave the dialog open.
                if (mDataList.get(position).getStoreyInfo() != null) {
                    // A null storey is written as 0, so the QrKey never receives null.
                    Integer storey = mDataList.get(position).getStoreyInfo().getStorey() == null
                            ? 0 : mDataList.get(position).getStoreyInfo().getStorey();
                    ((QrKey) ((ChoosenItem) mListView.getItemAtPosition(position)).getObj()).setAuthStorey(storey);
                    // The callback gets the storey info object itself, whose storey may still be
                    // null even though 0 was stored in the QrKey.
                    mChoosenCallback.choosenChange(mDataList.get(position).getStoreyInfo());
                    // Dismissing after the callback means the callback runs while the dialog is
                    // still showing.
                    dismiss();
                }
            }
        });
        //加入已有数据后  测量该项数据的高度  *6 作为列表的高度
        if (mAdapter.getCount() > 6) {
            // Measures the first row with an unspecified spec (0, 0) to get its natural height,
            // then sizes the list to six rows at 80% of the screen width. For example, 10 items
            // with 50 px rows give a 300 px tall list. With six or fewer items the list keeps its
            // wrap-content height.
            View inflate = mAdapter.getView(0, null, mListView);
            inflate.measure(0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StaticUtils.getDisplayWidth() * 4 / 5,
                    inflate.getMeasuredHeight() * 6);
            mListView.setLayoutParams(params);
        }

    }

    private void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Adapter over the dialog's list. Row views are recycled, and their child lookups are cached
     * in a Holder stored as the view's tag.
     */
    class ChoosenAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<ChoosenItem> mDataList;

        public ChoosenAdapter(Context context, List<ChoosenItem> list) {
            super();
            mInflater = LayoutInflater.from(context);
            mDataList = list;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public ChoosenItem getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // ChoosenItem does not override hashCode, so ids come from object identity. They stay
            // stable only while the same objects remain in the list, and a null element gives 0.
            final ChoosenItem item = getItem(position);
            if (item != null) {
                return item.hashCode();
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_choosen, parent,
                        false);
            }
            final ChoosenItem item = getItem(position);
            Holder holder = getHolder(convertView);
            DoorLinglingAuthStoreyInfo storeyInfo = item.getStoreyInfo();
            if (storeyInfo != null) {
                // Prefers the display name and falls back to the storey number as text.
                holder.tvDisplay.setText(storeyInfo.getDisplayName() == null ? storeyInfo.getStorey() + "" : storeyInfo.getDisplayName());
            } else {
                // Cleared explicitly because a recycled view may still hold an earlier row's text.
                holder.tvDisplay.setText("");
            }
            if (mDataList.get(position).isChoosen) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space reserved, so a row's
                // layout does not shift when its choice changes.
                holder.checkView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class Holder {
            public TextView tvDisplay;
            public ImageView checkView;

            public Holder(View view) {
                tvDisplay = (TextView) view.findViewById(R.id.tv_display_content);
                checkView = (ImageView) view.findViewById(R.id.img_checked);
            }
        }

        /**
         * Creates the Holder only the first time a view is seen; later calls with the recycled
         * view reuse the tagged one.
         */
        public Holder getHolder(View view) {
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
