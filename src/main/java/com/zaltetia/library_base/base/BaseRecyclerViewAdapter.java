/*
 * Adapter base that wraps subclass data with an optional header and footer. Each is a vertical
 * LinearLayout that counts as a single adapter row however many views it holds. Positions
 * therefore run header (0 or 1 row), then getDataCount data rows, then footer (0 or 1 row).
 * getItemViewType, bindItem and the grid span lookup share this arithmetic, and subclasses see
 * only data-relative positions in getLayoutId and convert. BaseViewHolder caches the views looked
 * up inside each row.
 */
package com.zaltetia.library_base.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder> {


    /**
     * Reserved view types: if a subclass's getDefaultItemViewType returns 10000 or 20000, its rows
     * are built as the header or footer.
     */
    private static final int HEADER_VIEW_TYPE = 10000;
    private static final int FOOTER_VIEW_TYPE = 20000;
    private static final int DEFAULT_VIEW_TYPE = 30000;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        setFullSpanIfNeeded(holder);
    }

    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            // Header and footer rows reuse the one shared layout instead of inflating a new view.
            return new BaseViewHolder(headerLayout);
        } else if (viewType == FOOTER_VIEW_TYPE) {
            return new BaseViewHolder(footerLayout);
        }
        int layoutId = getLayoutId(viewType);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseViewHolder(itemView);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // Header and footer rows are not bound here, because their content lives in the shared
        // layouts. For example, with a header, 3 data rows and a footer, getItemCount is 5, and
        // positions 1 to 3 map to data 0 to 2.
        if (position >= getHeaderCount() && position < getItemCount() - getFooterCount()) {
            int realPosition = position - getHeaderCount();
            convert(holder, realPosition, getItemViewType(position));
        }
    }

    @Override
    public int getItemCount() {
        return getDataCount() + getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return HEADER_VIEW_TYPE;
        } else if (isFooterPosition(position)) {
            return FOOTER_VIEW_TYPE;
        } else {
            int realPosition = position - getHeaderCount();
            return getDefaultItemViewType(realPosition);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header and footer span the full grid width; each data row takes one
                    // span.
                    return (isHeaderPosition(position) || isFooterPosition(position)) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }


    /**
     * Does the work of onViewAttachedToWindow, including its super call, so the header and footer
     * span every column in a staggered grid.
     */
    public void setFullSpanIfNeeded(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams &&
                (isHeaderPosition(holder.getLayoutPosition()) || isFooterPosition(holder.getLayoutPosition()))) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            p.setFullSpan(true);
        }
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        // With no footer this becomes position >= getItemCount, which no valid position reaches.
        return position >= getItemCount() - getFooterCount();
    }


    public int getDefaultItemViewType(int position) {
        return DEFAULT_VIEW_TYPE;
    }

    protected abstract int getDataCount();

    protected abstract int getLayoutId(int itemType);

    protected abstract void convert(BaseViewHolder holder, int position, int itemType);

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        private SparseArray<View> views = new SparseArray<>();
        private String tag;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * findViewById runs only on the first request for each id; the cast to K is unchecked, so
         * a wrong type fails where the caller assigns the result.
         */
        public <K extends View> K getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (K) view;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

    }

    public int getHeaderCount() {
        // Counts as one row once the layout holds at least one child; removing the last child
        // drops the row.
        return headerLayout == null || headerLayout.getChildCount() <= 0 ? 0 : 1;
    }

    public int getFooterCount() {
        return footerLayout == null || footerLayout.getChildCount() <= 0 ? 0 : 1;
    }

    /**
     * The header layout is created lazily from the first header's context; each change calls
     * notifyDataSetChanged because positions may shift.
     */
    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    /**
     * Requires addHeaderView to have run first; index refers to the header layout's children.
     */
    public void removeHeaderView(int index) {
        headerLayout.removeViewAt(index);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void removeFooterView(int index) {
        footerLayout.removeViewAt(index);
        notifyDataSetChanged();
    }
}
