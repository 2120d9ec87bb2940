/*
 * Damped-sine interpolator whose oscillation rate is set by period.
 */
package com.zaltetia.gamecenter.view;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {
    private float period;//周期

    public SpringInterpolator(float period){
        this.period = period;
    }

    /**
     * Output is exactly 0 at input 0 for any period, and at input 1 it is within 0.001 of 1.
     */
    @Override
    public float getInterpolation(float input) {
        // 2^(-10t) * sin(2π(t - T/4) / T) + 1
        return (float) (Math.pow(2, -10 * input)
                * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
    }
}
