/*
 * Adds spacing across the spans of a StaggeredGridLayoutManager: left and right for vertical
 * grids, top and bottom for horizontal ones. Each item's offsets depend only on its span index, so
 * every item in one span gets the same offsets, and no space is added along the scroll direction.
 * Mode 0 uses a single spacing; mode 1 uses edgeSpacing on the outer sides and innerSpacing
 * between spans.
 */
package com.zaltetia.gamecenter.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Only a StaggeredGridLayoutManager gets offsets. The span is taken from the span the item
 * actually lands in.
 */
public class SpacesItemStaggeredGridDecoration extends RecyclerView.ItemDecoration {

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
     * Only the constructor sets this; the spacing values that mode does not use keep their default
     * of 0.
     */
    private int mode = 0;  //0表示通用状态，1表示两边边缘值和内间值不同

    /**
     * 通用状态
     * @param spacing
     */
    public SpacesItemStaggeredGridDecoration(int spacing){
        this.spacing = spacing;
        this.mode = 0;
    }

    /**
     * 两边，上下或者左右的间隔设置
     */
    public SpacesItemStaggeredGridDecoration(int edgeSpacing, int innerSpacing){
        this.edgeSpacing = edgeSpacing;
        this.innerSpacing = innerSpacing;
        this.mode = 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager llm = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = llm.getSpanCount();
            // The cast holds because the manager type was checked above. The modulo tests below
            // pick out span 0 and span spanCount - 1.
            int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            if(mode == 0){
                // Horizontal grids stack their spans top to bottom, so the offsets go on top and
                // bottom.
                if(llm.getOrientation() == StaggeredGridLayoutManager.HORIZONTAL){
                    if(spanIndex % spanCount == 0){
                        outRect.top = spacing;
                        outRect.bottom = spacing;
                    }else if((spanIndex + 1) % spanCount == 0){
                        outRect.top = 0;
                        outRect.bottom = spacing;
                    }else{
                        outRect.top = 0;
                        outRect.bottom = spacing;
                    }
                }else{
                    // Span 0 is tested first, so with spanCount 1 it wins over the last-span
                    // branch. In mode 0 the last-span and middle branches give the same offsets;
                    // spacing 8 with three spans gives 8 c0 8 c1 8 c2 8.
                    if(spanIndex % spanCount  == 0) {
                        outRect.left = spacing;
                        outRect.right = spacing;
                    }else if((spanIndex + 1) % spanCount  == 0) {
                        outRect.left = 0;
                        outRect.right = spacing;
                    }else{
                        outRect.left = 0;
                        outRect.right = spacing;
                    }
                }
            }else{
                if(llm.getOrientation() == StaggeredGridLayoutManager.HORIZONTAL){
                    if(spanIndex % spanCount == 0){
                        // With spanCount 1 every item is in span 0, so each item gets the edge
                        // in front and the inner gap behind.
                        outRect.top = edgeSpacing;
                        outRect.bottom = innerSpacing;
                    }else if((spanIndex + 1) % spanCount == 0){
                        outRect.top = 0;
                        outRect.bottom = edgeSpacing;
                    }else{
                        outRect.top = 0;
                        outRect.bottom = innerSpacing;
                    }
                }else{
                    // edgeSpacing 16 and innerSpacing 8 with three spans give 16 c0 8 c1 8 c2 16.
                    // With two spans, span 0 gets 16 and 8, and span 1 gets 0 and 16.
                    if(spanIndex % spanCount  == 0) {
                        outRect.left = edgeSpacing;
                        outRect.right = innerSpacing;
                    }else if((spanIndex + 1) % spanCount == 0) {
                        outRect.left = 0;
                        outRect.right = edgeSpacing;
                    }else{
                        outRect.left = 0;
                        outRect.right = innerSpacing;
                    }
                }
            }
        }
    }
}
