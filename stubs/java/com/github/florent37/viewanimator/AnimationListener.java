// Stand-in for ViewAnimator (com.github.florent37:viewanimator), which no registry serves.
// Only the members the app uses, written from its callers.
package com.github.florent37.viewanimator;

/**
 * Callbacks at the start and the end of a ViewAnimator run.
 */
public interface AnimationListener {

    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
