package com.zaltetia.gamecenter.view.htmltextview;

import android.view.View;

import java.util.ArrayList;

/**
 * HtmlTextView 中图片的点击回调
 */
public interface HtmlImgClickListener {

    /**
     * @param v        被点击的 HtmlTextView
     * @param position 被点击的图片在 images 中的位置
     * @param images   HTML 中所有图片的地址, 按出现顺序
     */
    void onClick(View v, int position, ArrayList<String> images);
}
