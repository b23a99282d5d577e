/*
 * Builds a vertical LinearLayout in code: the constructor reads the label attribute, then adds a
 * TextView and a Spinner in that order, so the label sits above. Callers fill it with
 * setItemsArray and use getSpinner to set listeners or read the selection.
 */
package com.xf.erich.prep.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xf.erich.prep.R;

import java.util.List;

/**
 * A spinner with a label above it. The label is the first attribute of the WithLabel styleable.
 */
public class LabelledSpinner extends LinearLayout {

    private Spinner spinner;

    public LabelledSpinner(Context context) {
        this(context, null);
    }

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    private void initializeViews(Context context, AttributeSet attrs) {
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.WithLabel, 0, 0);
        // Index 0 is the position within the WithLabel array, not an attribute id; an absent
        // attribute gives null, which leaves the label empty.
        String label = a.getString(0);
        // The TypedArray must not be read after recycle, so the label is copied out first.
        a.recycle();

        setOrientation(VERTICAL);
        TextView labelTextView = new TextView(context);
        labelTextView.setText(label);
        addView(labelTextView);
        spinner = new Spinner(context);
        addView(spinner);
    }

    /**
     * Shows each item by its toString().
     */
    public void setItemsArray(List<?> items) {
        // toArray copies the list, so later changes to items reach the spinner only when this is
        // called again.
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, items.toArray());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public Spinner getSpinner() {
        return spinner;
    }
}
