/*
 * Runs one puzzle level: pieces wait in a tray laid out by PieceManager, the player picks one up
 * by tapping its tray slot or a piece already on the board, drags it, and drops it onto the Board,
 * which decides whether it fits. A state field sequences the level: 0 until the fade-in ends, 1
 * for play, 3 while a piece is held, 4 to check for completion, 5 and 6 as timed celebration
 * countdowns, then 7 to load the next stage or 2 to leave to screen 1, both through a fade-out.
 * update reads merged input each frame and returns early while paused, fading or showing a dialog.
 * draw renders the grid, outlines, buttons and pieces with the held piece last, and reset reloads
 * the level from the session's level and stage.
 */
package com.lorlezo.puzzlegame.screen;

import com.lorlezo.puzzlegame.GameActivity;
import com.lorlezo.puzzlegame.collision.PieceCollision;
import com.lorlezo.puzzlegame.collision.RectOverlap;
import com.lorlezo.puzzlegame.level.LevelMap;
import com.lorlezo.puzzlegame.engine.GameContext;
import com.lorlezo.puzzlegame.placement.CandidateQueue;
import com.lorlezo.puzzlegame.placement.Candidate;
import com.lorlezo.puzzlegame.game.Board;
import com.lorlezo.puzzlegame.game.Piece;
import com.lorlezo.puzzlegame.game.PieceManager;
import com.lorlezo.puzzlegame.render.Canvas;
import com.lorlezo.puzzlegame.render.EffectPool;
import com.lorlezo.puzzlegame.render.Fader;
import com.lorlezo.puzzlegame.render.Primitives;
import com.lorlezo.puzzlegame.render.QuadBuffer;
import com.lorlezo.puzzlegame.scores.ScoreException;
import com.lorlezo.puzzlegame.ui.Button;
import com.lorlezo.puzzlegame.ui.Point;
import com.lorlezo.puzzlegame.util.RandomUtils;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Screen {
    /**
     * Indexed by a shape cell value minus one, so cell values 1 to 9 are valid; the same index
     * selects the miniature image.
     */
    private final QuadBuffer[] tileImages = new QuadBuffer[9];
    private final QuadBuffer[] miniTileImages;
    private final QuadBuffer outlineImage;
    private final QuadBuffer gridImage;

    /**
     * The rotation buttons are drawn and checked only in hard mode.
     */
    private final Button antiClockwiseButton, clockwiseButton, hintButton, exitButton;

    /**
     * Set on pickup; case 4 and reset clear it, while a drop that returns to state 1 leaves it
     * set.
     */
    private Piece selectedPiece;

    private final Board board;
    private final PieceManager pieceManager;
    private final EffectPool effectPool;

    private LevelMap levelMap;
    private String levelLabel;
    /**
     * bonus starts at 1 in reset, drops to 0 when a hint is used, and gains 1, or 2 in hard mode,
     * on completion before being saved; countdown counts frames in states 5 and 6.
     */
    private int bonus, state, countdown;

    /**
     * Shared by both advert paths in updateFade, so the 60 s spacing holds whether the player left
     * or advanced.
     */
    private long nextAdvertTime;

    private static final String[] CONGRATULATIONS = {
            "Well Done!", "Excellent!", "Good Job!", "Nice One!", "Great Work!", "Congrats!",
            "Success!", "Complete!", "Fantastic!"
    };

    /**
     * Translated once in the constructor; picked by level id modulo 9, so level id 10 shows index
     * 1.
     */
    private final String[] congratulations;

    public GameScreen(GameContext context, Canvas canvas,
                      float scaleX, float scaleY) {
        super(context, canvas, scaleX, scaleY, true);

        for (int i = 0; i < tileImages.length; i++) {
            tileImages[i] = textures.load("gfx/tiles/colour_" + i + ".png", true);
        }

        miniTileImages = new QuadBuffer[9];
        for (int i = 0; i < miniTileImages.length; i++) {
            miniTileImages[i] = textures.load("gfx/tiles/mini_colour_" + i + ".png", true);
        }

        outlineImage = textures.load("gfx/tiles/outline.png", true);
        gridImage = textures.load("gfx/tiles/grid.png", true);

        textures.load("gfx/game_screen/campaign_panel.png", true);

        antiClockwiseButton = new Button("gfx/game_screen/anti_clockwise_button.png", context.getLoader());
        antiClockwiseButton.x = 20;
        antiClockwiseButton.y = 245;

        clockwiseButton = new Button("gfx/game_screen/clockwise_button.png", context.getLoader());
        clockwiseButton.x = 380;
        clockwiseButton.y = 245;

        exitButton = new Button("gfx/game_screen/exit_button.png", context.getLoader());
        exitButton.x = 380;
        exitButton.y = 400 - 35;

        hintButton = new Button("gfx/game_screen/hint_button.png",
                "gfx/game_screen/hint_button_disabled.png", context.getLoader());
        hintButton.x = 20;
        hintButton.y = 400 - 35;

        congratulations = new String[CONGRATULATIONS.length];
        for (int i = 0; i < congratulations.length; i++) {
            congratulations[i] = Strings.translate(CONGRATULATIONS[i]);
        }

        board = context.getBoard();
        pieceManager = context.getPieceManager();
        effectPool = context.getEffectPool();
    }

    private void drawPiece(Piece piece) {
        // The first row's length is used for every row, so shapes must be rectangular; a cell
        // value of 0 is empty.
        for (int r = 0; r < piece.shape.length; r++) {
            for (int c = 0; c < piece.shape[0].length; c++) {
                if (piece.shape[r][c] == 0) {
                    continue;
                } else {
                    int sprite = piece.shape[r][c] - 1;
                    // Pieces in states 1 and 3 are drawn full size, all others as miniatures
                    if (piece.state == 1 || piece.state == 3) {
                        // Full size steps 32 pixels per cell and miniatures 12; for example row 1,
                        // column 2 lands at (posX+64, posY+32) full size or (posX+24, posY+12)
                        // small.
                        canvas.draw(tileImages[sprite],
                                (int)(piece.posX + c * 32), (int) (piece.posY + r * 32));
                    } else {
                        canvas.draw(miniTileImages[sprite],
                                (int)(piece.posX + c * 12), (int) (piece.posY + r * 12));
                    }
                }
            }
        }
    }

    /**
     * Advances the fade and acts once it finishes. State 2 leaves to screen 1, state 0 becomes 1,
     * and state 7 reloads through reset. In states 2 and 7, once 60 s have passed since the last
     * trigger, it pauses and posts message 2. nextAdvertTime starts at 0, so the first finish
     * qualifies.
     */
    private void updateFade() {
        Fader fader = session.getFader();

        fader.step();

        if (fader.isFinished()) {
            if (state == 2) {
                session.setScreen(1);
                if (session.areAdvertsEnabled() && System.currentTimeMillis() >= nextAdvertTime) {
                    session.setPaused(true);
                    nextAdvertTime = System.currentTimeMillis() + 60000;
                    GameActivity.handler.sendEmptyMessage(2);
                }
            } else if (state == 0) {
                state = 1;
            } else if (state == 7) {
                if (session.areAdvertsEnabled() && System.currentTimeMillis() >= nextAdvertTime) {
                    session.setPaused(true);
                    nextAdvertTime = System.currentTimeMillis() + 60000;
                    GameActivity.handler.sendEmptyMessage(2);
                }
                // Reloads with the stage set in case 6, and runs even when the advert has just
                // paused the session.
                reset();
            }
        }
    }

    /**
     * Runs on its own thread so the call stays off the render thread; a ScoreException is dropped,
     * so a failure is neither retried nor shown.
     */
    private void submitScore(final int level, final int stage) {
        new Thread() {
            @Override
            public void run() {
                try {
                    context.getScoreClient().submit(level, stage);
                } catch (ScoreException ie) {}
            }
        }.start();
    }

    /**
     * Rearranges the tray only when no piece is in state 2; if any is, the button press does
     * nothing.
     */
    private void relayout(boolean clockwise) {
        boolean allInPlace = true;

        for (Piece piece : pieceManager.pieces) {
            if (piece.state == 2) {
                allInPlace = false;
            }
        }

        if (allInPlace) {
            pieceManager.layout(clockwise);
        }
    }

    @Override
    public void update() {
        CandidateQueue inputQueue = context.getInputQueue();

        // Taken before the early returns below, so the queue is read every frame even when the
        // rest of update is skipped.
        Candidate candidate = inputQueue.drainMerged();

        Point touch =
                new Point(candidate.originX, candidate.originY, candidate.dragging);

        if (session.isPaused()) {
            return;
        } else if (!session.getFader().isFinished()) {
            updateFade();
            return;
        }

        // Stamps the next unplaced piece's base shape at its level-map origin, indexed by the
        // placed count, and costs the bonus; for example with 2 pieces placed, the piece at index
        // 2 is shown.
        if (session.isHintPending()) {
            bonus = 0;
            session.setHintPending(false);

            int placedCount = board.getPlacedCount();
            board.stamp(levelMap.getOriginX(placedCount), levelMap.getOriginY(placedCount),
                    levelMap.getPieces()[placedCount].baseShape);
        }

        // While a dialog is open only it receives input, and the play states below are frozen
        // until it closes.
        if (dialog.visible) {
            dialog.handleInput(touch, session.isBackPressed());

            if (!dialog.visible) {
                // Type 1 is the hint dialog and type 2 the quit dialog, matching the show calls
                // below, and choice 1 accepts; an accepted hint pauses and posts message 7, an
                // accepted quit fades out through state 2.
                if (dialog.wasAnswered() && dialog.getType() == 1 && dialog.choice == 1) {
                    session.setPaused(true);
                    GameActivity.handler.sendEmptyMessage(7);
                } else if (dialog.wasAnswered() && dialog.getType() == 2 && dialog.choice == 1) {
                    state = 2;
                    session.fadeOut();
                }
            }

            return;
        }

        switch (state) {
            case 3:
                // While input is active the held piece follows the finger, centred horizontally
                // with its bottom edge 32 pixels above the touch, and its fit is checked again on
                // every move.
                if (inputQueue.isActive()) {
                    if (candidate.dragging) {
                        Piece piece = selectedPiece;
                        piece.posX = candidate.dragX - piece.pixelWidth / 2;
                        piece.posY = candidate.dragY - piece.pixelHeight - 32;
                        board.checkFits(piece);
                    }
                } else {
                    // Releasing tries to attach the piece; board state 1 afterwards counts as a
                    // successful drop and goes on to the completion check, otherwise play returns
                    // to state 1.
                    board.attachPiece(selectedPiece);

                    if (board.getState() == 1) {
                        audio.playSound("sound/176727__yottasounds__pop.ogg");
                        state = 4;
                    } else {
                        state = 1;
                    }
                }
                break;

            case 4:
                selectedPiece = null;

                // Board state 2 means the level is complete. Example: without a hint in hard mode
                // the saved bonus is 1+2=3; after a hint in normal mode it is 0+1=1.
                if (board.getState() == 2) {
                    bonus++;

                    if (settings.isHardMode()) {
                        bonus++;
                    }

                    settings.updateLevelScore(session.getLevel(), levelMap.getLevelId(), bonus);

                    // 90 frames of celebration, then 60 more in state 6; at the roughly 16 ms
                    // frame pace that is about 1.5 s and then 1 s.
                    countdown = 90;
                    state = 5;
                    levelLabel = congratulations[levelMap.getLevelId() % congratulations.length];

                    submitScore(session.getLevel(), session.getStage());
                } else {
                    state = 1;
                }
                break;

            case 5:
                countdown--;
                if (countdown <= 0) {
                    state = 6;
                    countdown = 60;
                }
                break;

            case 6:
                countdown--;
                if (countdown <= 0) {
                    // Stage ids below 9999 advance and reload through state 7; reaching 9999
                    // leaves to screen 1 through state 2 instead.
                    int nextId = levelMap.getLevelId() + 1;
                    if (nextId < 9999) {
                        session.setStage(nextId);
                        state = 7;
                    } else {
                        state = 2;
                    }
                    session.fadeOut();
                }
                break;

            default:
                if (session.isBackPressed()) {
                    dialog.show(Strings.translate("Quit?"), 2);
                } else if (PieceCollision.isPressed(exitButton, touch)) {
                    dialog.show(Strings.translate("Quit?"), 2);
                }

                // x and y walk a three-column grid of 120-pixel tray slots; the fourth piece, for
                // example, is in column 0, row 1, at (originX, originY+120).
                int x = 0, y = 0;
                for (Piece piece : pieceManager.pieces) {
                    int px = pieceManager.originX + (x % 3) * 120,
                            py = pieceManager.originY + y * 120;
                    // Only state 0 pieces can be taken from the tray, only on a tap rather than a
                    // drag, and only when the 5 by 5 box at the touch overlaps the slot.
                    if (piece.state == 0 && !touch.dragging &&
                            RectOverlap.overlaps(px, py, 120, 120, touch.x, touch.y,
                                    5, 5)) {
                        selectedPiece = piece;
                        piece.posX = candidate.originX - piece.pixelWidth / 2;
                        piece.posY = candidate.originY - piece.pixelHeight - 32;
                        piece.fits = false;
                        piece.state = 1;
                        state = 3;
                        // Stops at the first match, so one tap takes at most one tray piece.
                        break;

                    }
                    x++;
                    if (x >= 3) {
                        x = 0;
                        y++;
                    }
                }

                // A tap on the 256-pixel board picks up the placed piece under it. Example: a
                // touch 70,40 pixels from the board origin gives column 2, row 1.
                if (!touch.dragging && RectOverlap.overlaps(board.originX, board.originY, 256, 256,
                        touch.x, touch.y, 5, 5)) {
                    int x1 = touch.x - board.originX, y1 = touch.y - board.originY;
                    int col = x1 / 32, row = y1 / 32;

                    // Cells hold piece indexes with 0 for empty; the matching piece is taken off
                    // the board and held just as one taken from the tray.
                    int index = board.cells[row][col];
                    if (index != 0) {
                        for (Piece piece : pieceManager.pieces) {
                            if (piece.index == index) {
                                selectedPiece = piece;
                                piece.posX = candidate.originX - piece.pixelWidth / 2;
                                piece.posY = candidate.originY - piece.pixelHeight - 32;
                                piece.fits = false;
                                board.removeValue(index);
                                selectedPiece.state = 1;
                                state = 3;
                                break;

                            }
                        }
                    }
                }

                if (settings.isHardMode()) {
                    if (PieceCollision.isPressed(antiClockwiseButton, touch)) {
                        relayout(false);
                    }
                    if (PieceCollision.isPressed(clockwiseButton, touch)) {
                        relayout(true);
                    }
                }

                // The hint stays enabled only while pieces remain unplaced and the session allows
                // an advert.
                if (board.getPlacedCount() < levelMap.getPieces().length) {
                    hintButton.disabled = !session.canWatchAdvert();
                    if (PieceCollision.isPressed(hintButton, touch)) {
                        dialog.show("Watch an advert to see a hint?", 1);
                    }
                } else {
                    hintButton.disabled = true;
                }

                break;
        }

        // Runs in every state reached by the switch, including 3 to 6, but not while paused,
        // fading or showing a dialog.
        board.update();
        pieceManager.animate();
    }

    @Override
    public void draw(GL10 gl) {
        // Each frame clears and rescales by scaleX and scaleY, so drawing below uses fixed layout
        // coordinates such as the 480 by 800 dimming rectangle.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        gl.glScalef(scaleX, scaleY, 0.0f);

        canvas.begin();

        canvas.setOrigin(0, 0);

        canvas.draw(background, 0, 0);

        // Half-transparent black over the background dims it.
        Primitives.fillRect(0, 0, 480, 800, 0.0f, 0.0f, 0, 0.5f, canvas);

        canvas.draw(gridImage, board.originX, board.originY);

        textBounds.x = 100;
        textBounds.y = 370;
        textBounds.width = 280;
        textBounds.height = 80;

        fonts.queueText(1, 1, levelLabel, 40, textBounds, 1, 1, 0, null);

        fonts.flushQueue();

        // Outline the grid cells the held piece would snap to
        if (selectedPiece != null && selectedPiece.fits) {
            int x = (int) selectedPiece.posX, y = (int) selectedPiece.posY;
            // Snaps to the 32-pixel grid by integer division; for example with originX 32 and the
            // piece at x 100, this gives 32 + (68/32)*32 = 96, then the outline is offset by one
            // pixel.
            x = board.originX + ((x - board.originX) / 32) * 32;
            y = board.originY + ((y - board.originY) / 32) * 32;

            x += 1;
            y += 1;

            for (int r = 0; r < selectedPiece.shape.length; r++) {
                for (int c = 0; c < selectedPiece.shape[0].length; c++) {
                    if (selectedPiece.shape[r][c] != 0) {
                        canvas.setColor(20.0f, 230.0f, 20.0f, 1.0f);
                        canvas.draw(outlineImage, c * 32 + x, r * 32 + y);
                    }
                }
            }
        }

        // pieceCells holds one-based colour values; each occupied cell gets a half-alpha tinted
        // outline, and values of 9 or more share the default tint.
        for (int r = 0; r < board.pieceCells.length; r++) {
            for (int c = 0; c < board.pieceCells[0].length; c++) {
                if (board.pieceCells[r][c] == 0) {
                    continue;
                } else {
                    switch (board.pieceCells[r][c] - 1) {
                        case 0:
                            canvas.setColor(204.0f, 204.0f, 82.0f, 0.5f);
                            break;
                        case 1:
                            canvas.setColor(82.0f, 82.0f, 204.0f, 0.5f);
                            break;
                        case 2:
                            canvas.setColor(82.0f, 204.0f, 82.0f, 0.5f);
                            break;
                        case 3:
                            canvas.setColor(204.0f, 82.0f, 204.0f, 0.5f);
                            break;
                        case 4:
                            canvas.setColor(204.0f, 82.0f, 82.0f, 0.5f);
                            break;
                        case 5:
                            canvas.setColor(62.0f, 153.0f, 62.0f, 0.5f);
                            break;
                        case 6:
                            canvas.setColor(204.0f, 164.0f, 82.0f, 0.5f);
                            break;
                        case 7:
                            canvas.setColor(82.0f, 164.0f, 204.0f, 0.5f);
                            break;
                        default:
                            canvas.setColor(204.0f, 144.0f, 84.0f, 0.5f);
                            break;
                    }
                    canvas.draw(outlineImage, board.originX + c * 32, board.originY + r * 32);
                }
            }
        }

        if (settings.isHardMode()) {
            drawButton(antiClockwiseButton);
            drawButton(clockwiseButton);
        }

        drawButton(hintButton);

        drawButton(exitButton);

        // The held piece is skipped here and drawn last, so it appears above the tray and the
        // board.
        for (Piece piece : pieceManager.pieces) {
            if (piece != selectedPiece) {
                drawPiece(piece);
            }
        }

        if (selectedPiece != null) {
            drawPiece(selectedPiece);
        }
    }

    @Override
    public void reset() {
        // The session is prepared before the background index, level and stage are read from it,
        // and the board is cleared before the new pieces are handed to the piece manager.
        session.prepare();

        bonus = 1;

        background = textures.load("gfx/tiles/background_" + session.getBackgroundIndex() + ".png", true);

        session.fadeIn();

        board.reset();
        try {
            // Level and stage come from the session, so a stage set in state 6 is the one that
            // loads here.
            levelMap = loadLevel(session.getLevel(), session.getStage());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        // The label shows the level plus 4; for example level 0, stage 3 reads as Level 4 - 3 in
        // the translated wording.
        levelLabel = Strings.translate("Level") + " " + (session.getLevel() + 4) + " - " + session.getStage();

        pieceManager.setPieces(levelMap.getPieces(), settings.isHardMode());

        effectPool.reset();

        // Picks one of five tracks through RandomUtils.below(5), passing false as the second
        // argument while the session is paused.
        audio.playMusic(RandomUtils.below(5), !session.isPaused());

        // Stays disabled until the first frame of play works out its state again.
        hintButton.disabled = true;

        selectedPiece = null;

        // State 0 waits for the fade-in to finish; updateFade then moves it to 1.
        state = 0;
    }
}
