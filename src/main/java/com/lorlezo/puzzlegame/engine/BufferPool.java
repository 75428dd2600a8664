package com.lorlezo.puzzlegame.engine;

import com.lorlezo.puzzlegame.storage.SettingsStore;

import javax.microedition.khronos.opengles.GL11;

/**
 * Built once and handed on to the texture atlas; it keeps what it was built with.
 */
public class BufferPool {
    private final SettingsStore store;
    private final GL11 gl;

    public BufferPool(SettingsStore store, GL11 gl) {
        this.store = store;
        this.gl = gl;
    }
}
