// Stand-in for MPAndroidChart 2.1 (not served): a highlighted value.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
