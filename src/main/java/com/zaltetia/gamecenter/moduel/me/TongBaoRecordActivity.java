/*
 * Shows coin records in a ViewPager of tabs with a MagicIndicator strip above it. The "type" extra
 * passed to start picks the mode: 1 retitles the screen as balance details, and anything else,
 * including the default 0, keeps the plain record view. In mode 0 a third 未激活通宝 tab is added when
 * the account's frozen amount is above 0. The pager adapter and the indicator adapter both read
 * tabTitles for count and labels, so it must be final before initViews runs. Each page is a
 * TongBaoRecordFragment built from the mode and the tab position.
 */
package com.zaltetia.gamecenter.moduel.me;

import android.content.Context;
import android.content.Intent;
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
import com.zaltetia.gamecenter.moduel.me.fragment.TongBaoRecordFragment;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.view.ScaleTransitionPagerTitleView;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * 通宝记录
 */
public class TongBaoRecordActivity extends AppBaseActivity {

    private YxCommonTitleBar titleBar;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Base tabs are 支出 and 收入; onCreate may replace the array with a longer one.
     */
    private String[] tabTitles = new String[]{
            "支出",
            "收入"
    };


    /**
     * Filled from the "type" extra; 1 changes the title and makes getItem pass true as the
     * fragment's first argument.
     */
    private int recordType = 0;

    public static void start(Context context, int recordType) {
        Intent intent = new Intent(context, TongBaoRecordActivity.class);
        // The key must match the one readIntent reads.
        intent.putExtra("type", recordType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_bao_record);

        readIntent();
        setMainStatusBar();
        // 有未激活通宝时增加对应的标签页
        if (recordType == 0 && UserUtils.getAccountInfo().getFreezeAmount() > 0) {
            // The titles are copied into an ArrayList because Arrays.asList gives a fixed-size
            // list that cannot take add.
            List<String> titleList = new ArrayList<>(Arrays.asList(tabTitles));
            titleList.add("未激活通宝");
            tabTitles = titleList.toArray(new String[0]);
        }
        // Called only after the tab list is settled, since both adapters size themselves from it.
        initViews();
    }

    private void readIntent() {
        recordType = getIntent().getIntExtra("type", 0);
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(v -> onBackPressed());
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        initPager();
        if(recordType == 1){
            titleBar.setTitle("余额明细");
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // A new title is built per index; tapping it moves the pager to that index, and
                // ViewPagerHelper.bind moves the strip when the pager is swiped.
                SimplePagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
                pagerTitleView.setText(tabTitles[index]);
                // Unselected titles use translucent white and the selected one opaque white.
                pagerTitleView.setNormalColor(Color.parseColor("#81FFFFFF"));
                pagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                pagerTitleView.setTextSize(16);
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                // The line is 20 dp wide, 2 dp high, offset 4 dp, with 1 dp rounded corners, all
                // converted to pixels.
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 20.0));
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                linePagerIndicator.setYOffset(UIUtil.dip2px(context, 4.0));
                // The colour is looked up with the activity's own context field, not the
                // navigator's context parameter.
                linePagerIndicator.setColors(ContextCompat.getColor(TongBaoRecordActivity.this.context, R.color.yxColorWhite));
                return linePagerIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initPager() {
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // The pager gets its adapter before initIndicator binds the strip to it.
        viewPager.setAdapter(pagerAdapter);
        initIndicator();
    }

    /**
     * FragmentStatePagerAdapter calls getItem when a page needs a new fragment, so each tab's
     * fragment is built then from recordType and the position.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TongBaoRecordFragment.newInstance(recordType == 1, position);
        }


        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
