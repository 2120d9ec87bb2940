// Stand-in for ViewAnimator (com.github.florent37:viewanimator), which no registry serves.
// Only the members the app uses, written from its callers.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Chains property animations: each AnimationBuilder plays its animations together, and the
 * builders play one after the other (thenAnimate).
 */
public class ViewAnimator {

    private static final long DEFAULT_DURATION = 3000;

    private final List<AnimationBuilder> builders = new ArrayList<>();
    private long duration = DEFAULT_DURATION;
    private Interpolator interpolator;
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;
    private AnimatorSet animatorSet;

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    /** Duration of each step that does not set its own. */
    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimator onStart(AnimationListener.Start startListener) {
        this.startListener = startListener;
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        List<Animator> steps = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            AnimatorSet step = new AnimatorSet();
            step.playTogether(builder.createAnimators());
            step.setDuration(builder.getDuration() >= 0 ? builder.getDuration() : duration);
            Interpolator stepInterpolator = builder.getInterpolator() != null ? builder.getInterpolator() : interpolator;
            if (stepInterpolator != null) {
                step.setInterpolator(stepInterpolator);
            }
            steps.add(step);
        }
        animatorSet = new AnimatorSet();
        // In this stub, all steps of a chain sit in this one ViewAnimator and play as one
        // sequential set, so onStart fires when the first step begins and onStop when the last
        // ends, wherever in the chain they were set. In the library, each thenAnimate makes a new
        // ViewAnimator with its own listeners, started when the one before it ends.
        animatorSet.playSequentially(steps);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        animatorSet.start();
        return this;
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
