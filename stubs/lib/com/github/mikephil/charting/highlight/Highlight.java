// Stand-in for the MPAndroidChart v2 API, written for this app from its callers (ChartHelper and the chart activities).
package com.github.mikephil.charting.highlight;

/** A highlighted value. The app only passes null to PieChart.highlightValues, which clears highlights. */
public class Highlight {
}
