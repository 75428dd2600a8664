package com.lorlezo.puzzlegame.render;

/**
 * A rectangle of a texture: its pixel place and size, its texture coordinates from 0 to 1 and the
 * GL name of the texture.
 */
public class Glyph {
    public int x;
    public int y;
    public int width;
    public int height;
    public float coordX1;
    public float coordY1;
    public float coordX2;
    public float coordY2;
    public int atlasId;
}
