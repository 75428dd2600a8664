/*
 * Starts the whole game under Robolectric through GameHost and checks start-up behaviour. The
 * first launch shows the help screen and later ones the title, and settings saved on close are
 * loaded the next time. Pause and resume stop and restart the music, and an unreadable settings
 * file is logged and replaced. Crashes are posted to a ReportReceiver before the previous handler
 * runs, and the licence check finishes the activity.
 */
package com.lorlezo.puzzlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.lorlezo.puzzlegame.core.AudioManager;
import com.lorlezo.puzzlegame.crashreport.ReportReceiver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each test runs with a 480 by 800 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StartTest {
    @Test
    public void firstLaunchShowsHelpAndALaterOneTheTitleWithTheSavedSettings() throws Exception {
        GameHost first = new GameHost();
        first.start();
        assertEquals("HelpScreen", first.screen());
        // Close saves this change, so the later host must see hard mode and a startup count of 2.
        first.context().getSettings().setHardMode(true);
        AudioManager audio = first.context().getAudio();
        audio.playMusic(0, true);
        MediaPlayer music = (MediaPlayer) GameHost.field(audio, "music");
        // Pausing the controller must stop the music player, and resuming must start it again.
        first.controller.pause();
        assertFalse(music.isPlaying());
        first.controller.resume();
        assertTrue(music.isPlaying());
        first.close();

        GameHost later = new GameHost();
        later.start();
        assertEquals("TitleScreen", later.screen());
        assertTrue(later.context().getSettings().isHardMode());
        assertEquals(2, later.context().getSettings().getStartups());
        later.close();
    }

    @Test
    public void unreadableSettingsStartAfreshAndTheFailureReachesTheLogFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The cut-off XML cannot be parsed, so the game must start as on a first run and write the
        // failure to log.txt, which is read only after pause and close.
        Files.writeString(new File(dir, "settings.xml").toPath(), "<settings><sound_enabled>");
        GameHost host = new GameHost();
        host.start();
        assertEquals("HelpScreen", host.screen());
        host.controller.pause();
        host.close();
        assertTrue(Files.readString(new File(dir, "log.txt").toPath()).contains("Failed to load file"));
    }

    @Test
    public void aCrashIsReportedThenPassedToThePreviousHandler() throws Exception {
        // The default handler and crashreport.url are saved here and restored in finally, so the
        // handler and receiver set below do not leak into other tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        String address = System.getProperty("crashreport.url");
        ReportReceiver receiver = new ReportReceiver();
        List<Throwable> passedOn = new ArrayList<>();
        try {
            System.setProperty("crashreport.url", receiver.getUrl());
            // Set before start, this becomes the previous handler the game's crash handler passes
            // to; asserting one report inside it proves the report is posted before the crash is
            // passed on.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                assertEquals(1, receiver.getReports().size());
                passedOn.add(e);
            });
            GameHost host = new GameHost();
            host.start();
            RuntimeException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            host.close();

            // The report body must start with the asserted header, a blank line and the
            // exception's first line.
            assertTrue(receiver.getReports().get(0).startsWith("1.36\n\njava.lang.IllegalStateException: boom"));
            assertSame(crash, passedOn.get(0));
        } finally {
            receiver.stop();
            System.setProperty("crashreport.url", address);
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void theStartUpLicenceCheckClosesTheGame() throws Exception {
        GameHost host = new GameHost();
        host.start();
        // Right after start the activity is still running; the refusal, ScoreClient.getStatus
        // returning 1, takes effect only at close.
        assertFalse(host.activity.isFinishing());
        // lets the check's delay run out now
        host.close();
        assertTrue(host.activity.isFinishing());
    }
}
