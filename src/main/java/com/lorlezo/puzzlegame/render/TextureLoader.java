package com.lorlezo.puzzlegame.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class TextureLoader {
    private final GL11 gl;

    public TextureLoader(GL11 gl) {
        this.gl = gl;
    }

    /**
     * Decodes the PNG stream into a new texture and returns its GL name; the stream is closed.
     * Smooth textures filter linearly, the others take the nearest texel.
     */
    public int loadTexture(InputStream stream, boolean smooth) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        stream.close();
        if (bitmap == null) {
            throw new IOException("Not an image");
        }
        int[] names = new int[1];
        gl.glGenTextures(1, names, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);
        int filter = smooth ? GL10.GL_LINEAR : GL10.GL_NEAREST;
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        return names[0];
    }
}
