/*
 * A Motion that also carries an image and public x, y and z values set at construction.
 */
package com.lorlezo.puzzlegame.render;

public class Sprite extends Motion {
    public QuadBuffer image;
    public int x;
    public int y;
    public int z;

    public Sprite(QuadBuffer image, int x, int y, int z) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
