/*
 * Holds one textured quad as 4 vertices of x, y and z plus 4 texture coordinate pairs, sized and
 * mapped from a Glyph; FontRenderer reuses a single instance, resetting it for every glyph it
 * draws.
 */
package com.lorlezo.puzzlegame.render;

public class QuadBuffer {
    public final float[] vertices;
    public final float[] texCoords;
    public int width;
    public int height;
    public boolean visible;
    private int atlasId;

    public QuadBuffer() {
        vertices = new float[12];
        texCoords = new float[8];
    }

    public QuadBuffer(Glyph glyph) {
        this();
        setGlyph(glyph);
    }

    public int getAtlasId() {
        return atlasId;
    }

    public void setGlyph(Glyph glyph) {
        width = glyph.width;
        height = glyph.height;

        // Only the width and height entries are written, and vertex 0 and every z stay 0, giving
        // corners (0,0), (w,0), (0,h) and (w,h) in that order.
        vertices[3] = width;
        vertices[7] = height;
        vertices[9] = width;
        vertices[10] = height;

        // The texture corners follow the same order, so the glyph's coordinate rectangle maps onto
        // the quad without flipping.
        texCoords[0] = glyph.coordX1;
        texCoords[1] = glyph.coordY1;
        texCoords[2] = glyph.coordX2;
        texCoords[3] = glyph.coordY1;
        texCoords[4] = glyph.coordX1;
        texCoords[5] = glyph.coordY2;
        texCoords[6] = glyph.coordX2;
        texCoords[7] = glyph.coordY2;

        atlasId = glyph.atlasId;
    }
}
