package com.lorlezo.puzzlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorlezo.puzzlegame.level.Settings;
import com.lorlezo.puzzlegame.ui.Button;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Help, title, level choice, options, more games and credits, as a player taps through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MenuTest {
    private final GameHost host = new GameHost();

    private final List<Integer> boundTextures = new ArrayList<>();

    @Before
    public void start() throws Exception {
        GL11 gl = host.gl;
        host.gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class}, (proxy, method, args) -> {
            if (method.getName().equals("glBindTexture")) boundTextures.add((Integer) args[1]);
            return method.invoke(gl, args);
        });
        // start hands host.gl to the renderer, so the proxy has to be in place before this call.
        host.start();
    }

    @After
    public void close() throws Exception {
        host.close();
    }

    private Object title() {
        return GameHost.field(host.renderer, "titleScreen");
    }

    private String storePage() {
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void helpTapsPageThroughAndTheFourthLeaves() {
        // Each tap on the middle turns one help page, so page reads 1, 2, 3; the fourth tap leaves
        // to the title.
        for (int page = 1; page <= 3; page++) {
            host.tap(240, 400);
            assertEquals(page, GameHost.field(GameHost.field(host.renderer, "helpScreen"), "page"));
        }
        assertEquals("HelpScreen", host.screen());
        host.tap(240, 400);
        assertEquals("TitleScreen", host.screen());
    }

    @Test
    public void helpBackLeavesAtOnce() {
        host.back();
        assertEquals("TitleScreen", host.screen());
    }

    @Test
    public void titlePlayOptionsAndRate() {
        host.back();
        // The tap at (240, 300) puts the title in state 2; back returns it to state 1 instead of
        // closing the game.
        host.tap(240, 300);
        assertEquals(2, GameHost.field(title(), "state"));
        host.back();
        assertEquals(1, GameHost.field(title(), "state"));
        host.tap(240, 540);
        assertEquals("market://details?id=com.lorlezo.puzzlegame", storePage());
        host.tap(240, 420);
        assertEquals("OptionsScreen", host.screen());
    }

    @Test
    public void titleExitClosesTheGame() {
        host.back();
        host.tap(240, 660);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void titleBackClosesTheGame() {
        host.back();
        host.back();
        assertTrue(host.activity.isFinishing());
    }

    /**
     * Clears the record, runs one frame and counts binds of that image's atlas texture, so the
     * result is the number of draws of it in that frame.
     */
    private long starsDrawn(String image) {
        int texture = host.context().getLoader().load("gfx/title_screen/" + image + ".png", true).getAtlasId();
        boundTextures.clear();
        host.frames(1);
        return boundTextures.stream().filter(name -> name == texture).count();
    }

    @Test
    public void levelLocksAndStarsFollowScoresAndALevelTapStartsItsStage() {
        host.back();
        // The score is set before the level choice opens, so locks and stars are built from it:
        // the first two buttons open and the third is locked.
        host.context().getSettings().updateLevelScore(1, 1, 3);
        host.tap(240, 300);
        host.tap(245, 245);
        Button[] levels = (Button[]) GameHost.field(title(), "levelButtons");
        assertFalse(levels[0].disabled);
        assertFalse(levels[1].disabled);
        assertTrue(levels[2].disabled);
        // Twenty buttons of three stars each make 60 stars; 3 are filled, leaving 20 * 3 - 3 = 57
        // unfilled.
        assertEquals(3, starsDrawn("filled_star"));
        assertEquals(20 * 3 - 3, starsDrawn("unfilled_star"));

        // The arrows at the bottom move firstLevel by one page of 20: forward to 20, then back to
        // 0.
        host.tap(400, 750);
        assertEquals(20, GameHost.field(title(), "firstLevel"));
        host.tap(80, 750);
        assertEquals(0, GameHost.field(title(), "firstLevel"));

        // The third button is disabled, so tapping it leaves the title showing; the second button
        // opens the game with level 1 and stage 2.
        host.tap(302, 182);
        assertEquals("TitleScreen", host.screen());
        host.tap(182, 182);
        assertEquals("GameScreen", host.screen());
        assertEquals(1, host.context().getScreenState().getLevel());
        assertEquals(2, host.context().getScreenState().getStage());
    }

    @Test
    public void optionsToggleAndPersistAndEachButtonReachesItsScreen() throws Exception {
        Settings settings = host.context().getSettings();
        host.back();
        host.tap(240, 420);
        host.tap(240, 300);
        host.tap(240, 420);
        assertFalse(settings.isSoundEnabled());
        assertTrue(settings.isHardMode());
        // Pausing the activity writes settings.xml, so the file is read only after pause; the
        // expected text checks the two elements side by side in that order.
        host.controller.pause();
        String saved = Files.readString(new File(host.activity.getFilesDir(), "settings.xml").toPath());
        assertTrue(saved.contains("<sound_enabled>false</sound_enabled><hard_mode>true</hard_mode>"));

        // From options, (440, 760) opens help, (240, 660) goes back to the title, (240, 540) opens
        // more games and (35, 760) opens credits.
        host.tap(440, 760);
        assertEquals("HelpScreen", host.screen());
        host.back();
        host.tap(240, 420);
        host.tap(240, 660);
        assertEquals("TitleScreen", host.screen());
    }

    @Test
    public void moreGamesOpensTheStorePageOfTheGameTapped() {
        host.back();
        host.tap(240, 420);
        host.tap(240, 540);
        Object screen = GameHost.field(host.renderer, "moreGamesScreen");
        String[] ids = (String[]) GameHost.field(screen, "gameIds");
        int first = (int) GameHost.field(screen, "startIndex");
        // The tap at (370, 420) is the fourth game shown, counted from startIndex with wraparound:
        // with 5 ids and startIndex 3, the expected link is ids[(3 + 3) % 5], which is ids[1].
        host.tap(370, 420);
        assertEquals("market://details?id=" + ids[(first + 3) % ids.length], storePage());
        host.tap(240, 660);
        assertEquals("OptionsScreen", host.screen());
    }

    @Test
    public void creditsShowAndReturnToOptions() {
        host.back();
        host.tap(240, 420);
        // Credits are shown on ResultsScreen, and one tap returns to options.
        host.tap(35, 760);
        assertEquals("ResultsScreen", host.screen());
        host.tap(240, 400);
        assertEquals("OptionsScreen", host.screen());
    }
}
