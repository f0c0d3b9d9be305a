// Stand-in for MPAndroidChart 2.1 (not served): settings shared by legend and axes, which the plain charts do not draw.
package com.github.mikephil.charting.components;

public class ComponentBase {

    public void setEnabled(boolean enabled) {}

    public void setTextSize(float size) {}

    public void setTextColor(int color) {}
}
