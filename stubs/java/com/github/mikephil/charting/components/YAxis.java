// Stand-in for MPAndroidChart 2.1 (not served): y-axis settings.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * Setters do nothing; enums omit RIGHT and INSIDE_CHART.
 */
public class YAxis extends ComponentBase {
    public enum AxisDependency { LEFT }

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public void setLabelCount(int count, boolean force) {}

    public void setValueFormatter(YAxisValueFormatter formatter) {}

    public void setPosition(YAxisLabelPosition position) {}

    public void setSpaceTop(float percent) {}
}
