/*
 * Shows the result screen after a recycle order is submitted, then loads a horizontal strip of new
 * games below it. The order list model, save-order model and an int type come in through the
 * launching Intent. onCreate must read them before initViews, because initViews decides from them
 * whether to show the first-recovery dialog and how to set the hint image, title and hint text.
 * Back, from the title bar or the system key, always goes to the main screen and closes this one.
 * Both the "more" button and the dialog's button open the all-games screen.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.NewPlayModel;
import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.bean.recycle.RecycleSaveOrderModel;
import com.zaltetia.gamecenter.dialog.FirstPayCardDialog;
import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.AllGameActivityNew;
import com.zaltetia.gamecenter.moduel.home.adapter.HomeNewPlayAdapter;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.view.SpacesItemDecoration;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收  提交结果
 */

public class RecycleStep04Activity extends AppBaseActivity implements View.OnClickListener {

    private YxCommonTitleBar titleBar;

    private ImageView successHintImage;
    private LinearLayout moreAddQqLayout;
    private RecyclerView newPlayRecyclerView;
    private LinearLayout newGamePlayLayout;
    private TextView hintContentView;
    private RecycleSaveOrderModel saveOrderModel;
    private OrderListModel orderListModel;
    private int type; //为 1 时显示回收成功
    private TextView titleView;



    /**
     * Each model is put into the Intent only when it is non-null, so readIntentExtras gets null
     * for a missing one. The type is always written. The extra keys here must match the ones read
     * in readIntentExtras.
     */
    public static void start(Context context, OrderListModel orderListModel, RecycleSaveOrderModel saveOrderModel, int type) {
        Intent intent = new Intent(context, RecycleStep04Activity.class);
        if (saveOrderModel!=null)
        intent.putExtra("IntentKeyBaseModel", saveOrderModel);
        if (orderListModel!=null)
            intent.putExtra("OrderListModel", orderListModel);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_step04);
        // Must run before initViews, which reads saveOrderModel, orderListModel and type to choose
        // what to show.
        readIntentExtras();
        initViews();
        loadNewPlayGames();
    }

    private void readIntentExtras() {
        saveOrderModel = (RecycleSaveOrderModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        orderListModel = (OrderListModel) getIntent().getSerializableExtra("OrderListModel");
        // When the type extra is missing, it defaults to 0, which leaves the normal submit-success
        // texts in place.
        type = getIntent().getIntExtra("type", 0);
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The first-recovery dialog needs both a save model and a set first-recovery flag. A null
        // save model, for example from a launch without it, skips the dialog.
        if (saveOrderModel!=null && saveOrderModel.isFirstRecoveryFlag()) {
            FirstPayCardDialog.create().setType(1).setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, AllGameActivityNew.class));
                }
            }).build()
                    .showDialog(activity);
        }

        successHintImage = (ImageView) findViewById(R.id.iv_succes_hint);
        moreAddQqLayout = (LinearLayout) findViewById(R.id.btn_more_add_qq);
        moreAddQqLayout.setOnClickListener(this);

        newPlayRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewNewPlay);
        newPlayRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        newPlayRecyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(4f), SizeUtils.dp2px(-4f)));
        newGamePlayLayout = (LinearLayout) findViewById(R.id.ll_new_game_play);
        hintContentView = (TextView) findViewById(R.id.tv_hint_content);
        titleView = (TextView) findViewById(R.id.tv_title);

        // A commit recovery type of "2" swaps in the second success image. Any other value, or a
        // missing order model, keeps the layout's image.
        if (orderListModel!=null && "2".equals(orderListModel.getCommitRecoveryType())){
            successHintImage.setImageResource(R.drawable.recycle_icon_success_bottom2);
        }

        // This check runs after the image swap, so for type 1 the image is hidden whichever
        // drawable was set. The hint text and title are then replaced with the recycle-success
        // wording.
        if (type==1){
            hintContentView.setText(R.string.yx_str_recycle_commit_success_hint2);
            titleView.setText("回收成功");
            successHintImage.setVisibility(View.GONE);
        }

    }

    /**
     * The loading dialog opens in onStart and closes in onFinish. The new-game section is made
     * visible only when a non-empty list arrives. An error, an empty list or a single-result
     * callback leaves the section as it is.
     */
    private void loadNewPlayGames() {
        ApiHome.getNewGameList(1, 10, new HttpCommonCallback<NewPlayModel>() {

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                LoadingDialog.show(context);
            }

            @Override
            public void onListResult(List<NewPlayModel> lists) {
                if (lists != null && lists.size() > 0) {
                    // The cast assumes the callback delivers its list as an ArrayList.
                    HomeNewPlayAdapter adapter = new HomeNewPlayAdapter(context, (ArrayList<NewPlayModel>) lists);
                    newPlayRecyclerView.setAdapter(adapter);
                    newGamePlayLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(NewPlayModel result) {

            }

            @Override
            public void onError(String errorCode, String msg) {

            }

        });
    }

    /**
     * This does not call super, so back never returns to the earlier recycle steps. It opens the
     * main screen and then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        IntentUtils.startMain(context);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_more_add_qq){
            startActivity(new Intent(context, AllGameActivityNew.class));
        }
    }


}
