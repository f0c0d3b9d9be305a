// Stand-in for MPAndroidChart 2.1 (not served): a pie chart drawn as plain coloured slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws the slices from angle zero with no hole, labels, legend, rotation, touch or animation,
 * unlike MPAndroidChart's PieChart; its setters and animateY do nothing and centre text is only
 * stored.
 */
public class PieChart extends Chart<PieData> {
    private CharSequence centerText;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setUsePercentValues(boolean enabled) {}

    public void setExtraOffsets(float left, float top, float right, float bottom) {}

    public void setDragDecelerationFrictionCoef(float coef) {}

    public void setDrawHoleEnabled(boolean enabled) {}

    public void setHoleColorTransparent(boolean enabled) {}

    public void setTransparentCircleColor(int color) {}

    public void setTransparentCircleAlpha(int alpha) {}

    public void setHoleRadius(float percent) {}

    public void setTransparentCircleRadius(float percent) {}

    public void setDrawCenterText(boolean enabled) {}

    public void setRotationAngle(float angle) {}

    public void setRotationEnabled(boolean enabled) {}

    public void setHighlightPerTapEnabled(boolean enabled) {}

    public void animateY(int durationMillis, Easing.EasingOption easing) {}

    public void highlightValues(Highlight[] highs) {}

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (Entry e : set.getYVals()) {
            total += e.getVal();
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
                (getWidth() + size) / 2, (getHeight() + size) / 2);
        float angle = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getYVals().get(i).getVal() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
    }
}
