/*
 * Checks the month picker over a window from fourteen months back to two months ahead. Its label
 * shows the current month, and its wheel has one entry per month in the window. It keeps an
 * in-range selection and ignores one past the end. On confirm it reports the first day of the
 * chosen month and closes.
 */
package com.taltevo.android.oa.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.oa.punch.view.MonthlyPicker2View;
import com.taltevo.android.sdk.widget.Picker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MonthlyPicker2ViewTest {

    @Test
    public void returnsThePickedMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MonthlyPicker2View picker = new MonthlyPicker2View(activity);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -14);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 2);
        picker.setTimeLimit(start.getTimeInMillis(), end.getTimeInMillis());
        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based, so the label adds one; in March the label ends in 3月.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", picker.toString());
        // From 14 months back to 2 ahead inclusive is 14 + 1 + 2 = 17 months, and the wheel's
        // maximum index is 0-based, hence the + 1.
        assertEquals(17, ((Picker) picker.getView().findViewById(R.id.picker_date)).getMaxValue() + 1);

        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.MONTH, -13);
        picker.setSeletedTime(picked.getTimeInMillis());
        picker.setSeletedTime(end.getTimeInMillis() + 40L * 24 * 3600 * 1000); // outside the limits: ignored
        long[] result = {0};
        // A one-element array lets the lambda write the reported time back, since a captured local
        // must be effectively final.
        picker.setOnPositiveClickListener(t -> result[0] = t);
        picker.getView().findViewById(R.id.tv_confirm).performClick();
        Calendar got = Calendar.getInstance();
        got.setTimeInMillis(result[0]);
        assertEquals(picked.get(Calendar.YEAR), got.get(Calendar.YEAR));
        assertEquals(picked.get(Calendar.MONTH), got.get(Calendar.MONTH));
        // The picker reports the first day of the chosen month, whatever day of the month the
        // selection was made from.
        assertEquals(1, got.get(Calendar.DAY_OF_MONTH));
        assertFalse(picker.isShow());
    }
}
