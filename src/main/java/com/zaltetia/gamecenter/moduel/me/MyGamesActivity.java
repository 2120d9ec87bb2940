/*
 * Builds a games screen with two swipeable pages, one per entry in titles, and a tab strip above
 * them that follows the pager. onCreate calls initViews to find the views and then initPager.
 * initPager gives the ViewPager its fragment adapter and then runs initNavigator to build the tabs
 * and bind them to the pager. The titles array sets the page count, the tab count and the tab
 * labels, so all three stay in step.
 */
package com.zaltetia.gamecenter.moduel.me;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.moduel.me.fragment.MyGamesFragment;
import com.zaltetia.gamecenter.view.ScaleTransitionPagerTitleView;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MyGamesActivity extends AppBaseActivity {
    /**
     * The index of each label here is the page index that MyGamesFragment.newInstance receives.
     */
    private String[] titles = {"登录的游戏", "下载的游戏"};
    private MagicIndicator magicIndicator;
    private YxCommonTitleBar titleBar;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_games);
        setMainStatusBar();
        initViews();
        // initPager must run after initViews, because it uses the viewPager and magicIndicator
        // fields that initViews assigns.
        initPager();
    }

    private void initViews() {
        magicIndicator = findViewById(R.id.magic_indicator);
        titleBar = findViewById(R.id.titlebar);
        viewPager = findViewById(R.id.viewpager);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * FragmentStatePagerAdapter can drop a page's fragment when the user swipes away from it and
     * create a new one later through getItem.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page index is passed as an int: 0 for the first tab and 1 for the second.
            return MyGamesFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two tabs across the whole width of the strip.
        commonNavigator.setAdjustMode(true);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title view is held as a SimplePagerTitleView so the text, color and size
                // setters below apply to it.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                // Unselected tabs are drawn in semi-transparent white and the selected tab in
                // opaque white.
                simplePagerTitleView.setNormalColor(Color.parseColor("#81FFFFFF"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab moves the pager to that page, and the binding in
                        // initNavigator moves the indicator with it.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the underline at the fixed 20dp width set below, whatever the
                // length of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                // The color is looked up through the activity's context field, not the context
                // passed into this method.
                indicator.setColors(ContextCompat.getColor(MyGamesActivity.this.context, R.color.yxColorWhite));
                return indicator;
            }
        };
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        // The binding forwards the pager's scroll and page-change events to the indicator, so
        // swiping and tapping stay in sync.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initPager() {
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The navigator is bound only after the pager has its adapter.
        initNavigator();
    }
}
