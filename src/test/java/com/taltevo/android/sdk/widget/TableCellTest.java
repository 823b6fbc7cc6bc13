/*
 * Builds a TableCell from an attribute set the way XML inflation would, places it in an activity,
 * measures it at an exact width of 720 px with an unspecified height, and checks its texts,
 * visibilities and sizes. It then clears the content and hides the left image, and measures again
 * to check that the cell collapses to one line.
 */
package com.taltevo.android.sdk.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableCellTest {

    @Test
    public void builtFromXmlAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // tcContent is a string resource reference, so the cell must resolve it; "large" for
        // tcImageSize is what yields the 50dp image width checked below.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tcHeadline, "门禁")
                .addAttribute(R.attr.tcDescription, "已开通")
                .addAttribute(R.attr.tcContent, "@string/app_name")
                .addAttribute(R.attr.tcImageSize, "large")
                .addAttribute(R.attr.tcRightIconVisibility, "gone")
                .build();
        TableCell cell = new TableCell(activity, attrs);
        activity.setContentView(cell);
        // The height spec is unspecified so the cell chooses its own height, and layout then uses
        // that measured height.
        cell.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        cell.layout(0, 0, 720, cell.getMeasuredHeight());

        assertEquals("门禁", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已开通", ((TextView) cell.findViewById(R.id.tv_description)).getText().toString());
        TextView content = cell.findViewById(R.id.tv_content);
        assertEquals(activity.getString(R.string.app_name), content.getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, cell.getRightIconView().getVisibility());
        assertEquals(DensityUtils.dp2px(activity, 50), cell.getLeftImageView().getLayoutParams().width);

        // no content and no image: one line, 44dp high
        cell.setContent(null);
        cell.setLeftImageVisibility(View.GONE);
        cell.requestLayout(); // the cell applies visibility on its next measure
        cell.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(View.GONE, content.getVisibility());
        // 44dp is converted with the same DensityUtils.dp2px the cell uses, so the comparison
        // holds at any screen density.
        assertEquals(DensityUtils.dp2px(activity, 44), cell.getChildAt(0).getLayoutParams().height);
    }
}
