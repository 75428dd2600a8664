package com.lorlezo.puzzlegame.engine;

import com.lorlezo.puzzlegame.render.ListRegistry;
import com.lorlezo.puzzlegame.storage.AssetTextReader;

/**
 * Built once and kept in the context; it keeps what it was built with.
 */
public class DataSource {
    private final AssetTextReader reader;
    private final ListRegistry registry;
    private final SpriteLoader spriteLoader;

    public DataSource(AssetTextReader reader, ListRegistry registry, SpriteLoader spriteLoader) {
        this.reader = reader;
        this.registry = registry;
        this.spriteLoader = spriteLoader;
    }
}
