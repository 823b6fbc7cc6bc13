/*
 * Draws page-indicator stripes centred in the view. setCount and setCurrentIndex store state and
 * invalidate, and onDraw lays the stripes out again from those two values on each draw.
 */
package com.taltevo.android.sdk.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of short stripes, one per page; the current page's stripe is drawn solid, the others faint. */
public class HorizontalStripeIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int count;
    private int currentIndex;

    public HorizontalStripeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Round caps extend each line by half the 3 dp stroke beyond its ends.
        paint.setStrokeWidth(3 * density);
    }

    public void setCount(int count) {
        this.count = count;
        // Moves the highlight to the first stripe when the old index no longer exists.
        // setCurrentIndex makes no such check, so an index outside 0..count-1 leaves every stripe
        // faint.
        if (currentIndex >= count) currentIndex = 0;
        invalidate();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stripe = 16 * density, gap = 6 * density;
        // Centres the row. At density 1 with count 3 and width 100, the row is 3*16 + 2*6 = 60
        // wide, so drawing starts at x = 20.
        float x = (getWidth() - count * stripe - (count - 1) * gap) / 2, y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += stripe + gap) {
            paint.setColor(i == currentIndex ? Color.WHITE : 0x66FFFFFF);
            canvas.drawLine(x, y, x + stripe, y, paint);
        }
    }
}
