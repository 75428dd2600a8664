/*
 * Shows a paged set of instructions over a dimmed copy of the session background, advancing one
 * page per tap and leaving through a fade-out. The constructor loads every image and translates
 * and wraps every string once. Each tick, update reads the merged input, but while the session
 * fader is running it only steps the fade, so taps do nothing during either fade. draw picks a
 * layout from page and reuses the shared textBounds for every text block. reset starts the fade-in
 * and sets page and screenState back to their starting values, so it must run before the screen is
 * shown.
 */
package com.lorlezo.puzzlegame.screen;

import com.lorlezo.puzzlegame.placement.Candidate;
import com.lorlezo.puzzlegame.render.Canvas;
import com.lorlezo.puzzlegame.render.Fader;
import com.lorlezo.puzzlegame.render.Primitives;
import com.lorlezo.puzzlegame.render.QuadBuffer;
import com.lorlezo.puzzlegame.engine.GameContext;
import com.lorlezo.puzzlegame.ui.Point;

import javax.microedition.khronos.opengles.GL10;

/**
 * Four help pages are shown by page number. Pages 0, 1 and 2 have their own layouts, and the
 * default branch of draw shows the last page. screenState 0 is the fade-in, 1 is idle and 2 is the
 * fade-out.
 */
public class HelpScreen extends Screen {
    /**
     * Index of the page being shown. update raises it from 0 up to 4 and clamps it there, and
     * reset sets it back to 0.
     */
    private int page;
    /**
     * Indices 0 to 3 are the page pictures. Indices 4 to 6 reuse the game screen's hint, clockwise
     * and anti-clockwise button images, which are drawn on the last page.
     */
    private final QuadBuffer[] helpImages;
    /**
     * Eleven strings, translated and wrapped in the constructor. draw indexes them directly, two
     * to four per page.
     */
    private final String[] helpTexts;

    public HelpScreen(GameContext gc, Canvas canvas, float scaleX, float scaleY) {
        super(gc, canvas, scaleX, scaleY, true);
        background = textures.load("gfx/tiles/background_" + session.getBackgroundIndex() + ".png", true);
        helpImages = new QuadBuffer[7];
        helpImages[0] = textures.load("gfx/help_screen/help_image_0.png", true);
        helpImages[1] = textures.load("gfx/help_screen/help_image_1.png", true);
        helpImages[2] = textures.load("gfx/help_screen/help_image_2.png", true);
        helpImages[3] = textures.load("gfx/help_screen/help_image_3.png", true);
        helpImages[4] = textures.load("gfx/game_screen/hint_button.png", true);
        helpImages[5] = textures.load("gfx/game_screen/clockwise_button.png", true);
        helpImages[6] = textures.load("gfx/game_screen/anti_clockwise_button.png", true);
        helpTexts = new String[11];
        helpTexts[0] = Strings.translate("The objective of the game is to complete the puzzle by placing the shapes at the bottom of the screen onto the board.");
        helpTexts[1] = Strings.translate("Tap the screen to go to the next page.");
        helpTexts[2] = Strings.translate("To place a shape onto the board, simply drag it to the space you want it to go. A green silhouette will appear beneath the shape indicating where it will be placed.");
        helpTexts[3] = Strings.translate("When you are happy with the placement of the shape, take your finger off the screen. If the shape can fit in the space, then it will be added to the board.");
        helpTexts[4] = Strings.translate("If the shape cannot fit into the space, then it will return to the bottom of the screen.");
        helpTexts[5] = Strings.translate("Any shapes added to the board can be moved around in the same manner.");
        helpTexts[6] = Strings.translate("Once you have successfully placed all the shapes onto the board, you will move to the next level.");
        helpTexts[7] = Strings.translate("If you become stuck, you can view a hint by tapping on the lightbulb. You will need to be connected to the internet to do this.");
        helpTexts[8] = Strings.translate("There are two modes to play, easy and hard. You can toggle this setting on the options screen.");
        helpTexts[9] = Strings.translate("In hard mode, you may need to rotate the shapes to complete the puzzle.");
        helpTexts[10] = Strings.translate("Tapping the clockwise and anti-clockwise buttons will rotate any shape not currently on the board.");
        // This box is used only for wrapping. draw overwrites all four fields before it queues
        // each block.
        textBounds.x = 5;
        textBounds.y = 0;
        textBounds.width = 470;
        textBounds.height = 300;
        for (int loop = 0; loop < helpTexts.length; loop++) {
            // Each string is replaced by the first element of the array wrapText returns, using
            // font 0 at size 20, the same font and size draw later queues it with.
            helpTexts[loop] = fonts.wrapText(0, helpTexts[loop], 20, textBounds)[0];
        }
    }

    /**
     * Steps the shared fader once per call. When the fade has finished, state 2 switches the
     * session to screen 1 and state 0 makes this screen idle.
     */
    private void updateFade() {
        Fader transition = session.getFader();
        transition.step();
        if (transition.isFinished()) {
            if (this.screenState == 2) {
                session.setScreen(1);
            } else if (this.screenState == 0) {
                this.screenState = 1;
            }
        }
    }

