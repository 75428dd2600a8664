package com.lorlezo.puzzlegame.data;

import com.lorlezo.puzzlegame.render.Fader;
import com.lorlezo.puzzlegame.util.RandomUtils;

/**
 * The session that the activity, GameRenderer and the screens share. It is read and written from
 * both the UI and the GL thread.
 */
public class ScreenState {
    // How many gfx/tiles/background_<n>.png images ship.
    private static final int BACKGROUNDS = 3;

    // 0 until a screen asks for another; no screen uses it.
    private volatile int screen;
    private final Fader fader = new Fader();
    private volatile boolean paused;
    private volatile boolean backPressed;
    private volatile boolean hintPending;
    private volatile boolean advertsEnabled;
    private volatile boolean advertReady;
    private volatile boolean startRequested;
    private volatile boolean inputLocked;
    private volatile boolean menuActive;
    // level is the piece-count index (0 for 4 pieces to 5 for 9), stage counts from 1
    private int level;
    private int stage = 1;
    private int backgroundIndex;

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public Fader getFader() {
        return fader;
    }

    public void fadeIn() {
        fader.start(0, 0, 0, 15, true);
    }

    public void fadeOut() {
        fader.start(0, 0, 0, 15, false);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Reads and clears the flag, so each press is reported once.
     */
    public boolean isBackPressed() {
        boolean result = backPressed;
        backPressed = false;
        return result;
    }

    public void setBackPressed(boolean backPressed) {
        this.backPressed = backPressed;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public boolean isHintPending() {
        return hintPending;
    }

    public void setHintPending(boolean hintPending) {
        this.hintPending = hintPending;
    }

    public boolean areAdvertsEnabled() {
        return advertsEnabled;
    }

    public void setAdvertsEnabled(boolean advertsEnabled) {
        this.advertsEnabled = advertsEnabled;
    }

    public boolean canWatchAdvert() {
        return advertReady;
    }

    public void setAdvertReady(boolean advertReady) {
        this.advertReady = advertReady;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    /**
     * Picks the background of the stage about to be played.
     */
    public void prepare() {
        backgroundIndex = RandomUtils.below(BACKGROUNDS);
    }

    public void requestStart() {
        startRequested = true;
    }

    /**
     * Reads and clears the start request.
     */
    public boolean consumeStartRequest() {
        boolean result = startRequested;
        startRequested = false;
        return result;
    }

    public void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    public void setMenuActive(boolean menuActive) {
        this.menuActive = menuActive;
    }
}
