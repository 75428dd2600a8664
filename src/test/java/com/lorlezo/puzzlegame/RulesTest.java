/*
 * Exercises the game's core rules on plain JUnit. It covers how a Board with 32-pixel cells tests,
 * snaps and locks pieces, how Piece rotates, how PieceManager lays out the tray and flies pieces
 * back, how LevelMap cuts a number grid into pieces, how Settings round-trip through XML, and how
 * CandidateQueue merges touches. The board tests share the board field, which JUnit builds afresh
 * for each test, and place pieces on it by cell through the at helper.
 */
package com.lorlezo.puzzlegame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlezo.puzzlegame.game.Board;
import com.lorlezo.puzzlegame.game.Piece;
import com.lorlezo.puzzlegame.game.PieceManager;
import com.lorlezo.puzzlegame.level.LevelMap;
import com.lorlezo.puzzlegame.level.Settings;
import com.lorlezo.puzzlegame.placement.Candidate;
import com.lorlezo.puzzlegame.placement.CandidateQueue;
import com.lorlezo.puzzlegame.render.EffectPool;
import com.lorlezo.puzzlegame.util.XmlParser;

import org.junit.Test;

/**
 * The rules the game rests on, without Android.
 */
public class RulesTest {
    private final Board board = new Board(10, 20, new EffectPool());

    /**
     * Turns a cell into a pixel position 5 pixels inside that 32-pixel cell, so fitting resolves
     * to the intended cell; the colour is the shape's top-left value, or the one below it when
     * that is empty.
     */
    private Piece at(int[][] shape, int cellX, int cellY) {
        Piece piece = new Piece(shape, shape[0][0] == 0 ? shape[1][0] : shape[0][0]);
        piece.posX = board.originX + cellX * 32 + 5;
        piece.posY = board.originY + cellY * 32 + 5;
        return piece;
    }

    @Test
    public void boardFitsOnlyOnEmptyCellsInsideTheGrid() {
        int[][] l = {{1, 0}, {1, 1}};
        Piece piece = at(l, 6, 6);
        board.checkFits(piece);
        assertTrue(piece.fits);
        // Moved one column right, the lower row of l reaches column 8, which checkFits treats as
        // outside, while the hanging piece below has only an empty cell there.
        Piece over = at(l, 7, 6);
        board.checkFits(over);
        assertFalse(over.fits);
        // empty cells of the shape may hang past the edge
        Piece hanging = at(new int[][] {{5, 0}}, 7, 0);
        board.checkFits(hanging);
        assertTrue(hanging.fits);

        // cells is indexed [row][column]; [7][7] is the lower-right cell of l placed at cell 6,6,
        // so filling it makes the same piece misfit.
        board.cells[7][7] = 2;
        board.checkFits(piece);
        assertFalse(piece.fits);
    }

    @Test
    public void boardLocksAFittingPieceOnTheNextUpdateAndSendsAMisfitBack() {
        Piece piece = at(new int[][] {{3, 3}}, 2, 1);
        board.checkFits(piece);
        // A fitting piece is snapped to its cell plus 1 pixel (originX + 64 + 5 becomes originX +
        // 64 + 1) and gets state 3, and the board goes to state 1; the cells stay 0 until update
        // writes them.
        board.attachPiece(piece);
        assertEquals(3, piece.state);
        assertEquals(board.originX + 2 * 32 + 1, (int) piece.posX);
        assertEquals(1, board.getState());
        assertEquals(0, board.cells[1][2]);
        board.update();
        assertEquals(3, board.cells[1][2]);
        assertEquals(3, board.cells[1][3]);
        assertEquals(0, board.getState());

        Piece misfit = at(new int[][] {{4}}, 2, 1);
        board.checkFits(misfit);
        misfit.velocityX = 5;
        board.attachPiece(misfit);
        // The cell is now taken, so attaching sends the misfit back with state 2 and its sideways
        // speed cleared.
        assertEquals(2, misfit.state);
        assertEquals(0, misfit.velocityX, 0);

        board.removeValue(3);
        assertEquals(0, board.cells[1][2]);
    }

    @Test
    public void boardIsCompleteOnlyWhenEveryCellIsFilled() {
        for (int[] row : board.cells) {
            java.util.Arrays.fill(row, 1);
        }
        // Only cell [0][0] is left empty, so locking the one-cell piece there fills the board and
        // update reports state 2; reset empties every cell and returns to state 0.
        board.cells[0][0] = 0;
        Piece last = at(new int[][] {{2}}, 0, 0);
        board.checkFits(last);
        board.attachPiece(last);
        board.update();
        assertEquals(2, board.getState());
        board.reset();
        assertEquals(0, board.getState());
        assertEquals(0, board.cells[3][3]);
    }

    @Test
    public void pieceTurnsAQuarterEachWayAndBackAfterFour() {
        Piece piece = new Piece(new int[][] {{1, 0, 0}, {1, 1, 1}}, 1);
        // rotate(true) turns clockwise: each column, read from bottom to top, becomes a row;
        // displayWidth counts 12 pixels per column and pixelHeight 32 per row.
        piece.rotate(true);
        assertArrayEquals(new int[][] {{1, 1}, {1, 0}, {1, 0}}, piece.shape);
        assertEquals(2 * 12, piece.displayWidth);
        assertEquals(3 * 32, piece.pixelHeight);
        // One clockwise and two anticlockwise turns leave the shape half a turn from the start, so
        // one more clockwise turn restores baseShape.
        piece.rotate(false);
        piece.rotate(false);
        assertArrayEquals(new int[][] {{0, 1}, {0, 1}, {1, 1}}, piece.shape);
        piece.rotate(true);
        assertArrayEquals(piece.baseShape, piece.shape);
    }

