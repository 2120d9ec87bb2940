// Stand-in for ViewAnimator (com.github.florent37:viewanimator), which no registry serves.
// Only the members the app uses, written from its callers.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a ViewAnimator: the property animations of its views, played together.
 */
public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    /**
     * In this stub, duration and interpolator belong to this one step, and a step that sets
     * neither falls back to the ViewAnimator's. In the library, a builder's duration and
     * interpolator setters pass straight to its ViewAnimator, so they hold for every builder
     * animated together with it.
     */
    private long duration = -1;
    private Interpolator interpolator;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    private AnimationBuilder property(String name, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, name, values));
        }
        return this;
    }

    public AnimationBuilder alpha(float... alpha) {
        return property("alpha", alpha);
    }

    public AnimationBuilder translationY(float... y) {
        return property("translationY", y);
    }

    public AnimationBuilder scale(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    /** Animates the layout height in pixels. */
    public AnimationBuilder height(float... height) {
        for (final View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(height);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params != null) {
                        params.height = (int) (float) (Float) animation.getAnimatedValue();
                        view.setLayoutParams(params);
                    }
                }
            });
            animators.add(animator);
        }
        return this;
    }

    /** Flips the views in around the horizontal axis while fading them in. */
    public AnimationBuilder flipVertical() {
        property("rotationX", 90, -15, 15, 0);
        return property("alpha", 0.25f, 0.5f, 0.75f, 1);
    }

    public AnimationBuilder accelerate() {
        return interpolator(new AccelerateInterpolator());
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Starts a next step that plays after this one. */
    public AnimationBuilder thenAnimate(View... views) {
        return viewAnimator.addAnimationBuilder(views);
    }

    public ViewAnimator onStart(AnimationListener.Start startListener) {
        return viewAnimator.onStart(startListener);
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        return viewAnimator.onStop(stopListener);
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    List<Animator> createAnimators() {
        return animators;
    }

    long getDuration() {
        return duration;
    }

    Interpolator getInterpolator() {
        return interpolator;
    }
}
