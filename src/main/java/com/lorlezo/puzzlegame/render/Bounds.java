/*
 * A mutable rectangle in layout units: its x and y position, then its width and height.
 */
package com.lorlezo.puzzlegame.render;

public class Bounds {
    public int x;
    public int y;
    public int width;
    public int height;

    public Bounds() {
    }

    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
