/*
 * Stand-in for com.plattysoft.leonids.ParticleSystem of the Leonids particle library, which is not
 * served. It keeps its settings and emits nothing visible: a one-shot only marks it running for
 * the particles' time to live, as the real system runs until its last particle dies.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

public class ParticleSystem {

    private final ViewGroup parentView;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;

    private float minRotationSpeed;
    private float maxRotationSpeed;
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;
    private float acceleration;
    private int accelerationAngle;

    private View emitter;
    private int emittedParticles;
    private long runningUntil;

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this.parentView = parentView;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        this((ViewGroup) activity.findViewById(android.R.id.content), maxParticles, drawable, timeToLive);
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public boolean isRunning() {
        return SystemClock.uptimeMillis() < runningUntil;
    }

    public void oneShot(View emitter, int numParticles) {
        this.emitter = emitter;
        this.emittedParticles = Math.min(numParticles, maxParticles);
        this.runningUntil = SystemClock.uptimeMillis() + timeToLive;
    }
}
