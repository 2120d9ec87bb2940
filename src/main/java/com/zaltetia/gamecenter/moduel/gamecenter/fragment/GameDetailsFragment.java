/*
 * Shows the info tab of a game's detail page from a GameModel passed in the fragment arguments.
 * newInstance stores the model under modelKey, onCreate reads it back, and onViewCreated binds the
 * views before filling them. The HTML description goes into an HtmlTextView whose image taps open
 * a full-screen browser. The comma-separated product images feed a horizontal list, and the open
 * button toggles the text between a 60dp height and wrap-content.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.GamePicAdapter;
import com.zaltetia.gamecenter.utils.GlideImageEngine;
import com.zaltetia.gamecenter.view.SpacesItemDecoration;
import com.zaltetia.gamecenter.view.htmltextview.HtmlHttpImageGetter;
import com.zaltetia.gamecenter.view.htmltextview.HtmlImgClickListener;
import com.zaltetia.gamecenter.view.htmltextview.HtmlTextView;
import com.zaltetia.library_base.base.YxBaseFragment;
import com.zaltetia.library_base.utils.SizeUtils;

import java.util.ArrayList;

/**
 * 游戏详情 信息tab
 */
public class GameDetailsFragment extends YxBaseFragment implements View.OnClickListener {

    private static final String modelKey = "IntentKey_Model";
    private GameModel gameModel;
    private HtmlTextView htmlText;
    private ImageView whiteShadow;
    private ImageView arrowIcon;

    private LinearLayout openButton;
    private View rootView;
    private RelativeLayout contentLayout;
    private LinearLayout openLayout; //展开、收起 布局
    private RecyclerView picList; //图片列表

    /**
     * The model travels as a Serializable argument so it survives fragment re-creation;
     * loadDetails dereferences gameModel, so instances need to be built here.
     */
    public static GameDetailsFragment newInstance(GameModel gameModel) {
        GameDetailsFragment fragment = new GameDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(modelKey, gameModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameModel = (GameModel) getArguments().getSerializable(modelKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_details_info, container, false);
        return rootView;
    }

    /**
     * 加载详情数据
     */
    private void loadDetails() {
        // A null or empty description leaves the HTML view and its tap handler untouched.
        String details = gameModel.getDetails();
        if (!TextUtils.isEmpty(details)) {
            // HtmlTextView supplies the tapped index and the full image list; the index becomes
            // the browser's starting page.
            htmlText.setHtmlImgClickListener(new HtmlImgClickListener() {
                @Override
                public void onClick(View v, int position, ArrayList<String> bigImage) {
                    // Any exception while opening the browser is printed and swallowed, so the
                    // page stays as it is.
                    try {
                        MNImageBrowser.with(context)
                                .setCurrentPosition(position)
                                .setImageEngine(new GlideImageEngine())
                                .setImageList(bigImage)
                                .show(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            htmlText.setHtml(details, new HtmlHttpImageGetter(htmlText));
        }

        String productImg = gameModel.getProductImg();
        if (!TextUtils.isEmpty(productImg)) {
            // For example "a.jpg,b.jpg" gives two entries, while a string of only commas gives an
            // empty array and takes the GONE branch. A null or empty productImg skips this block
            // and leaves the list's visibility as the layout set it.
            String[] split = productImg.split(",");
            ArrayList<String> imgList = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                imgList.add(split[i]);
            }
            if (imgList.size() > 0) {
                picList.setVisibility(View.VISIBLE);
                GamePicAdapter adapter = new GamePicAdapter(context, imgList);
                picList.setAdapter(adapter);
            } else {
                picList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the same view onCreateView returned; binding must come first because
        // loadDetails uses htmlText and picList.
        bindViews(rootView);
        loadDetails();
    }

    private void bindViews(View rootView) {
        htmlText = (HtmlTextView) rootView.findViewById(R.id.html_text);
        whiteShadow = (ImageView) rootView.findViewById(R.id.iv_game_details_white_shadow);
        arrowIcon = (ImageView) rootView.findViewById(R.id.iv_game_details_arrow);
        openButton = (LinearLayout) rootView.findViewById(R.id.btn_open_game_details);
        openButton.setOnClickListener(this);
        openLayout = (LinearLayout) rootView.findViewById(R.id.rl_open_game_details);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_game_details_content);

        picList = (RecyclerView) rootView.findViewById(R.id.recyclerViewGamePic);
        // Horizontal strip with nested scrolling off, so it scrolls sideways on its own, with a
        // 14dp decoration between items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        picList.setLayoutManager(linearLayoutManager);
        picList.setHasFixedSize(true);
        picList.setNestedScrollingEnabled(false);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(SizeUtils.dp2px(14));
        picList.addItemDecoration(spacesItemDecoration);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open_game_details) {
            // The state is read from the current height: exactly 60dp in pixels means collapsed,
            // so it expands; any other height, including the layout's first one, collapses it.
            int shrinkHeight = SizeUtils.dp2px(60);
            ViewGroup.LayoutParams layoutParams = htmlText.getLayoutParams();
            int height = layoutParams.height;
            if (height == shrinkHeight) {
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, giving the text its full height; the
                // shadow hides and the arrow points up.
                layoutParams.height = -2;
                htmlText.setLayoutParams(layoutParams);
                whiteShadow.setVisibility(View.INVISIBLE);
                arrowIcon.setImageResource(R.drawable.game_icon_gray_arrow_up);
            } else {
                layoutParams.height = shrinkHeight;
                htmlText.setLayoutParams(layoutParams);
                whiteShadow.setVisibility(View.VISIBLE);
                arrowIcon.setImageResource(R.drawable.game_icon_gray_arrow_down);
            }
        }
    }

}
