package com.lorlezo.puzzlegame.render;

public class Primitives {
    private static final Glyph size = new Glyph();
    private static final QuadBuffer rect = new QuadBuffer();

    /**
     * Fills a rectangle with one colour, its parts from 0 to 255 and its alpha from 0 to 1.
     */
    public static void fillRect(int x, int y, int width, int height, float r, float g, float b, float a, Canvas canvas) {
        size.width = width;
        size.height = height;
        rect.setGlyph(size);
        canvas.setColor(r, g, b, a);
        canvas.draw(rect, x, y);
    }
}
