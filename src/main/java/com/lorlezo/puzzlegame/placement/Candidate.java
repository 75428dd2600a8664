/*
 * Mutable holder of an origin, a drag position and a dragging flag; every coordinate starts at
 * -500.
 */
package com.lorlezo.puzzlegame.placement;

public class Candidate {
    public int originX;
    public int originY;
    public int dragX;
    public int dragY;
    public boolean dragging;

    public Candidate() {
        originX = -500;
        originY = -500;
        dragX = originX;
        dragY = originY;
    }

    @Override
    public String toString() {
        return originX + ":" + originY;
    }

}
