/*
 * Shows a yes/no question over the screen and turns input into an answer. show wraps the text into
 * its box, clears any earlier answer and makes the dialog visible; the caller then passes each
 * touch to handleInput and, once visible goes false, reads wasAnswered, choice and getType.
 * getType only hands back the number given to show, so one dialog can serve several questions.
 * draw uses the text set by show, so show must run first.
 */
package com.lorlezo.puzzlegame.ui;

import com.lorlezo.puzzlegame.collision.PieceCollision;
import com.lorlezo.puzzlegame.render.Bounds;
import com.lorlezo.puzzlegame.render.Canvas;
import com.lorlezo.puzzlegame.render.FontRenderer;
import com.lorlezo.puzzlegame.render.QuadBuffer;
import com.lorlezo.puzzlegame.render.TextureAtlas;

/**
 * A yes/no question over the screen. choice is 1 for yes and 0 for no; the back key closes it
 * without an answer.
 */
public class DialogRenderer {
    public boolean visible;
    public int choice;

    private final FontRenderer fonts;
    private final QuadBuffer panel;
    private final Button yesButton;
    private final Button noButton;
    private final Bounds textBounds = new Bounds(40, 290, 400, 130);
    private String text;
    private int type;
    private boolean answered;

    public DialogRenderer(TextureAtlas loader, FontRenderer fonts) {
        this.fonts = fonts;
        panel = loader.load("gfx/dialog/panel.png", true);
        yesButton = new Button("gfx/dialog/yes_button.png", loader);
        yesButton.x = 60;
        yesButton.y = 430;
        noButton = new Button("gfx/dialog/no_button.png", loader);
        noButton.x = 270;
        noButton.y = 430;
    }

    public void show(String text, int type) {
        // wrapText returns pages, and only the first is kept, so text taller than textBounds is
        // cut off.
        this.text = fonts.wrapText(1, text, 30, textBounds)[0];
        this.type = type;
        // Clearing both here keeps an answer from an earlier question from being read as the
        // answer to this one.
        choice = 0;
        answered = false;
        visible = true;
    }

    public void handleInput(Point touch, boolean back) {
        // Back is checked before the buttons, so back with a touch over yes still closes
        // unanswered, with choice 0.
        if (back) {
            choice = 0;
            visible = false;
        } else if (PieceCollision.isPressed(yesButton, touch)) {
            choice = 1;
            answered = true;
            visible = false;
        } else if (PieceCollision.isPressed(noButton, touch)) {
            choice = 0;
            answered = true;
            visible = false;
        }
    }

    public boolean wasAnswered() {
        return answered;
    }

    public int getType() {
        return type;
    }

    public void draw(Canvas canvas) {
        canvas.draw(panel, 40, 280);
        canvas.draw(yesButton.image, yesButton.x, yesButton.y);
        canvas.draw(noButton.image, noButton.x, noButton.y);
        fonts.queueText(1, 1, text, 30, textBounds, 1, 1, 0.0f, null);
        fonts.flushQueue();
    }
}
