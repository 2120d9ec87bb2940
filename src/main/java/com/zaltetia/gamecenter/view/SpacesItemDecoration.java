/*
 * Item decoration for LinearLayoutManager lists that adds space before, between and after items
 * along the scroll axis. Mode 0, from the one-argument constructor, uses one gap everywhere. Mode
 * 1, from the two-argument constructor, uses edgeSpacing at both ends and innerSpacing between
 * items. Offsets depend only on the item's layout position and, in mode 1, on the adapter's item
 * count.
 */
package com.zaltetia.gamecenter.view;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 两边的间隙相同值
     */
    private int spacing;
    /**
     * 两边的间隙边缘值
     */
    private int edgeSpacing;
    /**
     * 两边的间隙内间值
     */
    private int innerSpacing;

    /**
     * Only the constructor sets this. In mode 0, edgeSpacing and innerSpacing stay 0; in mode 1,
     * spacing stays 0.
     */
    private int mode = 0;  //0表示通用状态，1表示两边边缘值和内间值不同

    /**
     * 通用状态
     * @param spacing
     */
    public SpacesItemDecoration(int spacing){
        this.spacing = spacing;
        this.mode = 0;
    }

    /**
     * 两边，上下或者左右的间隔设置
     */
    public SpacesItemDecoration(int edgeSpacing, int innerSpacing){
        this.edgeSpacing = edgeSpacing;
        this.innerSpacing = innerSpacing;
        this.mode = 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call leaves outRect at zero, so any side not assigned below gets no space.
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // A manager that is not a LinearLayoutManager or a subclass of it gets no offsets.
        if(layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            if(mode == 0){
                if(llm.getOrientation() == LinearLayoutManager.HORIZONTAL){
                    // Only the first item gets a leading gap and every item gets a trailing one,
                    // so spacing 8 with three items reads 8 A 8 B 8 C 8, with no doubled gaps.
                    if(parent.getChildLayoutPosition(view) == 0){  //第一个
                        outRect.left = spacing;
                        outRect.right = spacing;
                    }else{
                        outRect.left = 0;
                        outRect.right = spacing;
                    }
                }else{
                    if(parent.getChildLayoutPosition(view) == 0) {  //第一排
                        outRect.top = spacing;
                        outRect.bottom = spacing;
                    }else{
                        outRect.top = 0;
                        outRect.bottom = spacing;
                    }
                }
            }else{
                // Needs an attached adapter; the count identifies the last position. With
                // edgeSpacing 16, innerSpacing 8 and three items, the result is 16 A 8 B 8 C 16.
                int itemCount = parent.getAdapter().getItemCount();
                if(llm.getOrientation() == LinearLayoutManager.HORIZONTAL){
                    if(parent.getChildLayoutPosition(view) == 0){  //第一个
                        // With only one item, this branch wins, so its trailing side gets
                        // edgeSpacing as well.
                        outRect.left = edgeSpacing;
                        outRect.right = itemCount == 1 ? edgeSpacing : innerSpacing;
                    }else if (parent.getChildLayoutPosition(view) == itemCount - 1){  //最后一个
                        outRect.left = 0;
                        outRect.right = edgeSpacing;
                    }else{
                        outRect.left = 0;
                        outRect.right = innerSpacing;
                    }
                }else{
                    if(parent.getChildLayoutPosition(view) == 0){  //第一排
                        outRect.top = edgeSpacing;
                        outRect.bottom = itemCount == 1 ? edgeSpacing : innerSpacing;
                    }else if(parent.getChildLayoutPosition(view) == itemCount - 1){  //最后一排
                        outRect.top = 0;
                        outRect.bottom = edgeSpacing;
                    }else{
                        outRect.top = 0;
                        outRect.bottom = innerSpacing;
                    }
                }
            }
        }
    }
}
