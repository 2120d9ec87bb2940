/*
 * Launch task whose only work is calling AppUtils.init() when the dispatcher runs it.
 */
package com.zaltetia.gamecenter.launchtasks;

import com.zaltetia.gamecenter.launchstarter.task.Task;
import com.zaltetia.library_base.utils.AppUtils;

/**
 * 初始化一些其他的
 */
public class initOtherTask extends Task {

    @Override
    public void run() {
        AppUtils.init();
    }
}
