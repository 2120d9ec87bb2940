/*
 * Lists individual tasks as cards with a Glide-loaded icon, game name, deadline, reward badge and
 * an optional status flag; tapping a card opens that task's details by id. The list lives in
 * taskList and is replaced through setTaskList, which redraws everything. Because rows are
 * recycled, convert first hides every optional view and then turns on only what the current task
 * needs.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gcssloop.widget.RCRelativeLayout;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.gamecenter.moduel.gamecenter.TaskDetailsActivity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class TaskCenterAdapter02 extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<TaskModel> taskList;

    public TaskCenterAdapter02(Context context, ArrayList<TaskModel> list) {
        this.context = context;
        taskList = list;
    }

    public void setTaskList(ArrayList<TaskModel> list){
        taskList = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_task02;
    }

    @Override
    protected int getDataCount() {
        // A null list counts as zero rows, so convert is never asked for an item from it.
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {

        final TaskModel task = taskList.get(position);

        // The listener captures this bind's final task, and a rebind replaces it, so a tap always
        // opens the item currently shown. The id is turned into a string because startById takes
        // one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskDetailsActivity.startById(context,String.valueOf(task.getId()));
            }
        });

        RCRelativeLayout rlRightYellow = (RCRelativeLayout)holder.getView(R.id.rl_right_yello);
        RCRelativeLayout rlRightRed = (RCRelativeLayout)holder.getView(R.id.rl_right_red);

        ImageView ivIcon = (ImageView)holder.getView(R.id.iv_icon);
        TextView tvGameName = (TextView)holder.getView(R.id.tv_game_name);
        ImageView ivBaoming = (ImageView)holder.getView(R.id.iv_baomin_status);
        TextView tvTaskAward = (TextView)holder.getView(R.id.tv_task_award);
        TextView tvEndTime = (TextView)holder.getView(R.id.tv_end_time);

        // 初始化
        rlRightYellow.setVisibility(View.GONE);
        // Together with the line above, this reset matters for recycled rows: without it, a card
        // could show both badges or a flag left over from an earlier task.
        rlRightRed.setVisibility(View.GONE);
        ivBaoming.setVisibility(View.GONE);

        Glide.with(context).load(task.getLogoUrl()).apply(GlideUtils.getRequestOptions()).into(ivIcon);
        tvGameName.setText(task.getGameName());
        tvEndTime.setText("截止时间："+task.getEndTimeStr());

        // Reward type "0" picks the yellow badge with a currency amount. Any other value, null
        // included since TextUtils.equals(null, "0") is false, picks the red badge with the coupon
        // name.
        if (TextUtils.equals("0",task.getRewardType())) {
            rlRightYellow.setVisibility(View.VISIBLE);
            tvTaskAward.setText("试玩奖励：通宝+"+task.getRewardAmount());
        }else {
            rlRightRed.setVisibility(View.VISIBLE);
            tvTaskAward.setText("试玩奖励："+task.getCouponName());
        }

        // Status 1 always shows flag_01. Status 0 shows flag_02 only when getFull is 1. Every
        // other combination leaves the flag hidden from the reset.
        int status = task.getApplyStatus();
        if (status == 1){
            ivBaoming.setVisibility(View.VISIBLE);
            ivBaoming.setImageResource(R.drawable.task_icon_item_flag_01);
        }else if (status ==0 && task.getFull() == 1) {
            ivBaoming.setVisibility(View.VISIBLE);
            ivBaoming.setImageResource(R.drawable.task_icon_item_flag_02);
        }
    }
}
