/*
 * Base fragment that adds click-agent events and Umeng page tracking, but only for five
 * home-screen fragments identified by comparing currentClassName with their simple names. onCreate
 * records one event per creation, and onResume and onPause open and close the Umeng page for the
 * same five fragments. The remaining overrides only call super.
 */
package com.zaltetia.gamecenter.base;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeIncomeFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeKaifuFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeNewFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeRecycleFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.MeNewFragment;
import com.zaltetia.gamecenter.utils.TgyclickAgent;
import com.zaltetia.library_base.base.YxBaseFragment;

public class AppBaseFragment extends YxBaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same five-name check is repeated in onCreate, onResume and onPause; adding a tracked
        // fragment means updating all three so the event, page start and page end stay consistent.
        if (currentClassName.equals(HomeNewFragment.class.getSimpleName())
                || currentClassName.equals(HomeKaifuFragment.class.getSimpleName())
                || currentClassName.equals(HomeRecycleFragment.class.getSimpleName())
                || currentClassName.equals(HomeIncomeFragment.class.getSimpleName())
                || currentClassName.equals(MeNewFragment.class.getSimpleName())) {
            TgyclickAgent.getInstance().recordEvent(currentClassName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentClassName.equals(HomeNewFragment.class.getSimpleName())
                || currentClassName.equals(HomeKaifuFragment.class.getSimpleName())
                || currentClassName.equals(HomeRecycleFragment.class.getSimpleName())
                || currentClassName.equals(HomeIncomeFragment.class.getSimpleName())
                || currentClassName.equals(MeNewFragment.class.getSimpleName())) {
            // Each page started here is ended in onPause under the identical five-name condition.
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentClassName.equals(HomeNewFragment.class.getSimpleName())
                || currentClassName.equals(HomeKaifuFragment.class.getSimpleName())
                || currentClassName.equals(HomeRecycleFragment.class.getSimpleName())
                || currentClassName.equals(HomeIncomeFragment.class.getSimpleName())
                || currentClassName.equals(MeNewFragment.class.getSimpleName())) {
            MobclickAgent.onPageEnd(currentClassName);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
