// Stand-in for MPAndroidChart 2.1 (not served): a bar chart drawn as plain bars of the first data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

/**
 * Draws only the first data set's bars, with no axes, legend, value labels, zoom or touch as
 * MPAndroidChart's BarChart has; the style setters do nothing.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint();

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {}

    public void setDrawValueAboveBar(boolean enabled) {}

    public void setMaxVisibleValueCount(int count) {}

    public void setPinchZoom(boolean enabled) {}

    public void setDrawGridBackground(boolean enabled) {}

    public void setAutoScaleMinMaxEnabled(boolean enabled) {}

    public void setDragEnabled(boolean enabled) {}

    public void setDoubleTapToZoomEnabled(boolean enabled) {}

    public void setScaleEnabled(boolean enabled) {}

    /** Nothing is zoomed or scrolled, so every x index is visible. */
    public int getLowestVisibleXIndex() {
        return 0;
    }

    public int getHighestVisibleXIndex() {
        return data == null ? 0 : data.getXVals().size() - 1;
    }

    /** Where the bar of the entry stands in the view: one slot per x label, height by the largest value. */
    public RectF getBarBounds(BarEntry e) {
        BarDataSet set = data.getDataSets().get(0);
        float max = 0;
        for (BarEntry b : set.getYVals()) {
            max = Math.max(max, b.getVal());
        }
        float slot = getWidth() / (float) Math.max(1, data.getXVals().size());
        float space = slot * set.getBarSpacePercent() / 200f;
        // Heights scale from zero to the largest value, not the y-axis range: values 5 and 10
        // reach half and full height.
        float top = max <= 0 ? getHeight() : getHeight() * (1 - e.getVal() / max);
        return new RectF(slot * e.getXIndex() + space, top, slot * (e.getXIndex() + 1) - space, getHeight());
    }

    public PointF getPosition(Entry e, YAxis.AxisDependency axis) {
        RectF bar = getBarBounds((BarEntry) e);
        return new PointF(bar.centerX(), bar.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        BarDataSet set = data.getDataSets().get(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            paint.setColor(set.getColor(i));
            canvas.drawRect(getBarBounds(set.getYVals().get(i)), paint);
        }
    }
}
