/*
 * Starts the game and links Android to it. onCreate loads the settings, gathers the shared objects
 * into one GameContext, and hands that context and the screen scale to the GL renderer. Touches
 * become Candidates in the input queue, and the back key becomes a flag in the session. The
 * screens' requests arrive as messages on handler, which shows adverts, opens store pages or
 * closes the activity. Pausing saves the settings and silences the audio, and resuming turns it
 * back on.
 */
package com.lorlezo.puzzlegame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.lorlezo.puzzlegame.ads.Adverts;
import com.lorlezo.puzzlegame.core.AudioManager;
import com.lorlezo.puzzlegame.crashreport.CrashReporter;
import com.lorlezo.puzzlegame.data.ScreenState;
import com.lorlezo.puzzlegame.engine.GameContext;
import com.lorlezo.puzzlegame.level.Settings;
import com.lorlezo.puzzlegame.placement.Candidate;
import com.lorlezo.puzzlegame.placement.CandidateQueue;
import com.lorlezo.puzzlegame.scores.ScoreClient;
import com.lorlezo.puzzlegame.screen.GameRenderer;
import com.lorlezo.puzzlegame.storage.AssetTextReader;
import com.lorlezo.puzzlegame.storage.SettingsStore;
import com.lorlezo.puzzlegame.util.Logger;

import org.w3c.dom.Element;

/**
 * The one activity: builds the shared objects, shows the game in a GLSurfaceView drawn in a
 * 480x800 layout, turns touches and the back key into what the screens read, and answers the
 * messages the screens send through handler.
 */
public class GameActivity extends Activity {
    /**
     * Static, so code without a reference to the activity can post to it; it is null until
     * onCreate runs, and each later onCreate replaces it.
     */
    public static Handler handler;

    private SettingsStore store;
    private Settings settings;
    private ScreenState session;
    private CandidateQueue inputQueue;
    private Adverts adverts;
    private AudioManager audio;
    /**
     * Window pixels per layout unit on each axis; a 1080x1920 display gives 2.25 and 2.4, so the
     * two axes are stretched by different amounts.
     */
    private float scaleX, scaleY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before it is installed, so that it passes crashes on to the handler it replaces.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());

        store = new SettingsStore(new Logger());
        store.setDirectory(getFilesDir());
        store.setAssets(getAssets());
        settings = new Settings();
        Element stored = store.loadSettings();
        if (stored != null) {
            // Without stored settings, the new Settings keeps its starting values.
            settings.load(stored);
        }
        // This is set after loading, so the package name replaces any stored player name on every
        // launch.
        settings.setPlayerName(getPackageName());

        session = new ScreenState();
        inputQueue = new CandidateQueue();
        adverts = new Adverts();
        audio = new AudioManager(getAssets(), settings);
        GameContext context = new GameContext(store, new AssetTextReader(store), settings, session, inputQueue,
                new ScoreClient(), audio);

        // Bound to the main looper, so answer runs on the UI thread whichever thread sends the
        // message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer(msg);
            }
        };

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        scaleX = metrics.widthPixels / 480f;
        scaleY = metrics.heightPixels / 800f;
        GLSurfaceView view = new GLSurfaceView(this);
        view.setRenderer(new GameRenderer(context, scaleX, scaleY));
        setContentView(view);

        // The title screen answers it by asking for the adverts to load.
        session.requestStart();
    }

    private void answer(Message msg) {
        switch (msg.what) {
            case -1:
                finish();
                break;
            case 2:
                // TitleScreen.reset and GameScreen.reset leave the music off while the session is
                // paused, so it comes back on when the advert closes.
                adverts.showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        session.setPaused(false);
                        resumeAudio();
                    }
                });
                break;
            case 4:
                openStorePage(getPackageName());
                break;
            case 5:
                // The app id comes as the message's obj, which must be a String or the cast
                // throws.
                openStorePage((String) msg.obj);
                break;
            case 7:
                // The first callback marks a hint as pending; the second only unpauses and leaves
                // the audio as it is.
                adverts.showRewarded(new Runnable() {
                    @Override
                    public void run() {
                        session.setHintPending(true);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        session.setPaused(false);
                    }
                });
                break;
            case 8:
                // Both advert flags are raised only in the load callback, so canWatchAdvert stays
                // false until loading completes.
                adverts.load(new Runnable() {
                    @Override
                    public void run() {
                        session.setAdvertsEnabled(true);
                        session.setAdvertReady(true);
                    }
                });
                break;
        }
    }

    private void resumeAudio() {
        audio.setEnabled(true);
        // Continues the current track without rewinding; with no track set, or with sound off,
        // nothing plays.
        audio.playMusic(false);
    }

    private void openStorePage(String appId) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
    }

    /**
     * A finger going down is a pick at its layout point; a move is a drag, whose layout point
     * GameScreen reads from dragX and dragY.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Window pixels become layout units: with scales 2.25 and 2.4, a touch at (540, 960) lands
        // at (240, 400), the layout's centre.
        int x = (int) (event.getX() / scaleX);
        int y = (int) (event.getY() / scaleY);
        Candidate candidate = new Candidate();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                candidate.originX = x;
                candidate.originY = y;
                inputQueue.enqueue(candidate);
                inputQueue.setActive(true);
                break;
            case MotionEvent.ACTION_MOVE:
                candidate.dragX = x;
                candidate.dragY = y;
                candidate.dragging = true;
                inputQueue.enqueue(candidate);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling the finger enqueues nothing; it only marks the queue
                // inactive.
                inputQueue.setActive(false);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the key never finishes the activity by itself; a screen decides
        // what happens by reading the flag.
        session.setBackPressed(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Settings are saved on every pause, including the one that follows finish, so the last
        // state is kept.
        store.saveSettings(settings);
        store.flushLog();
        audio.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the audio that onPause turned off and continues the music where it stopped.
        resumeAudio();
    }
}
