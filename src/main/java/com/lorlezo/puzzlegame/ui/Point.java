package com.lorlezo.puzzlegame.ui;

/**
 * A touch in layout coordinates. blocked marks a touch that is moving rather than going down.
 */
public class Point {
    public int x;
    public int y;
    public boolean blocked;

    public Point(int x, int y, boolean blocked) {
        this.x = x;
        this.y = y;
        this.blocked = blocked;
    }
}
