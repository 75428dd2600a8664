package com.lorlezo.puzzlegame.engine;

import com.lorlezo.puzzlegame.render.TextureAtlas;

/**
 * Built once and handed on to the data source; it keeps what it was built with.
 */
public class SpriteLoader {
    private final TextureAtlas atlas;

    public SpriteLoader(TextureAtlas atlas) {
        this.atlas = atlas;
    }
}
