/*
 * Shows the sections of a new-play details page, one title and one HTML body per entry. The base
 * adapter supplies the holder, the layout through getLayoutId and the row count through
 * getDataCount. Images inside the HTML are fetched over HTTP into the text view.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.NewPlayModel;
import com.zaltetia.gamecenter.view.htmltextview.HtmlHttpImageGetter;
import com.zaltetia.gamecenter.view.htmltextview.HtmlTextView;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * 开测详情界面内部滑动界面适配器
 */
public class NewPlayDetailsAdapter extends BaseRecyclerViewAdapter{
    private Context context;
    private ArrayList<NewPlayModel.ListEntity> entities;

    public NewPlayDetailsAdapter(Context context, ArrayList<NewPlayModel.ListEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {
        TextView titleView = (TextView) holder.getView(R.id.tv_title);      //获取标题控件
        HtmlTextView descView = (HtmlTextView) holder.getView(R.id.tv_desc);  //获取内容控件
        NewPlayModel.ListEntity entity = entities.get(position);                 //获取实体
        // The title is trimmed, so leading or trailing whitespace from the server is not shown.
        titleView.setText(entity.getTitle().trim());                           //显示标题
        //以HTML形式显示内容
        descView.setHtml(entity.getContent(),new HtmlHttpImageGetter(descView));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_new_play_details;
    }

    @Override
    protected int getDataCount() {
        // A null list gives zero rows rather than failing.
        return entities == null? 0: entities.size();
    }

}
