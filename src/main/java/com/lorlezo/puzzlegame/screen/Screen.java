package com.lorlezo.puzzlegame.screen;

import com.lorlezo.puzzlegame.core.AudioManager;
import com.lorlezo.puzzlegame.crashreport.CrashReportException;
import com.lorlezo.puzzlegame.data.ScreenState;
import com.lorlezo.puzzlegame.engine.GameContext;
import com.lorlezo.puzzlegame.level.LevelMap;
import com.lorlezo.puzzlegame.level.Settings;
import com.lorlezo.puzzlegame.render.Bounds;
import com.lorlezo.puzzlegame.render.Canvas;
import com.lorlezo.puzzlegame.render.FontRenderer;
import com.lorlezo.puzzlegame.render.Primitives;
import com.lorlezo.puzzlegame.render.QuadBuffer;
import com.lorlezo.puzzlegame.render.TextureAtlas;
import com.lorlezo.puzzlegame.ui.Button;
import com.lorlezo.puzzlegame.ui.DialogRenderer;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * The base of every screen: the shared objects it draws with, and the overlay drawn over each
 * frame (queued text, the dialog, the fade and the fps figure).
 */
public abstract class Screen {
    protected final GameContext context;
    protected final Canvas canvas;
    protected final float scaleX, scaleY;
    protected final ScreenState session;
    protected final Settings settings;
    protected final TextureAtlas textures;
    protected final FontRenderer fonts;
    protected final DialogRenderer dialog;
    protected final AudioManager audio;
    protected final Bounds textBounds = new Bounds();
    protected QuadBuffer background;
    protected QuadBuffer[] tileImages;
    protected int screenState;
    public long fps;

    private final boolean showFps;
    private final Bounds fpsBounds = new Bounds(0, 0, 480, 40);

    public Screen(GameContext context, Canvas canvas, float scaleX, float scaleY, boolean showFps) {
        this.context = context;
        this.canvas = canvas;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.showFps = showFps;
        session = context.getScreenState();
        settings = context.getSettings();
        textures = context.getLoader();
        fonts = context.getFontRenderer();
        dialog = context.getDialogRenderer();
        audio = context.getAudio();
    }

    public abstract void update();

    public abstract void draw(GL10 gl);

    public abstract void reset();

    public void drawOverlay(GL10 gl) {
        fonts.flushQueue();
        if (dialog.visible) {
            dialog.draw(canvas);
        }
        // The fader's progress is how dark the screen is: 1 black, 0 clear.
        float shade = session.getFader().progress;
        if (shade > 0) {
            Primitives.fillRect(0, 0, 480, 800, 0, 0, 0, shade, canvas);
        }
        if (showFps) {
            fonts.queueText(0, 1, fps + " fps", 20, fpsBounds, 2, 0, 0.0f, null);
            fonts.flushQueue();
        }
    }

    /**
     * A disabled button shows its other image when it has one.
     */
    protected void drawButton(Button button) {
        canvas.draw(button.disabled && button.altImage != null ? button.altImage : button.image, button.x, button.y);
    }

    /**
     * Reads a stage of the given piece-count index; the stages shipped repeat in turn, so every
     * stage number has a board.
     */
    protected LevelMap loadLevel(int level, int stage) throws IOException, CrashReportException {
        String folder = "levels/" + (level + 4);
        int shipped = context.getAppContext().getAssets().list(folder).length;
        String text = context.getStorage().readAsset(folder + "/" + ((stage - 1) % shipped + 1) + ".txt");
        return new LevelMap(text, stage);
    }
}
