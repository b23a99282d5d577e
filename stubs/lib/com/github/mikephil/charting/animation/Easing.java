// Stand-in for the MPAndroidChart v2 API, written for this app from its callers (ChartHelper and the chart activities).
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
