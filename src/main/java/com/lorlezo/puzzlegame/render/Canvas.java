package com.lorlezo.puzzlegame.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Draws QuadBuffers as textured triangle strips in layout coordinates. A colour, opacity or alpha
 * that is set applies to the next draw only; after it, quads are drawn white and fully shown.
 */
public class Canvas {
    private final GL11 gl;
    // Holds the 12 vertex floats of a quad and, from float 12, its 8 texture coordinates.
    private final FloatBuffer buffer;
    private int originX, originY;
    private float red, green, blue, opacity, alpha;

    public Canvas(int bufferSize, GL11 gl) {
        this.gl = gl;
        buffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        resetColor();
    }

    private void resetColor() {
        red = green = blue = 255;
        opacity = 1;
        alpha = 0;
    }

    public void begin() {
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        resetColor();
    }

    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    /**
     * r, g and b run from 0 to 255, a from 0 (clear) to 1 (opaque).
     */
    public void setColor(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        opacity = a;
    }

    /**
     * 0 shows the quad fully, 1 hides it.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * A quad without a texture (atlas id 0) is filled with the colour alone.
     */
    public void draw(QuadBuffer quad, int x, int y) {
        if (quad.getAtlasId() == 0) {
            gl.glDisable(GL10.GL_TEXTURE_2D);
        } else {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, quad.getAtlasId());
        }
        gl.glColor4f(red / 255, green / 255, blue / 255, opacity * (1 - alpha));
        buffer.clear();
        buffer.put(quad.vertices).put(quad.texCoords);
        buffer.position(0);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buffer);
        buffer.position(12);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer);
        gl.glPushMatrix();
        gl.glTranslatef(originX + x, originY + y, 0);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
        resetColor();
    }

    /**
     * Limits drawing to a rectangle of the layout, turned into window pixels through the current
     * scale and viewport.
     */
    public void setClip(int x, int y, int width, int height) {
        float[] matrix = new float[16];
        int[] viewport = new int[4];
        gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, matrix, 0);
        gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor((int) (x * matrix[0]), (int) (viewport[3] - (y + height) * matrix[5]),
                (int) (width * matrix[0]), (int) (height * matrix[5]));
    }

    public void clearClip() {
        gl.glDisable(GL10.GL_SCISSOR_TEST);
    }
}
