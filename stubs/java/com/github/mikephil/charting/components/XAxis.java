// Stand-in for MPAndroidChart 2.1 (not served): x-axis settings.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    public enum XAxisPosition { BOTTOM }

    protected XAxisPosition position = XAxisPosition.BOTTOM;
    protected boolean drawGridLines = true;
    protected int spaceBetweenLabels;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }
}