    @Override
    public void update() {
        // The input is fetched before the fade check, so it is also read on fading ticks and then
        // left unused.
        Candidate candidate = context.getInputQueue().drainMerged();
        Point touch = new Point(candidate.originX, candidate.originY, candidate.dragging);
        if (!session.getFader().isFinished()) {
            updateFade();
        } else {
            // Set by the back key or by a tap past the last page, and either one starts the
            // fade-out.
            boolean go = false;
            if (session.isBackPressed()) {
                go = true;
            } else {
                // Only a non-dragging touch counts, so moving a finger across the screen does not
                // turn pages.
                if (touch.dragging == false) {
                    // -500 marks a touch without a position
                    if (touch.x != -500 && touch.y != -500) {
                        // Example: a tap on page 3 makes page 4. That starts the fade-out and
                        // clamps page at 4, and draw's default branch keeps showing the last page
                        // while the screen fades.
                        page++;
                        if (page >= 4) {
                            go = true;
                            page = 4;
                        }
                    }
                }
            }
            // Once the fade-out is running, the fader check above stops any further input from
            // reaching this block.
            if (go) {
                this.screenState = 2;
                session.fadeOut();
            }
        }
    }

    @Override
    public void draw(GL10 gl) {
        // Each frame clears the buffers, resets the matrix and scales by scaleX and scaleY, so all
        // the layout numbers below are fixed units stretched to the real screen.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        gl.glScalef(scaleX, scaleY, 0);
        canvas.begin();
        canvas.setOrigin(0, 0);
        canvas.draw(background, 0, 0);
        // A black rectangle at half alpha covering 480 by 800 units darkens the whole background.
        Primitives.fillRect(0, 0, 480, 800, 0.0f, 0.0f, 0.0f, 0.5f, canvas);
        // textBounds is shared state, so each block sets all four of its fields before queueText.
        // A field left unset would keep the value from the previous block.
        switch (page) {
            case 0:
                canvas.draw(helpImages[0], 0, 150);
                textBounds.x = 5;
                textBounds.y = 50;
                textBounds.width = 470;
                textBounds.height = 148;
                fonts.queueText(0, 1, helpTexts[0], 20, textBounds, 0, 0, 0.0f, null);
                textBounds.x = 5;
                textBounds.y = 750;
                textBounds.width = 470;
                textBounds.height = 50;
                // This tap prompt is placed at y 750 and passes 1 as the argument where every
                // other block on these pages passes 0.
                fonts.queueText(0, 1, helpTexts[1], 20, textBounds, 1, 0, 0.0f, null);
                break;
            case 1:
                canvas.draw(helpImages[1], 176, 144);
                textBounds.x = 5;
                textBounds.y = 0;
                textBounds.width = 470;
                textBounds.height = 148;
                fonts.queueText(0, 1, helpTexts[2], 20, textBounds, 0, 0, 0.0f, null);
                canvas.draw(helpImages[2], 176, 481);
                textBounds.x = 5;
                textBounds.y = 335;
                textBounds.width = 470;
                textBounds.height = 148;
                fonts.queueText(0, 1, helpTexts[3], 20, textBounds, 0, 0, 0.0f, null);
                textBounds.x = 5;
                textBounds.y = 700;
                textBounds.width = 470;
                textBounds.height = 120;
                fonts.queueText(0, 1, helpTexts[4], 20, textBounds, 0, 0, 0.0f, null);
                break;
            case 2:
                canvas.draw(helpImages[3], 15, 150);
                textBounds.x = 5;
                textBounds.y = 20;
                textBounds.width = 470;
                textBounds.height = 150;
                fonts.queueText(0, 1, helpTexts[5], 20, textBounds, 0, 0, 0.0f, null);
                textBounds.x = 5;
                textBounds.y = 690;
                textBounds.width = 470;
                textBounds.height = 100;
                fonts.queueText(0, 1, helpTexts[6], 20, textBounds, 0, 0, 0.0f, null);
                break;
            // Covers pages 3 and 4. The value 4 is only reached during the fade-out.
            default:
                canvas.draw(helpImages[4], 200, 160);
                textBounds.x = 5;
                textBounds.y = 20;
                textBounds.width = 470;
                textBounds.height = 195;
                fonts.queueText(0, 1, helpTexts[7], 20, textBounds, 0, 0, 0.0f, null);
                textBounds.x = 5;
                textBounds.y = 280;
                textBounds.width = 470;
                textBounds.height = 195;
                fonts.queueText(0, 1, helpTexts[8], 20, textBounds, 0, 0, 0.0f, null);
                // The last page stacks four text boxes at y 20, 280, 380 and 480, each 195 units
                // tall.
                textBounds.x = 5;
                textBounds.y = 380;
                textBounds.width = 470;
                textBounds.height = 195;
                fonts.queueText(0, 1, helpTexts[9], 20, textBounds, 0, 0, 0.0f, null);
                textBounds.x = 5;
                textBounds.y = 480;
                textBounds.width = 470;
                textBounds.height = 195;
                fonts.queueText(0, 1, helpTexts[10], 20, textBounds, 0, 0, 0.0f, null);
                // The two rotation button images sit side by side at y 650, below the last text
                // box.
                canvas.draw(helpImages[5], 100, 650);
                canvas.draw(helpImages[6], 300, 650);
                break;
        }
    }

    @Override
    public void reset() {
        // Returns to the first page and fades in. State 0 makes updateFade switch to idle once the
        // fade ends.
        session.fadeIn();
        page = 0;
        screenState = 0;
    }
}
