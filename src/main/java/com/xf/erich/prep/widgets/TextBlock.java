/*
 * Compound row view that shows a label, a value and a "more" arrow image, inflated from
 * `widget_text_block`. The label comes from the `WithLabel` styleable attribute or from
 * `setLabelText`. The code finds the child views by position, so it relies on the layout's order:
 * first a `LinearLayout` holding the label and then the value, then the image. `setMoreListener`
 * makes the whole block clickable and shows the arrow only while a listener is set.
 */
package com.xf.erich.prep.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xf.erich.prep.R;

public class TextBlock extends RelativeLayout {

    private TextView labelTextView;
    private TextView valueTextView;
    private ImageView moreImageView;

    public TextBlock(Context context) {
        this(context, null);
    }

    public TextBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    private void initializeViews(Context context, AttributeSet attrs) {
        // Reads the `label` attribute; the `TypedArray` is recycled right after, because it is a
        // pooled resource.
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.WithLabel, 0, 0);
        String label = a.getString(R.styleable.WithLabel_label);
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to `this` makes the inflated views direct children of this view, which the
        // index lookups below depend on.
        inflater.inflate(R.layout.widget_text_block, this, true);

        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout ll = (LinearLayout) getChildAt(0);
        moreImageView = (ImageView) getChildAt(1);
        labelTextView = (TextView) ll.getChildAt(0);
        labelTextView.setText(label);
        valueTextView = (TextView) ll.getChildAt(1);
        valueTextView.setMaxLines(2);
        // Give the value more room once it wraps onto two lines.
        valueTextView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // This listener runs on every layout pass. The weight check makes the params change,
            // and the relayout it causes, happen only once.
            if (valueTextView.getLineCount() >= 2 && ((LinearLayout.LayoutParams) valueTextView.getLayoutParams()).weight != 2.0F) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) valueTextView.getLayoutParams();
                p.weight = 2.0F;
                valueTextView.setLayoutParams(p);
            }
        });
    }

    public void setLabelText(String text) {
        labelTextView.setText(text);
    }

    public void setText(String text) {
        valueTextView.setText(text);
    }

    public void setMoreListener(View.OnClickListener listener) {
        setOnClickListener(listener);
        // Passing null hides the arrow; any non-null listener shows it.
        moreImageView.setVisibility(listener == null ? GONE : VISIBLE);
    }
}
