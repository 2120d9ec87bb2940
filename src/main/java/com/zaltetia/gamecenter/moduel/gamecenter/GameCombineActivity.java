/*
 * Shows a game topic page built from a GameCombineDetailsModel, which either arrives ready-made
 * through startWithModel or is fetched by startByContentId and then passed on to it. The model
 * travels as a serializable intent extra and is read back in onCreate. initViews then finds and
 * sizes the views, and bindData picks one of three layouts by the content type "1", "2" or "3".
 * For the scrolling layouts, a scroll listener drives updateTitleAlpha, setTitleTransparent and
 * setTitleOpaque, which tint the title bar and status bar together and switch between light and
 * dark icons.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.home.GameCombineDetailsModel;
import com.zaltetia.gamecenter.bean.home.HomeGameCombineListModel;
import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.AllGamesAdapter;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.GameCombineImgAndTextAdapter;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.view.ObserveScrollView;
import com.zaltetia.gamecenter.view.htmltextview.HtmlHttpImageGetter;
import com.zaltetia.gamecenter.view.htmltextview.HtmlTextView;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class GameCombineActivity extends AppBaseActivity implements View.OnClickListener {


    private YxCommonTitleBar titleBar;
    private ImageView topImage;
    private RelativeLayout topImageLayout;
    private ImageView serviceImage;

    private TextView titleText;
    private TextView descText;

    private RecyclerView recyclerFlag01;
    private RecyclerView recyclerFlag02;
    private LinearLayout layoutCombine01;
    private RelativeLayout layoutCombine02;

    private ObserveScrollView scrollView;
    private LinearLayout bottomLayout;
    private TextView titleText03;
    private TextView descText03;
    private HtmlTextView htmlText;
    private RecyclerView recyclerFlag03;
    private ObserveScrollView layoutCombine03;

    /**
     * Set once in readIntentData. bindData and setTitleDark read getCmsContent() without null
     * checks, so the extra must carry a model with non-null CMS content. startByContentId ensures
     * this; startWithModel does not.
     */
    private GameCombineDetailsModel detailsModel;
    //标题栏是否显示标题
   public boolean titleShown = false;
    /**
     * Passed unchanged, together with bottomLayout, to every StatusBarUtil.setAlphaColorForView
     * call.
     */
    private int offsetTop = 200;
    private int offsetRight = 200;
    private int offsetBottom = 200;


    /**
     * Created only for content type "2", so it stays null for the other layouts.
     */
    private GameCombineImgAndTextAdapter imgTextAdapter;


    /**
     * 通过ContentId 获取游戏专题
     *
     * @param ctx
     * @param contentId
     */
    public static void startByContentId(final Context ctx, String contentId) {
        // The loading dialog is shown in onStart and dismissed in onFinish. An error only shows
        // the server message as a toast.
        ApiHome.getCmsDetail(contentId, new HttpCommonCallback<GameCombineDetailsModel>() {
            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onResult(GameCombineDetailsModel bean) {
                // A response without content or a game list opens nothing and shows no message.
                if (bean == null || bean.getCmsContent() == null || bean.getGameList() == null) {
                    return;
                }
                // Type "2" opens only when a title list exists and has as many entries as the game
                // list. For example, 3 games with 2 titles opens nothing. Other types skip this
                // check.
                if ("2".equals(bean.getCmsContent().getContentType())) {
                    if (bean.getTitleList() != null && bean.getGameList().size() == bean.getTitleList().size()) {
                        startWithModel(ctx, bean);
                    }
                } else {
                    startWithModel(ctx, bean);
                }
            }

            @Override
            public void onStart() {
                LoadingDialog.show(ctx);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }


        });
    }

    /**
     * Performs no null check. The model must be Serializable, because readIntentData reads it back
     * with getSerializableExtra under the same key.
     */
    public static void startWithModel(Context ctx, GameCombineDetailsModel model) {
        Intent intent = new Intent(ctx, GameCombineActivity.class);
        intent.putExtra("IntentKeyBaseModel", model);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_combine);

        // bindData needs both the model from readIntentData and the views found in initViews, so
        // these three calls must stay in this order.
        readIntentData();
        initViews();
        bindData();

    }

    private void readIntentData() {
        detailsModel = (GameCombineDetailsModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
    }

    private void initViews() {

        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The right button is hidden, and its click listener does nothing.
        titleBar.hideRightButton();
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bottomLayout = findViewById(R.id.ll_bottom);
        scrollView = findViewById(R.id.observeScrollView);
        scrollView.setScrollListener(new ObserveScrollView.ScrollListener() {
            private int scrollY = 0;

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {


                // The fade distance is 50 dp, converted to pixels on every scroll event.
                float topImageHeight = SizeUtils.dp2px(50.0F);
                this.scrollY = t;
                // Zero or negative offsets, as at the top or during overscroll, give a fully
                // transparent bar.
                if (scrollY <= 0) {
                    setTitleTransparent();
                } else if (scrollY <= topImageHeight) {
                    // Float division maps the scroll offset to 0–255. For example, if 50 dp is 150
                    // px, scrolling 75 px gives 127 (light icons, below 150) and 90 px gives 153
                    // (dark icons with title).
                    int alpha = (int) (scrollY / topImageHeight * 255);
                    updateTitleAlpha(alpha);
                } else {
                    setTitleOpaque();
                }

            }


        });
        topImage = (ImageView) findViewById(R.id.iv_top_01);
        topImageLayout = findViewById(R.id.rl_iv_top_01);

        titleText = findViewById(R.id.tv_title);
        descText = findViewById(R.id.tv_desc);

        recyclerFlag01 = findViewById(R.id.recyclerViewFlag01);
        recyclerFlag02 = findViewById(R.id.recyclerViewFlag02);

        layoutCombine01 = findViewById(R.id.ll_game_combine_01);
        layoutCombine02 = findViewById(R.id.ll_game_combine_02);

        titleText03 = findViewById(R.id.tv_title_03);
        descText03 = findViewById(R.id.tv_desc_03);
        htmlText = findViewById(R.id.html_text);
        recyclerFlag03 = findViewById(R.id.recyclerViewFlag03);
        layoutCombine03 = findViewById(R.id.ll_game_combine_03);


        recyclerFlag01.setLayoutManager(new LinearLayoutManager(context));
        recyclerFlag02.setLayoutManager(new LinearLayoutManager(context));
        recyclerFlag03.setLayoutManager(new LinearLayoutManager(context));
        //设置图片长宽
        ViewGroup.LayoutParams linearParams = topImageLayout.getLayoutParams();
        int imgWidth = 750;
        int imgHeight = 340;
        //控件长宽
        linearParams.height = (int) ((float) ScreenUtils.getScreenWidth() * imgHeight / imgWidth);
        linearParams.width = ScreenUtils.getScreenWidth();
        topImageLayout.setLayoutParams(linearParams);
        serviceImage = findViewById(R.id.iv_kefu);

        serviceImage.setOnClickListener(this);

    }

    private void bindData() {

        HomeGameCombineListModel item = detailsModel.getCmsContent();
        String contentType = item.getContentType();
        String title = item.getTitle();
        String desc = item.getSubtitle();
        List<GameModel> list = detailsModel.getGameList();
        List<GameCombineDetailsModel.CombineDetailsTitleModel> titles = detailsModel.getTitleList();
        // Type "3" hides the observed scroll view, so the title bar never fades and gets fixed
        // dark icons. Other types start with a fully transparent status bar.
        if ("3".equals(contentType)) {
            scrollView.setVisibility(View.GONE);
            setStatusBarDefault();
            titleBar.setLeftImage(R.drawable.yx_icon_common_back);
            titleBar.setRightImage(R.drawable.common_icon_share_black);
        } else {
            scrollView.setVisibility(View.VISIBLE);

            StatusBarUtil.setAlphaColorForView(activity, 0, bottomLayout, offsetTop, offsetRight, offsetBottom);
        }
        // Only the layout matching the type is made visible. An unrecognised type shows none of
        // the three, but the service icon check below still runs.
        if ("1".equals(contentType)) {
            layoutCombine01.setVisibility(View.VISIBLE);
            titleText.setText(title);
            descText.setText(desc);
            Glide.with(context).load(item.getLogoUrl()).apply(GlideUtils.getDefaultOptions()).into(topImage);

            // These casts require getGameList (and getTitleList for type "2") to return ArrayList
            // instances.
            AllGamesAdapter allGamesAdapter01 = new AllGamesAdapter(context, (ArrayList<GameModel>) list);
            recyclerFlag01.setAdapter(allGamesAdapter01);

        } else if ("2".equals(contentType)) {
            //图文结合
            layoutCombine02.setVisibility(View.VISIBLE);
            // Receives both lists. Their equal length is checked only on the startByContentId
            // path.
            imgTextAdapter = new GameCombineImgAndTextAdapter(context, (ArrayList<GameModel>) list,
                    (ArrayList<GameCombineDetailsModel.CombineDetailsTitleModel>) titles);
            recyclerFlag02.setAdapter(imgTextAdapter);

        } else if ("3".equals(contentType)) {
            //纯文本 游戏
            titleText03.setText(title);
            descText03.setText(desc);
            layoutCombine03.setVisibility(View.VISIBLE);
            String htmlTextStr = item.getContents();
            // The HTML body is rendered only when non-empty, and its images are loaded through an
            // HtmlHttpImageGetter bound to htmlText.
            if (!TextUtils.isEmpty(htmlTextStr)) {
                htmlText.setHtml(htmlTextStr, new HtmlHttpImageGetter(htmlText));
            }
            AllGamesAdapter adapter = new AllGamesAdapter(context, (ArrayList<GameModel>) list);
            recyclerFlag03.setAdapter(adapter);
        }

        String showServer = item.getIsShowService();
        // The icon is shown only when the flag is exactly "1". Otherwise it keeps its layout
        // default, because nothing here hides it.
        if (!TextUtils.isEmpty(showServer) && "1".equals(showServer)) {
            serviceImage.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 更新标题栏背景色
     ***/
    private void updateTitleAlpha(int alpha) {
        //同时修改颜色
        titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        //修改statusbar
        StatusBarUtil.setAlphaColorForView(this.activity, alpha, bottomLayout, offsetTop, offsetRight, offsetBottom);
        titleShown = true;
        // At 150 of 255 the bar is light enough to switch to dark icons and show the title.
        if (alpha >= 150) {
            setTitleDark();
        } else {
            setTitleLight();
        }

    }

    /**
     * 透明背景，白色图标
     ***/
    private void setTitleTransparent() {
        // Fully transparent white, used at the top of the scroll.
        titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        StatusBarUtil.setAlphaColorForView(activity, 0, bottomLayout, offsetTop, offsetRight, offsetBottom);
        setTitleLight();
    }

    /**
     * 白色图标，隐藏标题
     **/
    private void setTitleLight() {
        titleShown = false;
        titleBar.setLeftImage(R.drawable.yx_icon_common_back_white);
        titleBar.setRightImage(R.drawable.common_icon_share);
        // Clearing the title keeps it hidden while the bar is transparent or faint.
        titleBar.setTitle("");
    }

    /**
     * 白色背景，黑色图标
     **/
    private void setTitleOpaque() {
        titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
        StatusBarUtil.setAlphaColorForView(activity, 255, bottomLayout, offsetTop, offsetRight, offsetBottom);
        setTitleDark();
    }

    /**
     * 黑色图标，显示标题
     ***/
    private void setTitleDark() {
        titleShown = true;
        titleBar.setLeftImage(R.drawable.yx_icon_common_back);
        titleBar.setRightImage(R.drawable.common_icon_share_black);
        // Reads the title from the CMS content on every switch to dark mode.
        titleBar.setTitle(detailsModel.getCmsContent().getTitle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called only when the type "2" adapter exists.
        if (imgTextAdapter != null) imgTextAdapter.updateTaskTags();
    }

    @Override
    public void onClick(View v) {
        // Only the service icon registers this activity as its click listener.
        if (v.getId() == R.id.iv_kefu) {
            IntentUtils.contactQqService(context);
        }
    }


}
