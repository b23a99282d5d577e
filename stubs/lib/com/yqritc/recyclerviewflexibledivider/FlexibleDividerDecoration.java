// Stand-in for the recyclerview-flexibledivider API, written for this app from its callers.
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

/** A divider drawable after each row, except where the provider hides it and, unless asked, the last row. */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final Drawable drawable;
    private final VisibilityProvider visibilityProvider;
    private final boolean showLastDivider;

    protected FlexibleDividerDecoration(Drawable drawable, VisibilityProvider visibilityProvider, boolean showLastDivider) {
        this.drawable = drawable;
        this.visibilityProvider = visibilityProvider;
        this.showLastDivider = showLastDivider;
    }

    protected boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION)
            return false;
        if (!showLastDivider && position == parent.getAdapter().getItemCount() - 1)
            return false;
        return visibilityProvider == null || !visibilityProvider.shouldHideDivider(position, parent);
    }
}
