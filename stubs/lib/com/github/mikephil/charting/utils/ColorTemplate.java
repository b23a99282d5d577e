// Stand-in for the MPAndroidChart v2 API, written for this app from its callers (ChartHelper and the chart activities).
package com.github.mikephil.charting.utils;

/** Colour palettes (ARGB) for chart slices. */
public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xFFC0FF8C, 0xFFFFF78C, 0xFFFFD08C, 0xFF8CEAFF, 0xFFFF8C9D
    };

    public static final int[] JOYFUL_COLORS = {
            0xFFD9508A, 0xFFFE9507, 0xFFFEF7B2, 0xFF6AA786, 0xFF35C2D1
    };

    public static final int[] COLORFUL_COLORS = {
            0xFFC12F2F, 0xFFFF6600, 0xFFF5C700, 0xFF6A961F, 0xFFB36435
    };

    public static final int[] LIBERTY_COLORS = {
            0xFFCFF8F6, 0xFF94D4D4, 0xFF88B4BB, 0xFF76AEAF, 0xFF2A6D82
    };

    public static final int[] PASTEL_COLORS = {
            0xFF40598C, 0xFF6A8CA6, 0xFFB2C8D9, 0xFFE6D2B3, 0xFFC08670
    };

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
