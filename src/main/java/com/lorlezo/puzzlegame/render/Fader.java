/*
 * Moves progress in a straight line between 0 and 1 by the per-step speed set in start, clamping
 * at the far end and marking finished. A fade-in runs from 1 down to 0, and a fade-out runs from 0
 * up to 1.
 */
package com.lorlezo.puzzlegame.render;

public class Fader {
    public float posX;
    public float posY;
    public float posZ;

    public float progress;
    private float speed;
    private boolean finished;

    public void step() {
        progress += speed;
        if (speed < 0 && progress < 0) {
            progress = 0;
            finished = true;
        } else if (speed > 0 && progress > 1.0f) {
            progress = 1;
            finished = true;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void start(float px, float py, float pz, float duration, boolean fadeIn) {
        posX = px;
        posY = py;
        posZ = pz;
        progress = fadeIn ? 1 : 0;
        speed = 1;
        // Speed is the reciprocal of the duration in steps; for example 15 gives about 0.0667 per
        // step, and a duration of 0 gives infinite speed, which finishes on the first step.
        speed = (1 / duration);
        speed *= fadeIn ? -1 : 1;

        finished = false;
    }
}
