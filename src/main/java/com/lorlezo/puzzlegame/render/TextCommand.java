package com.lorlezo.puzzlegame.render;

/**
 * A queued text. The bounds are copied, since callers reuse one Bounds for several texts before
 * the queue is flushed.
 */
public class TextCommand {
    public final int fontIndex;
    public final int colorIndex;
    public final String text;
    public final int size;
    public final Bounds bounds;
    public final int hAlign;
    public final int vAlign;
    public final float alpha;
    public final Bounds clip;

    public TextCommand(int fontIndex, int colorIndex, String text, int size, Bounds bounds, int hAlign, int vAlign, float alpha, Bounds clip) {
        this.fontIndex = fontIndex;
        this.colorIndex = colorIndex;
        this.text = text;
        this.size = size;
        this.bounds = new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.alpha = alpha;
        this.clip = clip;
    }
}
