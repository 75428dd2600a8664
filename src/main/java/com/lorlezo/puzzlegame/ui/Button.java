package com.lorlezo.puzzlegame.ui;

import com.lorlezo.puzzlegame.render.QuadBuffer;
import com.lorlezo.puzzlegame.render.TextureAtlas;

/**
 * An image at x, y that takes its size from the image. altImage is its other look, such as the
 * disabled one.
 */
public class Button {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean disabled;
    public final QuadBuffer image;
    public final QuadBuffer altImage;

    public Button(String image, TextureAtlas loader) {
        this(image, null, loader);
    }

    public Button(String image, String altImage, TextureAtlas loader) {
        this.image = loader.load(image, true);
        this.altImage = altImage == null ? null : loader.load(altImage, true);
        width = this.image.width;
        height = this.image.height;
    }
}
