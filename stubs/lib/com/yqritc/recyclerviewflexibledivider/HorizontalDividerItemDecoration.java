// Stand-in for the recyclerview-flexibledivider API, written for this app from its callers.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws the divider under each row of a vertical list, across the list's padded width. */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private HorizontalDividerItemDecoration(Drawable drawable, VisibilityProvider visibilityProvider, boolean showLastDivider) {
        super(drawable, visibilityProvider, showLastDivider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), parent))
                continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            drawable.setBounds(left, top, right, top + drawable.getIntrinsicHeight());
            drawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int height = hasDivider(parent.getChildAdapterPosition(view), parent) ? drawable.getIntrinsicHeight() : 0;
        outRect.set(0, 0, 0, height);
    }

    public static class Builder {

        private final Context context;
        private Drawable drawable;
        private VisibilityProvider visibilityProvider;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder drawable(int resId) {
            drawable = ContextCompat.getDrawable(context, resId);
            return this;
        }

        public Builder showLastDivider() {
            showLastDivider = true;
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return this;
        }

        /**
         * If drawable was never called, this stub passes a null drawable, unlike the library,
         * which then uses the theme's android:listDivider drawable.
         */
        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(drawable, visibilityProvider, showLastDivider);
        }
    }
}
