/*
 * Lets a logged-in user write a text comment on one game and submit it to the server. start()
 * sends users who are not logged in to phone login instead of opening the screen; otherwise it
 * passes the GameModel as a serializable extra, and loadGame() reads it back under the same key.
 * The title bar's right button checks the text, drops taps that come too fast, and calls
 * ApiGame.saveComment with the game's name and id. On success the screen closes, a toast is shown,
 * and a WriteCommentEvent carrying the saved comment is posted on the default EventBus so
 * subscribers elsewhere can show it.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.WriteCommentEvent;
import com.zaltetia.gamecenter.bean.game.GameCommentModel;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.NoFastClickUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import org.greenrobot.eventbus.EventBus;

public class WriteCommentActivity extends AppBaseActivity {
    private YxCommonTitleBar titleBar;
    private EditText         commentInput;
    private GameModel        gameModel;

    /**
     * The login check runs before any Intent is built, so a caller who is not logged in lands on
     * the login screen and this activity is not started.
     */
    public static void start(Context context, GameModel gameModel) {
        if (!UserUtils.isLoggedIn()) {
            IntentUtils.startPhoneLoginDefault(context);
            return;
        }
        Intent intent = new Intent(context, WriteCommentActivity.class);
        // The extra key must match the one read in loadGame(), or gameModel comes back null.
        intent.putExtra("IntentKeyBaseModel", gameModel);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);
        setMainStatusBar();
        loadGame();
        initViews();
    }

    private void loadGame() {
        gameModel = (GameModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
    }

    private void initViews() {
        commentInput = (EditText) findViewById(R.id.et_input);
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = commentInput.getText().toString();
                // TextUtils.isEmpty only rejects null or a zero-length string, so text made only
                // of spaces still passes and is sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("评论内容不能为空");
                    return;
                }
                // The empty check comes before the throttle, so an empty submit shows its toast on
                // every tap, while taps that NoFastClickUtils flags as too quick are dropped
                // before a request starts.
                if (NoFastClickUtils.isFastClick()) return;
                ApiGame.saveComment(content, gameModel.getGameName(), gameModel.getId(),
                        new HttpCommonCallback<GameCommentModel>() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                ToastUtils.show(errorMsg);
                            }

                            @Override
                            public void onResult(GameCommentModel commentModel) {
                                // The screen is finished first, then the toast and the event
                                // follow, so subscribers receive the model returned by the server,
                                // not the local text.
                                onBackPressed();
                                ToastUtils.show("发表成功");
                                EventBus.getDefault().post(new  WriteCommentEvent(commentModel));
                            }

                            @Override
                            public void onStart() {
                                // The loading dialog opened here is closed in onFinish, which the
                                // callback contract pairs with onStart whether the request
                                // succeeds or fails.
                                LoadingDialog.show(context);
                            }

                            @Override
                            public void onFinish() {
                                LoadingDialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Both the left title-bar button and the success path call this, so any change here changes
     * how the screen closes in both places.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
