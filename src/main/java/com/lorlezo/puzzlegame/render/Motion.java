/*
 * Abstract base holding an active flag, a 2D velocity and a lifetime.
 */
package com.lorlezo.puzzlegame.render;

public abstract class Motion {
    public boolean active;
    public double velocityX;
    public double velocityY;
    public int lifetime;
}
