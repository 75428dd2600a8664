/*
 * Holds per-piece display state that other code reads and sets: tile position, rotation, several
 * flags, a looping 8-step animation frame and a Fader for fade effects. Frames move through
 * advanceFrame. Fades are started with fadeIn or fadeOut and then stepped through getEffect. The
 * dirty flag is a one-shot signal read through consumeDirty.
 */
package com.lorlezo.puzzlegame.level;

import com.lorlezo.puzzlegame.render.Fader;
import com.lorlezo.puzzlegame.util.RandomUtils;

public class AnimState {
    private int tileX;
    private int tileY;
    private boolean blinking;
    private boolean finished;
    private boolean selected;
    private boolean highlighted;
    private boolean locked;
    private boolean dirty;
    private int rotation;
    private boolean moving;
    private int frame;

    private final Fader effect = new Fader();

    public AnimState() {
        // The starting frame comes from RandomUtils.below(8). After that, advanceFrame keeps the value in
        // 0..7 once it wraps.
        frame = RandomUtils.below(8);
    }

    /**
     * Starts progress at 1 and runs it down to 0 over 15 steps, because Fader negates the speed
     * when fadeIn is true.
     */
    public void fadeIn() {
        effect.start(0, 0, 0, 15, true);
    }

    /**
     * Runs progress up from 0 to 1 over 15 steps.
     */
    public void fadeOut() {
        effect.start(0, 0, 0, 15, false);
    }

    public int getFrame() {
        return frame;
    }

    public int getTileX() {
        return tileX;
    }

    public Fader getEffect() {
        return effect;
    }

    public int getTileY() {
        return tileY;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Cycles through 0..7; for example frame 7 becomes 0.
     */
    public void advanceFrame() {
        frame ++;
        if (frame >= 8) frame = 0;
    }

    public boolean isMoving() {
        return moving;
    }

    /**
     * Returns the flag and clears it, so a setDirty(true) is reported to one caller only; later
     * calls return false until the flag is set again.
     */
    public boolean consumeDirty() {
        boolean result = dirty;
        dirty = false;
        return result;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isBlinking() {
        return blinking;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setTileX(int tileX) {
        this.tileX = tileX;
    }

    public void setTileY(int tileY) {
        this.tileY = tileY;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBlinking(boolean blinking) {
        this.blinking = blinking;
    }
}
