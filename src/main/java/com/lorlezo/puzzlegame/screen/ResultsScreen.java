/*
 * Shows the credit lines over the session's background, dimmed by a half-transparent black fill.
 * It leaves on a tap or the back key, but only once no fade is running.
 */
package com.lorlezo.puzzlegame.screen;

import com.lorlezo.puzzlegame.engine.GameContext;
import com.lorlezo.puzzlegame.placement.Candidate;
import com.lorlezo.puzzlegame.render.Canvas;
import com.lorlezo.puzzlegame.render.Fader;
import com.lorlezo.puzzlegame.render.Primitives;

import javax.microedition.khronos.opengles.GL10;

/**
 * The credits, opened from the options screen. A tap or the back key fades out to the options.
 * screenState 0 is the fade-in, 1 is idle and 2 is the fade-out.
 */
public class ResultsScreen extends Screen {
    private final String credits;

    public ResultsScreen(GameContext gc, Canvas canvas, float scaleX, float scaleY) {
        super(gc, canvas, scaleX, scaleY, true);
        // The background is picked at construction, from the index the session holds at that
        // moment.
        background = textures.load("gfx/tiles/background_" + session.getBackgroundIndex() + ".png", true);
        credits = Strings.translate("Credits") + "\n\n" + Strings.translate("Game design and programming") + "\n"
                + Strings.translate("Font: DejaVu Sans") + "\n\n" + Strings.translate("Tap the screen to go back.");
    }

    @Override
    public void update() {
        Candidate candidate = context.getInputQueue().drainMerged();
        Fader transition = session.getFader();
        // While a fade runs, the drained input is dropped and isBackPressed is not read. A back
        // press made during the fade-in therefore stays set and starts the fade-out on the next
        // frame after the fade-in ends.
        if (!transition.isFinished()) {
            transition.step();
            if (transition.isFinished()) {
                if (screenState == 2) {
                    session.setScreen(4);
                } else {
                    screenState = 1;
                }
            }
        } else if (session.isBackPressed() || (!candidate.dragging && candidate.originX != -500)) {
            screenState = 2;
            session.fadeOut();
        }
    }

    @Override
    public void draw(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        gl.glScalef(scaleX, scaleY, 0);
        canvas.begin();
        canvas.setOrigin(0, 0);
        canvas.draw(background, 0, 0);
        Primitives.fillRect(0, 0, 480, 800, 0.0f, 0.0f, 0.0f, 0.5f, canvas);
        textBounds.x = 5;
        textBounds.y = 200;
        textBounds.width = 470;
        textBounds.height = 400;
        // Queued only; the text is drawn when drawOverlay flushes the font queue, on top of the
        // dim fill.
        fonts.queueText(0, 1, credits, 20, textBounds, 1, 1, 0.0f, null);
    }

    @Override
    public void reset() {
        session.fadeIn();
        // Restarts the fade-in on each call, so taps and the back key wait until it ends.
        screenState = 0;
    }
}
