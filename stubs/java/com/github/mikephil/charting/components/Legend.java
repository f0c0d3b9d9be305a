// Stand-in for MPAndroidChart 2.1 (not served): chart legend settings.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
