/*
 * Builds a list of business names in the same order as the account list, so a tapped row's
 * position indexes straight back to its account, which goes to the listener. A cancel ends the
 * payment through the shared ZlPayManager.
 */
package com.taltevo.android.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.pay.user.BusinessNameDTO;

import java.util.ArrayList;
import java.util.List;

/** Lists the business accounts to pay from; a tap reports the account, closing it cancels the payment. */
public class PayAccountSelectDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(BusinessNameDTO businessNameDTO);
    }

    private OnItemClickListener mOnItemClickListener;

    public PayAccountSelectDialog(Context context, final List<BusinessNameDTO> accounts) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_account_select);
        // Fires on a back press or a touch outside the dialog, not on dismiss(), so closing the
        // dialog from code leaves the payment running.
        setOnCancelListener(d -> ZlPayManager.getInstance().cancel());
        // A null list is treated as empty, which leaves the list blank so the empty view set below
        // shows instead.
        final List<BusinessNameDTO> items = accounts == null ? new ArrayList<BusinessNameDTO>() : accounts;
        List<String> names = new ArrayList<>();
        for (BusinessNameDTO dto : items) names.add(dto.getBusinessName());
        ListView listView = findViewById(R.id.list_pay_account);
        listView.setEmptyView(findViewById(R.id.tv_pay_account_empty));
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items because the names were built in the same order. With
                // no listener set, a tap does nothing, and the dialog never dismisses itself here.
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(items.get(position));
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
