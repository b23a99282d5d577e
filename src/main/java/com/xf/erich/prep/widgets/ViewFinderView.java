package com.xf.erich.prep.widgets;

import android.content.Context;

/**
 * The scanner's view finder: the library's own frame, mask and laser.
 */
public class ViewFinderView extends me.dm7.barcodescanner.core.ViewFinderView {

    public ViewFinderView(Context context) {
        super(context);
    }
}
