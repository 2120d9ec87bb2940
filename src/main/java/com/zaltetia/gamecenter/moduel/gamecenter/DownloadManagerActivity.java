/*
 * Hosts a two-tab download manager: a MagicIndicator tab strip over a ViewPager of
 * DownloadManagerFragment pages. onCreate must run initViews, initFragments and initViewPager in
 * that order. The pager adapter reads the fragment list, and initIndicator binds to a pager that
 * already has its adapter. The activity keeps references to the live fragments so that a
 * DownloadFinishEvent, delivered on the main thread, can tell each one to refresh its list.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.moduel.gamecenter.fragment.DownloadManagerFragment;
import com.zaltetia.gamecenter.view.ScaleTransitionPagerTitleView;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadManagerActivity extends AppBaseActivity {

    /**
     * Tab titles; their count sets both the pager size and the tab count, so it must equal the
     * number of fragments created in initFragments.
     */
    private String[] titles = new String[]{"下载中", "已完成"};
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ArrayList<DownloadManagerFragment> fragments = new ArrayList<>();
    private YxCommonTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        setMainStatusBar();
        initViews();
        initFragments();
        initViewPager();
    }

    private void initFragments() {
        // The argument is the page position, which matches the title order because getItem returns
        // fragments by position.
        fragments.add(DownloadManagerFragment.newInstance(0));
        fragments.add(DownloadManagerFragment.newInstance(1));
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs across the full strip width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                // Unselected titles are white with partial alpha; the selected title is opaque
                // white.
                simplePagerTitleView.setNormalColor(Color.parseColor("#81FFFFFF"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and swiping the pager moves the strip
                        // through ViewPagerHelper.bind below.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 20dp width set next, whatever the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                // The activity's context field is named through the outer class because the
                // parameter of the same name hides it.
                indicator.setColors(ContextCompat.getColor(DownloadManagerActivity.this.context, R.color.yxColorWhite));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the strip's selection and underline in step with pager scrolling.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        initIndicator();
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The state adapter may return a fragment restored by the FragmentManager instead of
            // the one from getItem. Storing it keeps the list pointing at the instance actually
            // shown, which the event handler relies on.
            DownloadManagerFragment fragment = (DownloadManagerFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DownloadFinishEvent(DownloadFinishEvent event){
        for (int i = 0;i<fragments.size();i++) {
            fragments.get(i).refreshAdapter();
        }
    }
}
