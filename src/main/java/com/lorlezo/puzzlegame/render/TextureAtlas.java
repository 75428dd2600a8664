/*
 * Caches one QuadBuffer per asset path, so every later load of that path returns the same object,
 * whatever value of smooth it passes.
 */
package com.lorlezo.puzzlegame.render;

import android.graphics.BitmapFactory;

import com.lorlezo.puzzlegame.engine.BufferPool;
import com.lorlezo.puzzlegame.storage.SettingsStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads each image asset once as a texture and hands out a QuadBuffer of its full size.
 */
public class TextureAtlas {
    private final SettingsStore store;
    private final BufferPool bufferPool;
    private final TextureLoader loader;
    private final Map<String, QuadBuffer> images = new HashMap<>();

    public TextureAtlas(SettingsStore store, BufferPool bufferPool, TextureLoader loader) {
        this.store = store;
        this.bufferPool = bufferPool;
        this.loader = loader;
    }

    public QuadBuffer load(String path, boolean smooth) {
        QuadBuffer image = images.get(path);
        if (image != null) {
            return image;
        }
        try {
            BitmapFactory.Options size = new BitmapFactory.Options();
            // A bounds-only decode gives the pixel size without building a bitmap; the asset is
            // then opened again for TextureLoader, which decodes and closes that second stream.
            size.inJustDecodeBounds = true;
            InputStream stream = store.getAssets().open(path);
            BitmapFactory.decodeStream(stream, null, size);
            stream.close();

            Glyph glyph = new Glyph();
            glyph.width = size.outWidth;
            glyph.height = size.outHeight;
            // coordX1 and coordY1 stay 0, so the texture coordinates cover the whole image.
            glyph.coordX2 = 1;
            glyph.coordY2 = 1;
            glyph.atlasId = loader.loadTexture(store.getAssets().open(path), smooth);
            image = new QuadBuffer(glyph);
        } catch (IOException e) {
            throw new RuntimeException("Cannot load " + path, e);
        }
        // Reached only on success, so a path that fails is tried again on its next load.
        images.put(path, image);
        return image;
    }
}
