/*
 * Binds gift-pack rows that show the name, details, percent left and one button per receive state.
 * The receive button asks a logged-in user's server to claim the gift and then shows the received
 * code in a dialog. The received button fetches the gift again to reshow that dialog. Both buttons
 * send users who are not logged in to phone login. The loading dialog is opened in onStart and
 * closed in onFinish of each request.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GiftModel;
import com.zaltetia.gamecenter.dialog.GiftReceiveDialog;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.view.ZzHorizontalProgressBar;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.utils.ToastUtils;

import java.util.ArrayList;

public class ReceiveGameGiftAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    private ArrayList<GiftModel> gifts;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ReceiveGameGiftAdapter(Context context, ArrayList<GiftModel> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public void setGifts(ArrayList<GiftModel> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position,  int viewType) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(view,position);
                }
            }
        });
        final GiftModel model = gifts.get(position);
        TextView nameView = (TextView) holder.getView(R.id.tv_gift_name);          //礼包名称
        TextView detailsView = (TextView) holder.getView(R.id.tv_gift_details);    //礼包详情
        ZzHorizontalProgressBar progressBar = (ZzHorizontalProgressBar) holder.getView(R.id.progressbar);   //进度条
        TextView progressText = (TextView) holder.getView(R.id.tv_progress);     //剩余进度
        TextView state01View = (TextView) holder.getView(R.id.btn_state_01);       //状态_领取
        TextView state02View = (TextView) holder.getView(R.id.btn_state_02);       //状态_已领取
        TextView state03View = (TextView) holder.getView(R.id.btn_state_03);       //状态_已抢完

        //重置按钮状态
        state01View.setVisibility(View.GONE);
        state02View.setVisibility(View.GONE);
        state03View.setVisibility(View.GONE);
        //设置进度条
        progressBar.setMax(100);
        progressBar.setProgress(0);
        //设置对应信息
        nameView.setText(model.getName());
        detailsView.setText(model.getDetails());
        //进度计算
        int stock = model.getStock();
        int receiveCount = model.getReceiveCount();
        // Remaining stock plus claimed count gives the original total.
        int total = stock + receiveCount;
        //剩余百分比
        int progress = 100 - (total > 0 ? receiveCount * 100 / total : 0);
        progressText.setText("剩余：" + progress + "%");
        progressBar.setProgress(progress);
        //根据不同的礼包状态，选择提示按钮
        int receiveStatus = model.getReceiveStatus();
        //0未领取。1已领取。2已领完
        if (receiveStatus == 0) {
            state01View.setVisibility(View.VISIBLE);
        } else if (receiveStatus == 1) {
            state02View.setVisibility(View.VISIBLE);
        } else if (receiveStatus == 2) {
            state03View.setVisibility(View.VISIBLE);
        }
        state01View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserUtils.isLoggedIn()) {
                    ApiGame.receiveGift(model.getId(), new HttpCommonCallback<GiftModel>() {
                        @Override
                        public void onFinish() {
                            LoadingDialog.dismiss();
                        }

                        @Override
                        public void onError(String errCode, String errMessage) {
                            ToastUtils.show(errMessage);
                        }

                        @Override
                        public void onResult(GiftModel receivedGift) {
                            if (receivedGift != null) {
                                ToastUtils.show("领取成功");
                                // The local model is marked received and the list is refreshed, so
                                // the row switches to the received button without reloading from
                                // the server.
                                model.setReceiveStatus(1);
                                notifyDataSetChanged();
                                // Showing the dialog needs the context to be a FragmentActivity.
                                GiftReceiveDialog.newInstance(receivedGift).showDialog((FragmentActivity) context);
                            }
                        }

                        @Override
                        public void onStart() {
                            LoadingDialog.show(context);
                        }
                    });
                } else {
                    IntentUtils.startPhoneLoginDefault(context);
                }

            }
        });
        state02View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserUtils.isLoggedIn()) {
                    // Fetches the already claimed gift again to show its details; the row's state
                    // does not change.
                    ApiGame.getGameGift(model.getId(), new HttpCommonCallback<GiftModel>() {
                        @Override
                        public void onFinish() {
                            LoadingDialog.dismiss();
                        }

                        @Override
                        public void onError(String errCode, String errMessage) {
                            ToastUtils.show(errMessage);
                        }

                        @Override
                        public void onResult(GiftModel gift) {
                            if (gift != null) {
                                GiftReceiveDialog.newInstance(gift).showDialog((FragmentActivity) context);
                            }
                        }

                        @Override
                        public void onStart() {
                            LoadingDialog.show(context);
                        }
                    });
                } else {
                    IntentUtils.startPhoneLoginDefault(context);
                }
            }
        });
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_receive_game_gift;
    }

    @Override
    protected int getDataCount() {
        // A null list gives zero rows.
        return gifts == null ? 0:gifts.size();
    }
}
