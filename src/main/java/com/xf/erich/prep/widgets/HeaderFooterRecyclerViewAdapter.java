/*
 * Generic `RecyclerView` adapter that puts an optional header at position 0 and an optional footer
 * right after the content items. A subclass turns each one on by returning a positive value from
 * `getHeaderId` or `getFooterId`. Adapter positions are turned into content positions by
 * subtracting one when a header is present. The reserved view types route creation and binding to
 * the header, footer or content hooks, and content view types must stay in the range 0 to 10000.
 */
package com.xf.erich.prep.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderFooterRecyclerViewAdapter<ContentViewHolder extends RecyclerView.ViewHolder,
        HeaderViewHolder extends RecyclerView.ViewHolder,
        FooterViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view types; `validateContentViewType` rejects any content type at or above
     * `HEADER_VIEW_TYPE` so that it cannot clash with these.
     */
    private final int HEADER_VIEW_TYPE = 10001;
    private final int FOOTER_VIEW_TYPE = 10002;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                return onCreateHeaderViewHolder(parent);
            case FOOTER_VIEW_TYPE:
                return onCreateFooterViewHolder(parent);
            default:
                return onCreateContentViewHolder(parent, viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts assume each `onCreate...ViewHolder` returns the holder type that matches its
        // view type.
        switch (getItemViewType(position)) {
            case HEADER_VIEW_TYPE:
                onBindHeaderViewHolder((HeaderViewHolder) holder);
                break;
            case FOOTER_VIEW_TYPE:
                onBindFooterViewHolder((FooterViewHolder) holder);
                break;
            default:
                // Example: with a header, adapter position 3 binds content item 2.
                onBindContentViewHolder((ContentViewHolder) holder, position - (getHeaderId() > 0 ? 1 : 0));
        }
    }

    @Override
    public int getItemCount() {
        int count = getContentCount();
        // The header and the footer each add one row.
        if (getHeaderId() > 0) count++;
        if (getFooterId() > 0) count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (getHeaderId() > 0 && position == 0) return HEADER_VIEW_TYPE;
        // The footer sits just after the last content item. Example: with a header and 4 content
        // items, the header is at 0, the content at 1–4 and the footer at 5.
        if (getFooterId() > 0 && position == (getContentCount() + (getHeaderId() > 0 ? 1 : 0)))
            return FOOTER_VIEW_TYPE;
        // The subclass's content type is checked here, so a clash fails fast with an exception.
        return validateContentViewType(getContentViewType(position - (getHeaderId() > 0 ? 1 : 0)));
    }

    /**
     * By default all content items share view type 0.
     */
    protected int getContentViewType(int position) {
        return 0;
    }

    private int validateContentViewType(int value) {
        // Because of `>=`, both the header type and the footer type above it are rejected.
        if (value < 0 || value >= HEADER_VIEW_TYPE)
            throw new IllegalStateException("Content view type must be between 0 and " + HEADER_VIEW_TYPE);
        return value;
    }

    protected abstract ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindContentViewHolder(ContentViewHolder holder, int position);

    protected abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    protected abstract void onBindHeaderViewHolder(HeaderViewHolder holder);

    protected abstract FooterViewHolder onCreateFooterViewHolder(ViewGroup parent);

    protected abstract void onBindFooterViewHolder(FooterViewHolder holder);

    protected abstract int getHeaderId();

    protected abstract int getFooterId();

    protected abstract int getContentCount();

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
