// Stand-in for the MPAndroidChart v2 API, written for this app from its callers (ChartHelper and the chart activities).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Draws one slice per entry, its angle proportional to the entry's value, in the data set's
 * colours; the legend (a colour square and label per slice) to the right, and the description at
 * the bottom right. Touch rotation, highlighting and animation are not drawn.
 */
public class PieChart extends View {

    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private String description = "";
    private boolean usePercentValues;
    private boolean drawHole;
    private float rotationAngle;
    private boolean rotationEnabled;
    private boolean highlightPerTapEnabled;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    /** No centre text is drawn by this stand-in. */
    public void setDrawCenterText(boolean enabled) {
    }

    /** Degrees, clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    /** Draws the chart at once, without animation. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** There are no highlights in this stand-in, so null (clear all) only redraws. */
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float margin = 8 * dp;
        float left = getPaddingLeft() + margin;
        float top = getPaddingTop() + margin;
        float right = getWidth() - getPaddingRight() - margin;
        float bottom = getHeight() - getPaddingBottom() - margin;

        textPaint.setTextSize(12 * dp);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        if (description != null && !description.isEmpty()) {
            canvas.drawText(description, right, bottom - textPaint.descent(), textPaint);
            bottom -= textPaint.descent() - textPaint.ascent();
        }
        if (data == null)
            return;

        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        List<String> labels = data.getXVals();
        int legendCount = Math.min(labels.size(), entries.size());

        // Legend: one row per slice, the block centred vertically and shifted down by yOffset.
        textPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = 8 * dp;
        float formGap = legend.getXEntrySpace() * dp;
        float textWidth = 0;
        for (int i = 0; i < legendCount; i++)
            textWidth = Math.max(textWidth, textPaint.measureText(labels.get(i)));
        float lineHeight = textPaint.descent() - textPaint.ascent();
        float rowHeight = lineHeight + legend.getYEntrySpace() * dp;
        float legendLeft = right - formSize - formGap - textWidth;
        float rowTop = (top + bottom - legendCount * rowHeight) / 2 + legend.getYOffset() * dp;
        for (int i = 0; i < legendCount; i++) {
            float formTop = rowTop + (lineHeight - formSize) / 2;
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawRect(legendLeft, formTop, legendLeft + formSize, formTop + formSize, slicePaint);
            canvas.drawText(labels.get(i), legendLeft + formSize + formGap, rowTop - textPaint.ascent(), textPaint);
            rowTop += rowHeight;
        }
        if (legendCount > 0)
            right = legendLeft - margin;

        float total = 0;
        for (Entry e : entries)
            total += e.getVal();
        float radius = Math.min(right - left, bottom - top) / 2;
        if (total <= 0 || radius <= 0)
            return;
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // The slice space (dp) is cut from each slice as an angle measured at the rim.
        float gap = entries.size() > 1 ? (float) Math.toDegrees(dataSet.getSliceSpace() * dp / radius) : 0;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getVal() / total;
            slicePaint.setColor(dataSet.getColor(i));
            if (sweep > gap)
                canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, slicePaint);
            angle += sweep;
        }
        if (drawHole) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius / 2, slicePaint);
        }

        // Each slice's value, written at the middle of its arc.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(data.getValueTextSize() * dp);
        textPaint.setColor(Color.BLACK);
        float textRadius = radius * (drawHole ? 0.75f : 0.6f);
        angle = rotationAngle;
        for (Entry e : entries) {
            float sweep = 360f * e.getVal() / total;
            double middle = Math.toRadians(angle + sweep / 2);
            float value = usePercentValues ? e.getVal() / total * 100 : e.getVal();
            String text = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
            float x = cx + (float) (textRadius * Math.cos(middle));
            float y = cy + (float) (textRadius * Math.sin(middle)) - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(text, x, y, textPaint);
            angle += sweep;
        }
    }
}
