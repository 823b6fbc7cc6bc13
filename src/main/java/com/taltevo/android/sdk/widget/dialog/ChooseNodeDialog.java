/*
 * Dialog with a ListView whose rows show each FlowCaseGoToProcessDTO's node name. Rows follow the
 * list order, so the reported position indexes the list passed in last.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.rest.flow.FlowCaseGoToProcessDTO;

import java.util.ArrayList;
import java.util.List;

/** Lists the nodes a "go to process" button can lead to; a tap reports its position. */
public class ChooseNodeDialog extends Dialog {

    public interface ChooseNodeItemClickListener {
        void click(int position);
    }

    private final ArrayAdapter<String> mAdapter;

    public ChooseNodeDialog(Context context, List<FlowCaseGoToProcessDTO> dataList, ChooseNodeItemClickListener listener) {
        super(context);
        setTitle("选择节点");
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = new ListView(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> listener.click(position));
        setContentView(listView);
        setDataWithRefresh(dataList);
    }

    public void setDataWithRefresh(List<FlowCaseGoToProcessDTO> dataList) {
        // Replaces the rows rather than appending to them; a null list leaves the dialog empty.
        mAdapter.clear();
        if (dataList != null) for (FlowCaseGoToProcessDTO dto : dataList) mAdapter.add(dto.getFlowNodeName());
        mAdapter.notifyDataSetChanged();
    }
}