    @Test
    public void pieceManagerLaysOutTrayPiecesAndReturnsAPieceToItsSlot() {
        PieceManager manager = new PieceManager(61, 449);
        Piece placed = new Piece(new int[][] {{1, 1}}, 1);
        Piece tray = new Piece(new int[][] {{2, 2, 2}}, 5);
        manager.setPieces(new Piece[] {placed, tray}, false);
        // The tray piece is three cells of 12 pixels, so half of its 36-pixel width is taken from
        // the slot centre at 61 + 120 + 60.
        assertEquals(61 + 120 + 60 - 18, tray.targetX);
        placed.state = 3;
        // layout(true) leaves the placed piece (state 3) unchanged but stands the three-wide tray
        // piece upright, so its half width drops to 6 and its 36-pixel height sets targetY.
        manager.layout(true);
        assertArrayEquals(new int[][] {{1, 1}}, placed.shape);
        assertEquals(3, tray.shape.length);
        // index 5 is the second slot of the second row
        assertEquals(61 + 120 + 60 - 6, tray.targetX);
        assertEquals(449 + 120 + 60 - 18, tray.targetY);

        tray.posX = 300;
        tray.posY = 100;
        tray.state = 2;
        // A piece in state 2 flies back to its slot; within 20 animate steps it must land exactly
        // on its target and return to state 0.
        for (int step = 0; step < 20 && tray.state == 2; step++) {
            manager.animate();
        }
        assertEquals(0, tray.state);
        assertEquals(tray.targetX, tray.posX, 0);
        assertEquals(tray.targetY, tray.posY, 0);
    }

    @Test
    public void levelMapCutsEachIdIntoItsOwnPieceAtItsCorner() {
        // Each id 1 to 3 becomes one piece, in id order with index equal to the id; id 3 covers
        // column,row (2,1), (3,2), (3,3) and (4,3), so its three-by-three box starts at column 2,
        // row 1.
        String text = "1 1 1 1 1 1 1 1\n1 1 3 1 1 1 1 1\n1 1 2 3 1 1 1 1\n1 1 2 3 3 1 1 1\n"
                + "1 1 1 1 1 1 1 1\n1 1 1 1 1 1 1 1\n1 1 1 1 1 1 1 1\n1 1 1 1 1 1 1 1\n";
        LevelMap map = new LevelMap(text, 4);
        assertEquals(3, map.getPieces().length);
        assertEquals(4, map.getLevelId());
        assertEquals(2, map.getOriginX(2));
        assertEquals(1, map.getOriginY(2));
        assertArrayEquals(new int[][] {{3, 0, 0}, {0, 3, 0}, {0, 3, 3}}, map.getPieces()[2].shape);
        assertEquals(3, map.getPieces()[2].index);
        assertArrayEquals(new int[][] {{2}, {2}}, map.getPieces()[1].baseShape);
    }

    @Test
    public void settingsReadBackWhatTheyWrite() throws Exception {
        Settings settings = new Settings();
        settings.setSoundEnabled(false);
        settings.setHardMode(true);
        settings.setFirstRun(false);
        // The second score for the same level and stage is lower and does not replace 3.
        settings.updateLevelScore(2, 7, 3);
        settings.updateLevelScore(2, 7, 1);
        settings.updateLevelScore(5, 9999, 2);

        Settings loaded = new Settings();
        loaded.load(XmlParser.parse(settings.toXml()).getDocumentElement());
        assertFalse(loaded.isSoundEnabled());
        assertTrue(loaded.isHardMode());
        assertFalse(loaded.isFirstRun());
        // Stage 7 as written reads back under 6, and 9999 under 9998, while 7 itself reads 0;
        // startups is 2 because load adds one to the stored count.
        assertEquals(3, loaded.getLevelScore(2, 6));
        assertEquals(2, loaded.getLevelScore(5, 9998));
        assertEquals(0, loaded.getLevelScore(2, 7));
        assertEquals(2, loaded.getStartups());
    }

    @Test
    public void settingsTakeATwoPartLevelAsOneStar() throws Exception {
        Settings settings = new Settings();
        // The level entry 1_3 has only two parts, and it must read back as a score of 1 under 1,
        // 3; startups 4 becomes 5 on load.
        settings.load(XmlParser.parse("<settings><sound_enabled>true</sound_enabled><first_run>false</first_run>"
                + "<hard_mode>false</hard_mode><startups>4</startups><levels><level>1_3</level></levels></settings>")
                .getDocumentElement());
        assertEquals(1, settings.getLevelScore(1, 3));
        assertEquals(5, settings.getStartups());
    }

    @Test
    public void candidateQueueHandsOnTheLastTouchOnce() {
        CandidateQueue queue = new CandidateQueue();
        Candidate down = new Candidate();
        down.originX = 10;
        down.originY = 20;
        Candidate move = new Candidate();
        move.dragX = 30;
        move.dragY = 40;
        move.dragging = true;
        queue.enqueue(down);
        queue.enqueue(move);
        // The move's drag data wins and the down's origin of 10,20 is dropped; a second drain
        // finds nothing queued, so each touch is handed on only once.
        Candidate merged = queue.drainMerged();
        assertTrue(merged.dragging);
        assertEquals(30, merged.dragX);
        assertEquals(-500, merged.originX);

        Candidate none = queue.drainMerged();
        assertFalse(none.dragging);
        assertEquals(-500, none.originX);
        assertEquals(-500, none.originY);
    }
}
