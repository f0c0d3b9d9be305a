// Stand-in for MPAndroidChart 2.1 (not served): easing options, animation is not played.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { EaseInOutQuad }
}
