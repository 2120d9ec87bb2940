/*
 * Tabbed game browser: it loads the categories from the server, puts a "热门" tab first, then builds
 * a ViewPager of AllGamesFragment pages and a tab strip bound to it. Nothing appears until the
 * request succeeds, and a loading dialog covers the request. The pager adapter and the tab strip
 * read the shared categories list by position, so the list must stay the same once initPager has
 * run.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.GameCategoryListModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.fragment.AllGamesFragment;
import com.zaltetia.gamecenter.view.ScaleTransitionPagerTitleView;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class AllGamesActivity extends AppBaseActivity {

    private YxCommonTitleBar titleBar;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    /**
     * Empty until the server answers; the response replaces it.
     */
    private ArrayList<GameCategoryListModel> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_games);

        initViews();

        loadCategories();
    }

    private void loadCategories() {
        ApiGame.getGameCategories(new HttpCommonCallback<GameCategoryListModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onListResult(List<GameCategoryListModel> list) {
                // With a null list no pager is built and the screen stays empty; an error only
                // shows a toast.
                if (list == null) {
                    return;
                }
                // The response list must be an ArrayList for this cast; the 热门 entry is then
                // inserted into that same instance.
                categories = (ArrayList<GameCategoryListModel>) list;
                GameCategoryListModel category = new GameCategoryListModel();//添加热门项
                category.setTypeName("热门");
                category.setId("热门");
                categories.add(0, category);
                // Runs only once the list is complete, because both adapters read categories when
                // they are built.
                initPager();
            }

            @Override
            public void onResult(GameCategoryListModel bean) {

            }

            @Override
            public void onStart() {
                super.onStart();
                // Shown when the request starts and closed again in onFinish.
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }
        });
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        indicator = findViewById(R.id.magic_indicator);

        viewPager = findViewById(R.id.viewpager);
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // A ScaleTransitionPagerTitleView used as a SimplePagerTitleView; index selects
                // the category name.
                SimplePagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
                pagerTitleView.setText(categories.get(index).getTypeName());
                pagerTitleView.setNormalColor(ContextCompat.getColor(AllGamesActivity.this.context, R.color.yxColorText333));
                pagerTitleView.setSelectedColor(ContextCompat.getColor(AllGamesActivity.this.context, R.color.yxColorMain));
                pagerTitleView.setTextSize(17);
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that page; index is captured as final
                        // for this listener.
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 20dp width set below, whatever the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                indicator.setColors(ContextCompat.getColor(AllGamesActivity.this.context, R.color.yxColorMain));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events so the underline and title colors
        // follow swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void initPager() {
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        initIndicator();
    }

    /**
     * FragmentStatePagerAdapter keeps only saved state for pages far off screen, so getItem may be
     * called again for a position when it comes back into view.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for each call; position 0 is the 热门 entry and the rest follow
            // the server's order.
            return AllGamesFragment.newInstance(categories.get(position).getId());
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getTypeName();
        }
    }
}
