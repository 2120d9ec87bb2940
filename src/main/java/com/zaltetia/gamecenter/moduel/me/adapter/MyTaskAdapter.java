/*
 * Renders the user's tasks as rows showing the game logo, name, deadline and reward text. Each row
 * also carries a status flag image chosen from the task's apply and completion state. Its Look
 * button opens the task details screen by task id unless the row shows the mask.
 */
package com.zaltetia.gamecenter.moduel.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.gamecenter.moduel.gamecenter.TaskDetailsActivity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class MyTaskAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<TaskModel> tasks;

    public MyTaskAdapter(Context context, ArrayList<TaskModel> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    public void setTasks(ArrayList<TaskModel> tasks){
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return tasks==null?0:tasks.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_my_task;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int viewType) {

        TaskModel task = tasks.get(position);

        ImageView ivLogo = (ImageView) holder.getView(R.id.iv_icon);
        Button btnLook = (Button) holder.getView(R.id.btn_look);
        TextView tvGameName = (TextView) holder.getView(R.id.tv_game_name);
        ImageView ivFlag = (ImageView) holder.getView(R.id.iv_baomin_status);
        TextView tvRewardText = (TextView) holder.getView(R.id.tv_task_reward);
        TextView tvTime = (TextView) holder.getView(R.id.tv_end_time);
        ImageView ivMask = (ImageView) holder.getView(R.id.iv_mask);

        // Rows are recycled, so the flag, button and mask are first reset to their defaults.
        // Without this, a mask or hidden button left from a previous task would stay on the new
        // one.
        ivFlag.setVisibility(View.GONE);
        btnLook.setVisibility(View.VISIBLE);
        ivMask.setVisibility(View.GONE);

        Glide.with(context).load(task.getLogoUrl()).apply(GlideUtils.getDefaultOptions()).into(ivLogo);
        tvGameName.setText(task.getGameName());
        tvTime.setText("截止时间："+task.getEndTimeStr());

        // TextUtils.equals is null-safe, so a missing reward type falls into the coupon branch.
        // Type "0" shows the coin amount, e.g. an amount of 50 reads 通宝+50; any other type shows
        // the coupon name.
        if(TextUtils.equals("0",task.getRewardType())){
            tvRewardText.setText("试玩奖励：通宝+"+task.getRewardAmount());
        }else{
            tvRewardText.setText("试玩奖励："+task.getCouponName());
        }

        task.setApplyStatus(1);

        int status = task.getApplyStatus();
        // With status 1 the flag starts as image 01, and the completion code then refines it: 1
        // gives 05, 2 gives 03, 3 gives 06 and 4 gives 04. Any other code keeps 01.
        if(status==1){
            ivFlag.setVisibility(View.VISIBLE);
            ivFlag.setImageResource(R.drawable.task_icon_item_flag_01);

            int isComplete = task.getIsComplete();

            if(1==isComplete){
                ivFlag.setImageResource(R.drawable.task_icon_item_flag_05);
            }else if(2==isComplete){
                ivFlag.setImageResource(R.drawable.task_icon_item_flag_03);
            }else if(3==isComplete){
                ivFlag.setImageResource(R.drawable.task_icon_item_flag_06);
            }else if(4==isComplete){
                //隐藏查看按钮并显示遮罩
                ivFlag.setImageResource(R.drawable.task_icon_item_flag_04);
                // Completion code 4 is the only case that hides the Look button and shows the
                // mask.
                btnLook.setVisibility(View.GONE);
                ivMask.setVisibility(View.VISIBLE);
            }
        }else if(status==0){
            //报满状态
            if(task.getFull()==1){
                ivFlag.setVisibility(View.VISIBLE);
                ivFlag.setImageResource(R.drawable.task_icon_item_flag_02);
            }
        }

        btnLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guard reads the mask's visibility at tap time, so a row showing the mask
                // never opens the details screen.
                if(ivMask.getVisibility()==View.VISIBLE){
                    return;
                }

                //查看
                TaskDetailsActivity.startById(context,String.valueOf(task.getId()));
            }
        });
    }
}
