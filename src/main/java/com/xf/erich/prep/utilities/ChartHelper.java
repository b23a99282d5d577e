/*
 * Configures an MPAndroidChart pie chart in one call. It drops categories without a positive
 * value, then sets percent display, rotation, tap highlighting, animation and a right-hand legend.
 * After that it builds a data set with a combined palette and redraws. The xVals and yVals lists
 * are edited in place, so callers see the pruned lists afterwards.
 */
package com.xf.erich.prep.utilities;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class ChartHelper {

    public static void setupChart(PieChart chart, String description, List<String> xVals, List<Entry> yVals) {
        // Walks both lists in step and removes each pair whose value is zero or negative. i only
        // advances when a pair is kept, because a removal shifts the next pair into index i.
        // Values [3, 0, 5] with labels [a, b, c] become [3, 5] and [a, c]. yVals must be at least
        // as long as xVals.
        int i = 0;
        while( i < xVals.size()) {
            if(yVals.get(i).getVal() > 0)
                i++;
            else {
                xVals.remove(i);
                yVals.remove(i);
            }
        }

        chart.setUsePercentValues(true);
        chart.setDescription(description);
        chart.setDrawHoleEnabled(false);
        chart.setDrawCenterText(false);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);


        PieDataSet dataSet = new PieDataSet(yVals, "");
        // Slice gaps and the selection shift are only set when two or more slices remain.
        if (xVals.size() > 1) {
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
        }

        // Five library palettes plus holo blue are joined into one list, so neighbouring slices
        // get different colors.
        List<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        // Because setUsePercentValues is on, each slice shows its share of the total, formatted as
        // a percentage.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
    }
}
