// Stand-in for DoraemonKit (com.didichuxing.doraemonkit), which no registry serves; a plain
// debug-panel stand-in so the app's code runs. Only the members the app uses.
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

/**
 * One tool of the debug panel.
 */
public interface IKit {
    /** The panel group the kit belongs to. */
    int getCategory();

    /** String resource of the kit's name. */
    int getName();

    /** Drawable resource of the kit's icon. */
    int getIcon();

    /** Runs the kit when its entry is tapped. */
    void onClick(Context context);

    /** Called once when the panel is installed. */
    void onAppInit(Context context);
}
