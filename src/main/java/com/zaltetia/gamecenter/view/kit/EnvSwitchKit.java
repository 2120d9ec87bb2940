/*
 * Supplies a debug-panel entry whose tap opens DebugActivity; the panel reads its label and icon
 * as resource ids from getName and getIcon, and calls onClick when the entry is tapped.
 */
package com.zaltetia.gamecenter.view.kit;

import android.content.Context;
import android.content.Intent;

import com.didichuxing.doraemonkit.kit.IKit;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.moduel.common.DebugActivity;

/**
 * 控制台显示环境入口
 */
public class EnvSwitchKit implements IKit {
    @Override
    public void onClick(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onAppInit(Context context) {

    }

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public int getName() {
        return R.string.yx_str_env_switch;
    }

    @Override
    public int getIcon() {
        return R.drawable.me_icon_item_net;
    }
}
