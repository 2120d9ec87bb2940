/*
 * Shows the details of one gift code: the game's icon and the gift's name, activation code, expiry
 * time, details and synopsis, plus a button that copies the code. start puts both models into the
 * Intent. onCreate runs readExtras, then initViews, then bindData. That order matters, because
 * bindData needs both the models and the views to be set.
 */
package com.zaltetia.gamecenter.moduel.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.game.GiftModel;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.library_base.utils.ClipUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

public class MyGiftDetailsActivity extends AppBaseActivity implements View.OnClickListener {
    private GameModel gameModel;
    private GiftModel giftModel;

    private YxCommonTitleBar titleBar;
    private ImageView iconView;
    private TextView nameView;
    private TextView copyButton;
    private TextView timeView;
    private TextView cardCdkView;
    private TextView contentView;
    private TextView methodView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift_details);
        setMainStatusBar();
        readExtras();
        initViews();
        bindData();
    }

    /**
     * The extra keys here must match the ones readExtras uses, or the screen falls back to empty
     * models.
     */
    public static void start(Context context, GameModel gameModel, GiftModel model) {
        Intent intent = new Intent(context, MyGiftDetailsActivity.class);
        intent.putExtra("GameModel", gameModel);
        intent.putExtra("IntentKeyBaseModel", model);
        context.startActivity(intent);
    }

    private void bindData() {
        nameView.setText(giftModel.getName());
        // The code and the expiry time are each shown after a fixed label.
        cardCdkView.setText("激活码：" + giftModel.getCardCdk());
        timeView.setText("有效期：" + giftModel.getEndTime() + "截止");
        contentView.setText(giftModel.getDetails());
        methodView.setText(giftModel.getSynopsis());
        // The icon comes from the game model, while all the text comes from the gift model.
        Glide.with(context).load(gameModel.getLogoUrl()).apply(GlideUtils.getDefaultOptions()).into(iconView);
    }

    private void readExtras() {
        giftModel = (GiftModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        gameModel = (GameModel) getIntent().getSerializableExtra("GameModel");
        // A missing extra is replaced with a new empty model, so bindData always has an object to
        // read.
        if (giftModel == null) {
            giftModel = new GiftModel();
        }
        if (gameModel == null) {
            gameModel = new GameModel();
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iconView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);
        copyButton = findViewById(R.id.btn_copy_or_get);
        // The activity handles this click itself, and onClick checks the view id.
        copyButton.setOnClickListener(this);
        timeView = findViewById(R.id.tv_time);
        cardCdkView = findViewById(R.id.tv_cardCdk);
        contentView = findViewById(R.id.tv_content);
        methodView = findViewById(R.id.tv_user_method);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy_or_get:
                // Copies the gift's activation code to the clipboard and then shows a toast
                // confirming it.
                ClipUtils.copyText(context, giftModel.getCardCdk());
                ToastUtils.show("激活码已经复制到剪切板");
                break;
        }
    }
}
