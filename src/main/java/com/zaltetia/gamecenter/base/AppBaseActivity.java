/*
 * Base activity that hooks every subclass into EventBus, Umeng page analytics, the JPush lifecycle
 * and the app's click agent. It registers with EventBus in onCreate and unregisters in onDestroy,
 * and isRegistered checks prevent double registration. MainActivity is left out of the per-page
 * event and the page start/end tracking by comparing simple class names.
 */
package com.zaltetia.gamecenter.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.zaltetia.gamecenter.bean.event.TestEvent;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.utils.TgyclickAgent;
import com.zaltetia.library_base.base.YxBaseActivity;
import com.zaltetia.library_base.utils.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppBaseActivity extends YxBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // currentClassName comes from the base class; the event is recorded once per creation, not
        // on every resume.
        if (!MainActivity.class.getSimpleName().equals(currentClassName)) {
            TgyclickAgent.getInstance().recordEvent(currentClassName);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (!MainActivity.class.getSimpleName().equals(currentClassName)) {
            // onPageStart here and onPageEnd in onPause use the same condition so that Umeng page
            // sessions stay paired.
            MobclickAgent.onPageStart(currentClassName);
        }
        JPushInterface.onResume(this);

        TgyclickAgent.getInstance().start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (!MainActivity.class.getSimpleName().equals(currentClassName)) {
            MobclickAgent.onPageEnd(currentClassName);
        }
        JPushInterface.onPause(this);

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
    protected void onDestroy() {
        // 隐藏键盘
        KeyboardUtils.hideSoftInput(activity);
        super.onDestroy();

        //注销EventBus
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 测试事件总线
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TestEvent(TestEvent busTestModel) {

    }
}
