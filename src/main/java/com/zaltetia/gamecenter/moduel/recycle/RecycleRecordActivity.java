/*
 * Shows the logged-in user's recycle records on four swipeable pages, one per entry in titles,
 * each a RecycleRecordFragment built from its position. A MagicIndicator tab strip is bound to the
 * ViewPager. start sends logged-out users to phone login instead of opening the screen, and its
 * Type extra picks the first page shown. The adapter keeps each page fragment in a map keyed by
 * position. The CancleOrderEvent subscriber forwards cancellations posted by the details screen to
 * every fragment in that map.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.CancleOrderEvent;
import com.zaltetia.gamecenter.moduel.recycle.fragment.RecycleRecordFragment;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.view.ScaleTransitionPagerTitleView;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.HashMap;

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

/**
 * 说明：回收记录
 *
 */
public class RecycleRecordActivity extends AppBaseActivity {

    /**
     * Their count sets both the pager's page count and the indicator's tab count. A title's index
     * is the position passed to RecycleRecordFragment.newInstance.
     */
    private static final String[] titles = {"全部","审核中","已完成","已取消"};

    /**
     * type is the index of the page to open, 0 to 3 for the four titles.
     */
    public static void start(Context context, int type) {
        if(!UserUtils.isLoggedIn()){
            IntentUtils.startPhoneLoginDefault(context);
            return;
        }
        Intent intent = new Intent(context, RecycleRecordActivity.class);
        intent.putExtra("Type", type);
        context.startActivity(intent);
    }

    private YxCommonTitleBar titleBar;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycle_activity_recycle_record);

        setMainStatusBar();
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        // Defaults to page 0, 全部, when no Type extra is given.
        type = getIntent().getIntExtra("Type", 0);
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        // The pager needs its adapter before setCurrentItem. ViewPager clamps a type outside 0 to
        // 3 to the nearest page.
        initPager();

        viewPager.setCurrentItem(type);
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the four titles evenly across the width of the strip.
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
                simplePagerTitleView.setNormalColor(Color.parseColor("#81FFFFFF"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setTextSize(16);
                // A tap on a title moves the pager. ViewPagerHelper.bind below keeps the indicator
                // in step when the user swipes.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 20 dp line, 2 dp high with 1 dp rounding and a 4 dp
                // offset, rather than one sized to the title text.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 1));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 20));
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                linePagerIndicator.setYOffset(UIUtil.dip2px(context, 4));

                linePagerIndicator.setColors(ContextCompat.getColor(RecycleRecordActivity.this.context, R.color.yxColorWhite));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Keyed by position as a String. getItem and instantiateItem fill it, so cancel events reach
     * the same fragment instances the pager shows, restored ones included.
     */
    private HashMap<String,RecycleRecordFragment> fragments = new HashMap<>();

    private void initPager() {
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        initIndicator();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CancleOrderEvent(CancleOrderEvent orderEvent){
        if(orderEvent == null || orderEvent.getOrderListModel() == null || orderEvent.getPosition() < 0){
            return;
        }
        
        // Visits every cached fragment, whatever position key getItem stored it under. The null
        // check skips empty entries.
        for (RecycleRecordFragment fragment : fragments.values()) {
            if (fragment != null){
                fragment.onCancelOrderEvent(orderEvent);
            }
        }
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment for this position, and creates and caches one on first
            // use.
            RecycleRecordFragment recycleRecordFragment = fragments.get(String.valueOf(position));
            if (recycleRecordFragment == null) {
                recycleRecordFragment = RecycleRecordFragment.newInstance(position);
                fragments.put(String.valueOf(position), recycleRecordFragment);
            }
            return recycleRecordFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state without calling
            // getItem. Overwriting the entry here replaces any instance getItem cached for this
            // position.
            Object fragment = super.instantiateItem(container, position);
            fragments.put(String.valueOf(position), (RecycleRecordFragment) fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull View container, int position, @NonNull Object object) {

        }

        @Override
        public int getCount() {
            return titles.length;
        }

        // Fragments are cached in the map, so pages are never destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the same titles array as the indicator, so position must be 0 to 3.
            return titles[position];
        }
    }
}
