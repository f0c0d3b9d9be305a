// Stand-in for MPAndroidChart 2.1 (not served): x-axis settings.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {}

    public void setDrawGridLines(boolean enabled) {}

    public void setSpaceBetweenLabels(int characters) {}
}
