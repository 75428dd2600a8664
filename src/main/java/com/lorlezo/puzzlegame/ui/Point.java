package com.lorlezo.puzzlegame.ui;

/**
 * A touch in layout coordinates. dragging marks a touch that is moving rather than going down.
 */
public class Point {
    public int x;
    public int y;
    public boolean dragging;

    public Point(int x, int y, boolean dragging) {
        this.x = x;
        this.y = y;
        this.dragging = dragging;
    }
}
