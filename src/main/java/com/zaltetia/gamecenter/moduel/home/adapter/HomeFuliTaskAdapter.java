/*
 * Binds welfare task rows from a TaskModel list through BaseRecyclerViewAdapter's convert hook.
 * Each row shows the logo, game name, completion count, an optional new-server line, the activity
 * date range, the reward text, the rule and a sign-up flag for logged-in users. Tapping a row
 * opens the task details by id.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.gamecenter.moduel.gamecenter.TaskDetailsActivity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;

public class HomeFuliTaskAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    /**
     * Row data; a null list counts as empty in getDataCount.
     */
    private ArrayList<TaskModel> tasks;

    public HomeFuliTaskAdapter(Context context, ArrayList<TaskModel> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int viewType) {
        final TaskModel task = tasks.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskDetailsActivity.startById(context, String.valueOf(task.getId()));
            }
        });
        ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
        TextView gameName = (TextView) holder.getView(R.id.tv_game_name);
        ImageView baominStatus = (ImageView) holder.getView(R.id.iv_baomin_status);
        TextView award = (TextView) holder.getView(R.id.tv_task_award);
        TextView details = (TextView) holder.getView(R.id.tv_task_details);
        TextView times = (TextView) holder.getView(R.id.tv_task_times);
        TextView finishCount = (TextView) holder.getView(R.id.tv_finish_count);
        TextView serverTime = (TextView) holder.getView(R.id.tv_server_name_time);

        // Reset first because holders are recycled: a row without a new-server time or a flag
        // would otherwise keep the previous task's values.
        finishCount.setText("");
        serverTime.setText("");
        baominStatus.setVisibility(View.GONE);

        Glide.with(context).load(task.getLogoUrl()).apply(GlideUtils.getRoundedOptions(15)).into(icon);
        //完成人数
        finishCount.setText(task.getCompletionsNumber() + "人已完成");
        //新服时间
        String wlkDateStr = task.getWlkTime();
        // The server time is parsed with a millisecond-precision pattern and shown as month, day,
        // hour and minute; LinkUtils then highlights that time text inside the line in the main
        // color.
        if (!TextUtils.isEmpty(wlkDateStr)) {
            Date wlkDate = TimeUtils.parse(wlkDateStr, "yyyy-MM-dd HH:mm:ss:SSS");
            String wlkTime = TimeUtils.format(wlkDate, "MM月dd日 HH:mm");
            serverTime.setText(wlkTime + " 新服:" + task.getServerName());
            LinkUtils.applyLink(context, wlkTime, serverTime, R.color.yxColorMain, null);
        }
        //活动时间
        Date startDate = TimeUtils.parse(task.getStartTime(), "yyyy-MM-dd HH:mm:ss:SSS");
        Date endDate = TimeUtils.parse(task.getEndTime(), "yyyy-MM-dd HH:mm:ss:SSS");
        String startTime = TimeUtils.format(startDate, "MM月dd日");
        String endTime = TimeUtils.format(endDate, "MM月dd日");
        times.setText(startTime + "-" + endTime);

        gameName.setText(task.getGameName());
        //通宝还是优惠券
        if (TextUtils.equals("0", task.getRewardType())) {
            award.setText("试玩奖励：通宝+" + task.getRewardAmount());
        } else {
            award.setText("试玩奖励：" + task.getCouponName());
        }
        details.setText(task.getRule());

        //是否报名状态
        if (UserUtils.isLoggedIn()) {
            int status = task.getApplyStatus();
            if (status == 1) {
                baominStatus.setVisibility(View.VISIBLE);
                baominStatus.setImageResource(R.drawable.task_icon_item_flag_01);
            } else if (status == 0) {
                if (task.getFull() == 1) {
                    baominStatus.setVisibility(View.VISIBLE);
                    baominStatus.setImageResource(R.drawable.task_icon_item_flag_02);
                }
            }
        } else {
            baominStatus.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getDataCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_home_fuli_task;
    }

}
