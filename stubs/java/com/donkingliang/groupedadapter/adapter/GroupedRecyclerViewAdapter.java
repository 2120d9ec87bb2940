// Stand-in for GroupedRecyclerViewAdapter (com.github.donkingliang), which no registry serves.
// Only the members the app uses, written from its callers.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * A RecyclerView adapter over groups: each group is an optional header, its children and an
 * optional footer, laid out one after the other.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context mContext;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /** Rows taken by one group: header, children, footer. */
    private int countGroupItem(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition)
                + (hasFooter(groupPosition) ? 1 : 0);
    }

    /** Finds {type, group, child} for an adapter position. */
    private int[] locate(int position) {
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            int count = countGroupItem(group);
            if (position < count) {
                if (hasHeader(group)) {
                    if (position == 0) {
                        return new int[]{TYPE_HEADER, group, -1};
                    }
                    position--;
                }
                int children = getChildrenCount(group);
                if (position < children) {
                    return new int[]{TYPE_CHILD, group, position};
                }
                return new int[]{TYPE_FOOTER, group, -1};
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("no group item at " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            count += countGroupItem(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets one of the three fixed types in this stub, so getHeaderLayout,
        // getFooterLayout and getChildLayout always receive that constant. The library asks
        // getHeaderViewType, getChildViewType and getFooterViewType, which subclasses may override
        // to mix layouts within a group.
        return locate(position)[0];
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int[] item = locate(position);
        if (item[0] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, item[1]);
        } else if (item[0] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, item[1]);
        } else {
            onBindChildViewHolder(holder, item[1], item[2]);
        }
    }
}
