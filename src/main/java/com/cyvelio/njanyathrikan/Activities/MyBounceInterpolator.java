package com.cyvelio.njanyathrikan.Activities;

import android.view.animation.Interpolator;

/**
 * A damped bounce: overshoots the end value and settles on it. amplitude sets how long the bounce
 * lasts, frequency how many swings it makes.
 */
public class MyBounceInterpolator implements Interpolator {
    private final double mAmplitude;
    private final double mFrequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
