// Stand-in for MPAndroidChart 2.1 (not served): x labels and the data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

/**
 * Value text size, colour and formatter setters do nothing here.
 */
public class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> xVals;
    private final List<T> dataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueTextSize(float size) {}

    public void setValueTextColor(int color) {}

    public void setValueFormatter(PercentFormatter formatter) {}
}
