/*
 * Shows an options menu of six buttons over the dimmed background. The sound and difficulty
 * buttons change settings at once, and the other four leave through a fade-out. nextScreen does
 * double duty: 0 means fading in, 1 means idle, and 2 to 5 name the fade-out in progress.
 * updateFade maps that value to a session screen id when the fader finishes. update reads the
 * buttons only while the fader is finished, and reset starts the fade-in.
 */
package com.lorlezo.puzzlegame.screen;

import com.lorlezo.puzzlegame.collision.PieceCollision;
import com.lorlezo.puzzlegame.core.AudioManager;
import com.lorlezo.puzzlegame.engine.GameContext;
import com.lorlezo.puzzlegame.placement.Candidate;
import com.lorlezo.puzzlegame.ui.Button;
import com.lorlezo.puzzlegame.ui.Point;
import com.lorlezo.puzzlegame.render.Canvas;
import com.lorlezo.puzzlegame.render.Fader;
import com.lorlezo.puzzlegame.render.Primitives;
import com.lorlezo.puzzlegame.render.QuadBuffer;

import javax.microedition.khronos.opengles.GL10;

public class OptionsScreen extends Screen {
    private final QuadBuffer optionsImage;
    private final Button soundButton;
    private final Button difficultyButton;
    private final Button howToPlayButton;
    private final Button backButton;
    private final Button creditsButton;
    private final Button helpButton;

    /**
     * Destinations: 2 (help) leads to screen 6, 3 (credits) to 7, 4 (back) to 1 and 5 (how to
     * play) to 5.
     */
    private int nextScreen;
    private int cooldownTicks;

    public OptionsScreen(GameContext gc, Canvas canvas, float scaleX, float scaleY) {
        super(gc, canvas, scaleX, scaleY, true);
        background = textures.load("gfx/tiles/background_" + session.getBackgroundIndex() + ".png", true);
        optionsImage = textures.load("gfx/options_screen/options_image.png", true);
        // Fills the inherited tileImages array with the nine textures colour_0 to colour_8.
        tileImages = new QuadBuffer[9];
        for (int loop = 0; loop < tileImages.length; loop++) {
            tileImages[loop] = textures.load("gfx/tiles/colour_" + loop + ".png", true);
        }
        // draw chooses between this button's image and altImage from the settings, so the button
        // keeps no on/off state of its own.
        soundButton = new Button("gfx/options_screen/sound_on_button.png",
            "gfx/options_screen/sound_off_button.png", gc.getLoader());
        soundButton.x = 137;
        soundButton.y = 255;
        difficultyButton = new Button("gfx/options_screen/easy_mode_button.png", "gfx/options_screen/hard_mode_button.png", gc.getLoader());
        difficultyButton.x = 137;
        difficultyButton.y = 375;
        howToPlayButton = new Button("gfx/options_screen/how_to_play_button.png", gc.getLoader());
        howToPlayButton.x = 137;
        howToPlayButton.y = 495;
        backButton = new Button("gfx/title_screen/back_button.png", gc.getLoader());
        backButton.x = 137;
        backButton.y = 615;
        creditsButton = new Button("gfx/options_screen/credits_button.png", gc.getLoader());
        creditsButton.x = 5;
        creditsButton.y = 730;
        helpButton = new Button("gfx/options_screen/help_button.png", gc.getLoader());
        helpButton.x = 410;
        helpButton.y = 730;
    }

    /**
     * Called every tick while the fader runs. When the fade finishes, a value of 0 becomes 1 and
     * values 2 to 5 apply their destination. A value of 1 changes nothing.
     */
    private void updateFade() {
        Fader transition = session.getFader();
        transition.step();
        if (transition.isFinished()) {
            if (nextScreen == 0) {
                nextScreen = 1;
            } else if (nextScreen == 4) {
                session.setScreen(1);
            } else if (nextScreen == 2) {
                session.setScreen(6);
            } else if (nextScreen == 5) {
                session.setScreen(5);
            } else if (nextScreen == 3) {
                session.setScreen(7);
            }
        }
    }

    /**
     * Flips the stored flag and then reads the new value: turning sound off stops the music, and
     * turning it on calls playMusic(true).
     */
    private void toggleSound() {
        AudioManager audio = context.getAudio();
        settings.setSoundEnabled(!settings.isSoundEnabled());
        if (!settings.isSoundEnabled()) {
            audio.stopMusic();
        } else {
            audio.playMusic(true);
        }
    }

    @Override
    public void update() {
        Candidate candidate = context.getInputQueue().drainMerged();
        Point touch = new Point(candidate.originX, candidate.originY, candidate.dragging);
        if (!session.getFader().isFinished()) {
            updateFade();
        } else {
            // The else-if chain handles at most one button per tick, in this order. The two
            // toggles act at once with no fade, while the other four set nextScreen and start the
            // fade-out. The back key is checked last, so a tap on another button in the same tick
            // takes precedence.
            if (PieceCollision.isPressed(soundButton, touch)) {
                toggleSound();
            } else if (PieceCollision.isPressed(difficultyButton, touch)) {
                settings.setHardMode(!settings.isHardMode());
            } else if (PieceCollision.isPressed(howToPlayButton, touch)) {
                nextScreen = 5;
                session.fadeOut();
            } else if (PieceCollision.isPressed(helpButton, touch)) {
                nextScreen = 2;
                session.fadeOut();
            } else if (PieceCollision.isPressed(creditsButton, touch)) {
                nextScreen = 3;
                session.fadeOut();
            } else if (PieceCollision.isPressed(backButton, touch) || session.isBackPressed()) {
                nextScreen = 4;
                session.fadeOut();
            }
            if (cooldownTicks > 0) {
                cooldownTicks--;
            }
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
        canvas.draw(optionsImage, 147, 103);
        // Draws image when sound is enabled and altImage when it is disabled.
        canvas.draw((settings.isSoundEnabled() ? soundButton.image : soundButton.altImage),
                soundButton.x, soundButton.y);
        // Note the negation here: image shows in easy mode and altImage in hard mode.
        canvas.draw((!settings.isHardMode() ? difficultyButton.image : difficultyButton.altImage),
                difficultyButton.x, difficultyButton.y);
        drawButton(howToPlayButton);
        drawButton(backButton);
        drawButton(helpButton);
        drawButton(creditsButton);
    }

    @Override
    public void reset() {
        // nextScreen 0 lets updateFade move to idle once the fade-in ends.
        session.fadeIn();
        nextScreen = 0;
        cooldownTicks = 0;
    }
}
