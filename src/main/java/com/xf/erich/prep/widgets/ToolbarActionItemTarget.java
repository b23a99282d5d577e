package com.xf.erich.prep.widgets;

import android.graphics.Point;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * Showcase target on an action item of a toolbar. The item's view is looked up each time, since
 * the toolbar builds its menu views after the activity is created.
 */
public class ToolbarActionItemTarget implements Target {
    private final Toolbar toolbar;
    private final int itemId;

    public ToolbarActionItemTarget(Toolbar toolbar, int itemId) {
        this.toolbar = toolbar;
        this.itemId = itemId;
    }

    /**
     * The centre of the item's view, or null while the toolbar has no view for the item, which
     * ShowcaseView draws as having no target.
     */
    @Override
    public Point getPoint() {
        View view = toolbar.findViewById(itemId);
        return view == null ? null : new ViewTarget(view).getPoint();
    }
}
