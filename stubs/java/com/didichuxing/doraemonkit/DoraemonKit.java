// Stand-in for DoraemonKit (com.didichuxing.doraemonkit), which no registry serves; a plain
// debug-panel stand-in so the app's code runs. Only the members the app uses.
package com.didichuxing.doraemonkit;

import android.app.Application;

import com.didichuxing.doraemonkit.kit.IKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug panel entry: keeps the app's own kits and lets each set itself up. The floating panel of
 * the real kit is not drawn here.
 */
public class DoraemonKit {

    private static final List<IKit> kits = new ArrayList<>();

    public static void install(Application app, List<IKit> selfKits) {
        kits.clear();
        if (selfKits != null) {
            kits.addAll(selfKits);
        }
        for (IKit kit : kits) {
            kit.onAppInit(app);
        }
    }
}
