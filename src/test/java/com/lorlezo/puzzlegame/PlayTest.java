/*
 * Plays the first stage of four pieces through GameHost, from the title. start writes settings
 * marked as a later launch, so the game opens on the title and not on help. playFirstStage taps
 * through to the first stage, and place turns a board cell into a drag from a piece's tray slot.
 * The tests cover locking and returning pieces, lifting a placed one, completing a stage, rotation
 * in hard mode, a hint, and the quit dialog.
 */
package com.lorlezo.puzzlegame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.lorlezo.puzzlegame.game.Board;
import com.lorlezo.puzzlegame.game.Piece;
import com.lorlezo.puzzlegame.level.LevelMap;
import com.lorlezo.puzzlegame.level.Settings;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A stage of four pieces, played from the title: drag, hints, rotation, quitting and completion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlayTest {
    private final GameHost host = new GameHost();
    private Board board;

    @Before
    public void start() throws Exception {
        // A later launch, so the game opens on the title.
        Settings settings = new Settings();
        settings.setFirstRun(false);
        // The file has to exist before host.start, because the activity reads it at launch.
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.xml").toPath(), settings.toXml());
        host.start();
        board = host.context().getBoard();
    }

    @After
    public void close() throws Exception {
        host.close();
    }

    private void playFirstStage() {
        host.tap(240, 300);
        host.tap(85, 245);
        host.tap(62, 182);
        assertEquals("GameScreen", host.screen());
    }

    private boolean musicPlays() {
        // The MediaPlayer is read by reflection; GameHost.start gives every media source a length,
        // so the shadow player can play.
        return ((MediaPlayer) GameHost.field(host.context().getAudio(), "music")).isPlaying();
    }

    private LevelMap map() {
        return (LevelMap) GameHost.field(GameHost.field(host.renderer, "gameScreen"), "levelMap");
    }

    private Piece piece(int i) {
        return host.context().getPieceManager().pieces[i];
    }

    /**
     * Drags piece i from its tray slot so that its top-left cell lands on board cell x, y.
     */
    private void place(int i, int x, int y) {
        Piece p = piece(i);
        // Tray slots sit three to a row, 120 apart from (121, 509), so piece 4 starts at (241,
        // 629). The drop point is the middle of the target cell, moved right by half the piece's
        // width and down by its full height plus 32, so that its top-left cell lands on x, y.
        host.drag(121 + (i % 3) * 120, 509 + (i / 3) * 120,
                board.originX + x * 32 + 16 + p.pixelWidth / 2, board.originY + y * 32 + 16 + p.pixelHeight + 32);
    }

    private void placeAll() {
        for (int i = 0; i < map().getPieces().length; i++) {
            place(i, map().getOriginX(i), map().getOriginY(i));
        }
    }

    @Test
    public void aDraggedPieceLocksAMisfitReturnsAndAPlacedPieceLifts() {
        playFirstStage();
        int x = map().getOriginX(0), y = map().getOriginY(0);
        // A drop that fits puts the piece in state 3. Row 0 may begin with empty cells, so the
        // loop finds the first filled column, and the board cell there holds 1 for piece 0.
        place(0, x, y);
        assertEquals(3, piece(0).state);
        int column = 0;
        while (piece(0).shape[0][column] == 0) column++;
        assertEquals(1, board.cells[y][x + column]);

        // Piece 1 dropped where piece 0 lies does not fit; after 15 frames it is back in state 0,
        // sitting at its target.
        place(1, x, y);
        host.frames(15);
        assertEquals(0, piece(1).state);
        assertEquals(piece(1).targetX, (int) piece(1).posX);
        assertEquals(piece(1).targetY, (int) piece(1).posY);

        int cellX = board.originX + (x + column) * 32 + 10, cellY = board.originY + y * 32 + 10;
        // Dragging from a cell of the placed piece down to y 790 lifts it off, leaving state 0 and
        // an empty board.
        host.drag(cellX, cellY, cellX, 790);
        host.frames(15);
        assertEquals(0, piece(0).state);
        for (int[] row : board.cells) {
            assertArrayEquals(new int[8], row);
        }
    }

    @Test
    public void aFullBoardSavesStarsSubmitsAndLoadsTheNextStage() {
        playFirstStage();
        placeAll();
        // 170 frames let the finished stage save its score, submit, and load stage 2.
        host.frames(170);
        assertEquals(2, host.context().getSettings().getLevelScore(0, 0));
        assertArrayEquals(new int[] {0, 1}, host.context().getScoreClient().getSubmitted().get(0));
        assertEquals(2, host.context().getScreenState().getStage());
        assertEquals(2, map().getLevelId());
        assertEquals(0, board.getState());
        assertEquals("GameScreen", host.screen());
        // after the interstitial between stages
        assertTrue(musicPlays());
    }

    @Test
    public void inHardModeTheRotateButtonsTurnTrayPieces() {
        // Hard mode is set before the stage opens. The button at (420, 285) gives piece 0 a new
        // shape array, and the one at (60, 285) brings back the very array from before, not an
        // equal copy.
        host.context().getSettings().setHardMode(true);
        playFirstStage();
        int[][] before = piece(0).shape;
        host.tap(420, 285);
        assertNotSame(before, piece(0).shape);
        host.tap(60, 285);
        assertSame(before, piece(0).shape);
    }

    @Test
    public void aHintAfterTheAdvertOutlinesAPieceAndCostsTheBonus() {
        playFirstStage();
        // The hint button at (60, 405) asks through the dialog, and yes at (135, 465) grants it.
        // The board then marks piece 0's cells at its origin, and the stage scores 1 instead of
        // the 2 in the full-board test.
        host.tap(60, 405);
        assertTrue(host.context().getDialogRenderer().visible);
        host.tap(135, 465);
        Piece first = map().getPieces()[0];
        int x = map().getOriginX(0), y = map().getOriginY(0);
        for (int r = 0; r < first.baseShape.length; r++) {
            for (int c = 0; c < first.baseShape[0].length; c++) {
                assertEquals(first.baseShape[r][c], board.pieceCells[y + r][x + c]);
            }
        }
        placeAll();
        assertEquals(1, host.context().getSettings().getLevelScore(0, 0));
    }

    @Test
    public void exitAndBackAskToQuitYesReturnsToTheTitleNoStays() {
        playFirstStage();
        // The exit button at (420, 405) asks to quit, and no at (345, 465) stays in the game; back
        // asks the same question, and yes goes to the title.
        host.tap(420, 405);
        assertTrue(host.context().getDialogRenderer().visible);
        host.tap(345, 465);
        assertFalse(host.context().getDialogRenderer().visible);
        assertEquals("GameScreen", host.screen());
        host.back();
        assertTrue(host.context().getDialogRenderer().visible);
        host.tap(135, 465);
        assertEquals("TitleScreen", host.screen());
        // The first quit shows an interstitial; music plays again in the next stage.
        playFirstStage();
        assertTrue(musicPlays());
    }
}
