/*
 * Shows one discussion entry in full, with a card for the game it discusses. launch packs the
 * entry into the intent and initData reads it back. initViews binds the widgets with the game card
 * hidden. loadDetails fills in the user, text and time, then fetches the game with
 * ApiGame.getGameInfo under a loading dialog. On success the fetched game replaces gameModel, and
 * bindGameInfo renders its name, logo, labels and either a player row or a new-server row; tapping
 * the card opens that game's details page.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.GameInfoModel;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.home.HomeAnliModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.ViewUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.List;

public class AnliwallDetailsActivity extends AppBaseActivity {

    private YxCommonTitleBar titleBar;
    private ImageView userIcon;
    private TextView userName;
    private TextView commitTime;
    private TextView contentText;

    private ImageView gameIcon;
    private DownloadButton downloadButton;
    private FrameLayout downloadViewContainer;
    private ImageView rightArrow;
    private TextView gameName;
    private LinearLayout importantLabelLayout;
    private LinearLayout friendsLayout;
    private LinearLayout friendsRootLayout;
    private TextView joinCountText;
    private TextView serverTimeText;
    private LinearLayout serverTimeLayout;
    private TextView serverNameText;
    private LinearLayout labelLayout;

    private RelativeLayout gameItemLayout;
    /**
     * Entry passed in through the intent; initData must set it before loadDetails reads it.
     */
    private HomeAnliModel anliModel;
    /**
     * Starts as the game embedded in the entry and is replaced by the fetched record once
     * getGameInfo succeeds; the card click and bindGameInfo both read it.
     */
    private GameModel gameModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anliwall_details);
        setMainStatusBar();
        initData();
        initViews();
        loadDetails();
    }

    private void initData() {
        // The key must match the one launch writes.
        anliModel = (HomeAnliModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        gameModel = anliModel.getGameInfo();
    }

    /**
     * Entry point for other screens: the model is stored as a Serializable extra under the same
     * key that initData reads.
     */
    public static void launch(Context context, HomeAnliModel model) {
        Intent intent = new Intent(context, AnliwallDetailsActivity.class);
        intent.putExtra("IntentKeyBaseModel", model);
        context.startActivity(intent);
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        userIcon = (ImageView) findViewById(R.id.iv_user_icon);
        userName = (TextView) findViewById(R.id.tv_user_name);
        commitTime = (TextView) findViewById(R.id.tv_commit_time);
        contentText = (TextView) findViewById(R.id.tv_content);
        gameIcon = (ImageView) findViewById(R.id.iv_icon);
        downloadButton = (DownloadButton) findViewById(R.id.btn_download);
        downloadViewContainer = (FrameLayout) findViewById(R.id.fr_donwnload_view);
        rightArrow = (ImageView) findViewById(R.id.iv_game_item_right_arrow);
        gameName = (TextView) findViewById(R.id.tv_game_name);
        importantLabelLayout = (LinearLayout) findViewById(R.id.ll_important_lable);
        friendsLayout = (LinearLayout) findViewById(R.id.ll_game_friends);
        friendsRootLayout = (LinearLayout) findViewById(R.id.ll_game_friends_root);
        joinCountText = (TextView) findViewById(R.id.tv_game_join_count);
        serverTimeText = (TextView) findViewById(R.id.tv_game_server_time);
        serverTimeLayout = (LinearLayout) findViewById(R.id.ll_game_server_time);
        serverNameText = (TextView) findViewById(R.id.tv_game_server_name);
        labelLayout = (LinearLayout) findViewById(R.id.ll_lable);
        gameItemLayout = (RelativeLayout) findViewById(R.id.rl_game_item);

        // Hiding the download container and showing the arrow makes the card act as a link to the
        // game page instead of a download row.
        downloadViewContainer.setVisibility(View.GONE);
        rightArrow.setVisibility(View.VISIBLE);

        // The card stays hidden until bindGameInfo has a game to show.
        gameItemLayout.setVisibility(View.GONE);
        gameItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameModel != null) {
                    // Opens the game page by its numeric id converted to text.
                    GameDetailsNewActivity.startById(context, String.valueOf(gameModel.getId()));
                }
            }
        });
    }

    private void loadDetails() {
        Glide.with(context)
                .load(anliModel.getUserIcon())
                .apply(GlideUtils.getRoundOptions(20))
                .into(userIcon);
        userName.setText(anliModel.getUserName());
        contentText.setText(anliModel.getCommentContent());
        String createTime = anliModel.getCreateTime();
        String time = "";
        try {
            // Converts the stored timestamp from the default format to the display format; if
            // parsing fails, time stays empty and the row is left blank.
            time = TimeUtils.format(TimeUtils.DEFAULT_FORMAT.parse(createTime), TimeUtils.DISPLAY_FORMAT);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        commitTime.setText(time);
        // The loading dialog is shown in onStart and dismissed in onFinish around this request.
        ApiGame.getGameInfo(anliModel.getGameId(), new HttpCommonCallback<GameInfoModel>() {

            @Override
            public void onResult(GameInfoModel data) {
                // A null response only shows a network error toast and leaves the card hidden.
                if (data == null) {
                    ToastUtils.show("网络异常，请稍后重试");
                    return;
                }
                // Replaces the entry's embedded game with the server record; if that record is
                // null, bindGameInfo hides the card.
                gameModel = data.getGameInfo();
                bindGameInfo();
            }

            @Override
            public void onError(String errCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onStart() {
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }
        });

    }

    /**
     * 绑定游戏信息
     */
    private void bindGameInfo() {
        if (gameModel != null) {
            gameItemLayout.setVisibility(View.VISIBLE);
            // Names longer than 10 characters are cut to their first 10 plus "..", so a
            // 12-character name shows 10 characters and two dots.
            if (gameModel.getGameName().length() > 10) {
                gameName.setText(gameModel.getGameName().substring(0, 10) + "..");
            } else {
                gameName.setText(gameModel.getGameName());
            }
            // Clearing first stops repeated binding from stacking duplicate avatar views.
            friendsRootLayout.setVisibility(View.GONE);
            friendsLayout.removeAllViews();
            // Either field empty selects the players layout, with a count or avatars plus labels.
            // Both present select the new-server layout, with open time and server name instead.
            if (TextUtils.isEmpty(gameModel.getWlkTime())|| TextUtils.isEmpty(gameModel.getServerName())) {
                serverTimeLayout.setVisibility(View.GONE);
                serverNameText.setVisibility(View.INVISIBLE);
                joinCountText.setVisibility(View.VISIBLE);
                labelLayout.setVisibility(View.VISIBLE);
                //处理已经玩过区
                joinCountText.setText(gameModel.getTotalDownloadNum()+"人在玩");
                List<String> imgUrlLsit = gameModel.getImgUrls();
                if (imgUrlLsit != null && imgUrlLsit.size() > 0) {
                    friendsRootLayout.setVisibility(View.VISIBLE);
                    // When avatar URLs exist, the avatar row replaces the player count text.
                    joinCountText.setVisibility(View.GONE);

                    for (int i = 0; i < imgUrlLsit.size(); i++) {
                        View friendView = LayoutInflater.from(context).inflate(R.layout.layout_item_small_friends, friendsLayout, false);
                        CircleImageView iconImage = (CircleImageView) friendView.findViewById(R.id.iv_icon);
                        if (i > 0) {
                            // Every avatar after the first gets a negative 4dp left margin, so the
                            // icons overlap in a stack.
                            ViewUtils.setMargins(friendView, -SizeUtils.dp2px(4), 0, 0, 0);
                        }
                        friendsLayout.addView(friendView);
                        Glide.with(context)
                                .asBitmap()
                                .load(imgUrlLsit.get(i))
                                .apply(GlideUtils.getDefaultOptions())
                                .into(iconImage);
                    }
                } else {
                    friendsRootLayout.setVisibility(View.GONE);
                    friendsLayout.removeAllViews();
                }
            } else {
                serverTimeLayout.setVisibility(View.VISIBLE);
                serverNameText.setVisibility(View.VISIBLE);
                joinCountText.setVisibility(View.GONE);
                labelLayout.setVisibility(View.GONE);

                //开服显示
                String serverTime = TimeUtils.format(TimeUtils.parse(gameModel.getWlkTime(), "yyyy-MM-dd HH:mm:ss:SSS"), "MM月dd日 HH:mm");
                serverTimeText.setText(serverTime);
                serverNameText.setText("新服:" + gameModel.getServerName());
            }

            /************************
             * 处理图片
             ***********************/
            Glide.with(context)
                    .load(gameModel.getLogoUrl())
                    .apply(GlideUtils.getRoundOptions(15))
                    .into(gameIcon);

            /************************
             * 处理普通标签部分
             ***********************/

            labelLayout.removeAllViews();
            // Labels are rebuilt on each bind; the new-server layout hid labelLayout above, so
            // they are filled but only seen in the players layout.
            String tags = gameModel.getLabel();
            if (!TextUtils.isEmpty(tags)) {
                //设置标签
                String[] split = tags.split(",");
                // Each comma-separated tag becomes its own label view. String.split drops trailing
                // empty parts, but a value like "a,,b" still yields an empty middle label.
                for (int i = 0; i < split.length; i++) {
                    View labelView = LayoutInflater.from(context).inflate(R.layout.layout_item_lable, null);
                    TextView lable = (TextView) labelView.findViewById(R.id.tv_lable);
                    lable.setText(split[i]);
                    labelLayout.addView(labelView);
                }
            } else {
                // An empty tag string hides the row, even in the players layout.
                labelLayout.setVisibility(View.GONE);
            }
            /*************************
             * 处理主要标签
             ***********************/

            importantLabelLayout.removeAllViews();
            // Major labels are rebuilt the same way, but an empty value leaves the row empty
            // instead of hiding it.
            String majorName = gameModel.getMajorName();

            if (!TextUtils.isEmpty(majorName)) {
                // 1.按照逗号分割各个主要标签
                String[] majorArr = majorName.split(",");
                // 2.设置标签
                for (int i = 0; i < majorArr.length; i++) {
                    String majorStr = majorArr[i];
                    // 要显示的View
                    View majorLabelView = LayoutInflater.from(context).inflate(R.layout.layout_item_lable_major, null);
                    TextView majorTv = (TextView) majorLabelView.findViewById(R.id.tv_lable);
                    ImageView majorIv = (ImageView) majorLabelView.findViewById(R.id.iv_lable);
                    // Both children start hidden so that each label shows exactly one of them.
                    majorTv.setVisibility(View.GONE);
                    majorIv.setVisibility(View.GONE);
                    // Two known values map to flag drawables and any other value is shown as text,
                    // so "热游,动作" renders the hot-flag icon followed by a text label.
                    if ("热游".equals(majorStr)) {
                        majorIv.setVisibility(View.VISIBLE);
                        majorIv.setImageResource(R.drawable.game_icon_flag_hot);
                    } else if ("新游".equals(majorStr)) {
                        majorIv.setVisibility(View.VISIBLE);
                        majorIv.setImageResource(R.drawable.game_icon_flag_new);
                    } else {
                        // 其他不处理的显示文本
                        majorTv.setVisibility(View.VISIBLE);
                        majorTv.setText(majorStr);
                    }
                    importantLabelLayout.addView(majorLabelView);
                }
            }

        } else {
            // Without a game there is no card at all.
            gameItemLayout.setVisibility(View.GONE);
        }
    }

}
