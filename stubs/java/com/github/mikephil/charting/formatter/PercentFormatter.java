// Stand-in for MPAndroidChart 2.1 (not served): marks chart values to be shown as percentages.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
