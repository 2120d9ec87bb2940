/*
 * Launch task that installs the DoraemonKit debug panel with one custom kit, EnvSwitchKit, in its
 * tool list.
 */
package com.zaltetia.gamecenter.launchtasks;

import android.app.Application;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.didichuxing.doraemonkit.kit.IKit;
import com.zaltetia.gamecenter.launchstarter.task.Task;
import com.zaltetia.gamecenter.view.kit.EnvSwitchKit;

import java.util.ArrayList;
import java.util.List;

public class initDoraemonKitTask extends Task{

    @Override
    public void run() {
        List<IKit> kits = new ArrayList<>();
        kits.add(new EnvSwitchKit());
        // The cast requires mContext to be the Application instance.
        DoraemonKit.install((Application)mContext, kits);
    }
}
