/*
 * Tests inclusive pixel overlap of two rectangles; a 5-wide box at x 0 touches one at x 4.
 */
package com.lorlezo.puzzlegame.collision;

public class RectOverlap {
    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 + w1 - 1 >= x2 && x2 + w2 - 1 >= x1 && y1 + h1 - 1 >= y2 && y2 + h2 - 1 >= y1;
    }
}
