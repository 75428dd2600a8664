/*
 * Shows four of eleven listed games in a two-by-two grid of image buttons with captions, plus a
 * back button, over the dimmed background. The constructor fixes which four from the day of the
 * year, and update, draw and reset each walk the same four indices from startIndex, wrapping past
 * the last entry to 0. reset places those four buttons and starts the fade-in. Tapping one of them
 * posts a message to GameActivity.handler, and the back button or the back key fades out to screen
 * 4.
 */
package com.lorlezo.puzzlegame.screen;

import android.os.Message;

import com.lorlezo.puzzlegame.GameActivity;
import com.lorlezo.puzzlegame.collision.PieceCollision;
import com.lorlezo.puzzlegame.engine.GameContext;
import com.lorlezo.puzzlegame.ui.Button;
import com.lorlezo.puzzlegame.placement.Candidate;
import com.lorlezo.puzzlegame.render.Canvas;
import com.lorlezo.puzzlegame.render.Fader;
import com.lorlezo.puzzlegame.render.Primitives;
import com.lorlezo.puzzlegame.ui.Point;

import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

public class MoreGamesScreen extends Screen {
    /**
     * The same index describes one game here, in gameNames and in the button image game_N, so the
     * three must keep the same order and length.
     */
    private static final String[] gameIds = {"com.example.match3warriors", "com.example.ddddd", "com.example.ultradominoes",
        "com.example.ultrarummy2", "com.example.summation2", "com.example.wordtris",
        "com.example.rockpaperscissorsbattleroyale", "com.example.ultrateenpatti",
        "com.example.ultrarummy", "com.example.stickortwist", "com.example.mazegame"};
    private static final String[] gameNames = {"Match 3\nWarriors", "DDDDD", "Ultra Dominoes", "Ultra Rummy 2", "Number Bricks",
        "WordTris", "RPSBR", "Ultra\nTeen Patti", "Ultra Rummy", "Ultra\nBlackjack", "Maze Game"};
    /**
     * Always in the range 0 to 10, and final, so the choice stays fixed for the life of this
     * object. Example: day 20 gives 20 % 11 = 9, which shows indices 9, 10, 0 and 1.
     */
    private final int startIndex;
    private final Button[] gameButtons;
    private final Button backButton;

    /**
     * 0 while fading in, 1 when idle and 2 while fading out to screen 4.
     */
    private int state;

    public MoreGamesScreen(GameContext gc, Canvas canvas, float scaleX, float scaleY) {
        super(gc, canvas, scaleX, scaleY, true);
        background = textures.load("gfx/tiles/background_" + session.getBackgroundIndex() + ".png", true);
        gameButtons = new Button[gameIds.length];
        for (int loop = 0; loop < gameIds.length; loop++) {
            gameButtons[loop] = new Button("gfx/more_games/game_" + loop + ".png", gc.getLoader());
        }
        backButton = new Button("gfx/title_screen/back_button.png", gc.getLoader());
        backButton.x = 137;
        backButton.y = 615;
        // the four games shown rotate with the day of the year
        startIndex = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % gameIds.length;
    }

    private void updateFade() {
        Fader transition = session.getFader();
        transition.step();
        if (transition.isFinished()) {
            if (state == 0) {
                state = 1;
            } else if (state == 2) {
                session.setScreen(4);
            }
        }
    }

    @Override
    public void update() {
        Candidate candidate = context.getInputQueue().drainMerged();
        Point touch = new Point(candidate.originX, candidate.originY, candidate.dragging);
        if (!session.getFader().isFinished()) {
            updateFade();
        } else {
            int index = startIndex;
            // Only the four visible buttons are hit-tested, in display order. The break stops at
            // the first hit, so at most one message is sent per tick.
            for (int loop = 0; loop < 4; loop++) {
                if (PieceCollision.isPressed(gameButtons[index], touch)) {
                    // Message code 5 carries the game's id string as its object, and this screen
                    // does nothing further with the press.
                    Message message = Message.obtain(GameActivity.handler, 5, gameIds[index]);
                    GameActivity.handler.sendMessage(message);
                    break;
                }
                index++;
                if (index >= gameIds.length) {
                    index = 0;
                }
            }
            // This check still runs after a game button hit, so a back press in the same tick also
            // starts the fade-out.
            if (session.isBackPressed() || PieceCollision.isPressed(backButton, touch)) {
                state = 2;
                session.fadeOut();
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
        int index = startIndex;
        for (int loop = 0; loop < 4; loop++) {
            drawButton(gameButtons[index]);
            // The caption box has the button's width, is 55 units tall and starts right at the
            // button's bottom edge.
            textBounds.x = gameButtons[index].x;
            textBounds.y = gameButtons[index].y + gameButtons[index].height;
            textBounds.width = gameButtons[index].width;
            textBounds.height = 55;
            fonts.queueText(1, 1, gameNames[index], 30, textBounds, 1, 0, 0.0f, null);
            index++;
            if (index >= gameIds.length) {
                index = 0;
            }
        }
        drawButton(backButton);
    }

    @Override
    public void reset() {
        session.fadeIn();
        int index = startIndex;
        for (int loop = 0; loop < 4; loop++) {
            // Button positions are set only here, so reset must run before the first update or
            // draw. Loops 0 to 3 give (45,75), (285,75), (45,345) and (285,345).
            gameButtons[index].x = (loop % 2 == 0) ? 45 : 285;
            gameButtons[index].y = (loop < 2) ? 75 : 345;
            index++;
            if (index >= gameIds.length) {
                index = 0;
            }
        }
        state = 0;
    }
}
