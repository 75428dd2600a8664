package com.lorlezo.puzzlegame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorlezo.puzzlegame.crashreport.CrashReportException;
import com.lorlezo.puzzlegame.engine.BufferPool;
import com.lorlezo.puzzlegame.game.Piece;
import com.lorlezo.puzzlegame.gl.NullGL;
import com.lorlezo.puzzlegame.level.LevelMap;
import com.lorlezo.puzzlegame.render.Bounds;
import com.lorlezo.puzzlegame.render.Canvas;
import com.lorlezo.puzzlegame.render.FontRenderer;
import com.lorlezo.puzzlegame.render.QuadBuffer;
import com.lorlezo.puzzlegame.render.TextureAtlas;
import com.lorlezo.puzzlegame.render.TextureLoader;
import com.lorlezo.puzzlegame.storage.AssetTextReader;
import com.lorlezo.puzzlegame.storage.SettingsStore;
import com.lorlezo.puzzlegame.ui.DialogRenderer;
import com.lorlezo.puzzlegame.ui.Point;
import com.lorlezo.puzzlegame.util.Logger;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The parts that read the shipped assets, on the GL stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final GL11 gl = NullGL.create();
    private final SettingsStore store = new SettingsStore(new Logger());
    private FontRenderer fonts;
    private TextureAtlas atlas;

    @Before
    public void setUp() throws Exception {
        // The fonts and atlas below read through the store, so the assets must be set first.
        store.setAssets(RuntimeEnvironment.getApplication().getAssets());
        fonts = new FontRenderer(new Canvas(1024, gl));
        fonts.load(new TextureLoader(gl), store);
        atlas = new TextureAtlas(store, new BufferPool(store, gl), new TextureLoader(gl));
    }

    @Test
    public void anImageLoadsOnceAtItsOwnSizeAndTheSoundsOpen() throws Exception {
        for (int track = 0; track < 5; track++) {
            // openFd throws when a file is missing, so opening and closing each file is the whole
            // check.
            store.getAssets().openFd("sound/music_" + track + ".ogg").close();
        }
        store.getAssets().openFd("sound/176727__yottasounds__pop.ogg").close();
        QuadBuffer image = atlas.load("gfx/title_screen/play_button.png", true);
        assertEquals(206, image.width);
        assertEquals(100, image.height);
        assertTrue(image.getAtlasId() > 0);
        // A second load of the same path returns the same object, so images are cached by path and
        // each loads only once.
        assertSame(image, atlas.load("gfx/title_screen/play_button.png", true));
    }

    @Test
    public void wrapTextBreaksLinesAtTheWidthAndPagesAtTheHeight() {
        String text = "aaaa bbbb cccc dddd";
        // Each word keeps a trailing space. A 470-wide box fits all four words on one line, a
        // 90-wide box breaks after every word, and a 50-high box holds two lines, so four words
        // make two pages. A '|' also starts a new page, a '\n' in the text is kept, and null gives
        // one empty page.
        String[] wide = fonts.wrapText(0, text, 20, new Bounds(0, 0, 470, 300));
        assertArrayEquals(new String[] {text + " "}, wide);
        String[] narrow = fonts.wrapText(0, text, 20, new Bounds(0, 0, 90, 300));
        assertEquals("aaaa \nbbbb \ncccc \ndddd ", narrow[0]);
        String[] shortBox = fonts.wrapText(0, text, 20, new Bounds(0, 0, 90, 50));
        assertArrayEquals(new String[] {"aaaa \nbbbb ", "cccc \ndddd "}, shortBox);
        assertEquals(2, fonts.wrapText(1, "one|two", 30, new Bounds(0, 0, 470, 300)).length);
        assertEquals("a\nb c ", fonts.wrapText(0, "a\nb c", 20, new Bounds(0, 0, 470, 300))[0]);
        assertArrayEquals(new String[] {""}, fonts.wrapText(1, null, 40, new Bounds(0, 0, 470, 300)));
    }

    @Test
    public void everyShippedLevelFillsTheBoardWithItsPieces() throws Exception {
        AssetTextReader reader = new AssetTextReader(store);
        for (int count = 4; count <= 9; count++) {
            String[] stages = store.getAssets().list("levels/" + count);
            assertTrue(stages.length > 0);
            for (String stage : stages) {
                LevelMap map = new LevelMap(reader.readAsset("levels/" + count + "/" + stage), 1);
                assertEquals(count, map.getPieces().length);
                // Each piece's cells are added onto an 8x8 board at its origin; every cell must
                // end between 1 and count, so the board is fully covered, and a piece sticking out
                // would fail on the array index.
                int[][] board = new int[8][8];
                for (int i = 0; i < count; i++) {
                    Piece piece = map.getPieces()[i];
                    for (int r = 0; r < piece.shape.length; r++) {
                        for (int c = 0; c < piece.shape[0].length; c++) {
                            if (piece.shape[r][c] != 0) {
                                board[map.getOriginY(i) + r][map.getOriginX(i) + c] += piece.shape[r][c];
                            }
                        }
                    }
                }
                for (int[] row : board) {
                    for (int cell : row) {
                        assertTrue(cell > 0 && cell <= count);
                    }
                }
            }
        }
    }

    @Test(expected = CrashReportException.class)
    public void aMissingAssetFailsToRead() throws Exception {
        // A missing file throws CrashReportException rather than returning empty text.
        new AssetTextReader(store).readAsset("levels/4/none.txt");
    }

    @Test
    public void theDialogAnswersYesNoAndBack() {
        DialogRenderer dialog = new DialogRenderer(atlas, fonts);
        dialog.show("Quit?", 2);
        // Neither a drag over yes at (135, 465) nor a touch away from both buttons answers, so the
        // dialog stays visible.
        dialog.handleInput(new Point(135, 465, true), false);
        dialog.handleInput(new Point(240, 300, false), false);
        assertTrue(dialog.visible);
        dialog.handleInput(new Point(135, 465, false), false);
        assertFalse(dialog.visible);
        assertTrue(dialog.wasAnswered());
        assertEquals(1, dialog.choice);
        assertEquals(2, dialog.getType());

        // Answering no through the button at (345, 465) counts as an answer, even though choice
        // stays 0.
        dialog.show("Watch an advert to see a hint?", 1);
        dialog.handleInput(new Point(345, 465, false), false);
        assertTrue(dialog.wasAnswered());
        assertEquals(0, dialog.choice);

        dialog.show("Quit?", 2);
        // Back is pressed with a touch over yes, yet the dialog closes unanswered.
        dialog.handleInput(new Point(135, 465, false), true);
        assertFalse(dialog.visible);
        assertFalse(dialog.wasAnswered());
        assertEquals(0, dialog.choice);
    }
}
