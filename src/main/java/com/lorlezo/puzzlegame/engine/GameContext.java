/*
 * Gathers the shared objects into one holder that every screen receives in its constructor. Seven
 * come through the constructor and stay fixed for its whole life. The rest are filled in later
 * through setters, which accept any value, null included, and can replace a value already set.
 * Screens reach the session, settings, audio, textures, fonts, dialog, board and pieces through
 * its getters.
 */
package com.lorlezo.puzzlegame.engine;

import com.lorlezo.puzzlegame.core.AudioManager;
import com.lorlezo.puzzlegame.data.ScreenState;
import com.lorlezo.puzzlegame.game.Board;
import com.lorlezo.puzzlegame.game.PieceManager;
import com.lorlezo.puzzlegame.level.Settings;
import com.lorlezo.puzzlegame.placement.CandidateQueue;
import com.lorlezo.puzzlegame.render.EffectPool;
import com.lorlezo.puzzlegame.render.FontRenderer;
import com.lorlezo.puzzlegame.render.ListRegistry;
import com.lorlezo.puzzlegame.render.TextureAtlas;
import com.lorlezo.puzzlegame.render.TextureLoader;
import com.lorlezo.puzzlegame.scores.ScoreClient;
import com.lorlezo.puzzlegame.storage.AssetTextReader;
import com.lorlezo.puzzlegame.storage.SettingsStore;
import com.lorlezo.puzzlegame.ui.DialogRenderer;

/**
 * Holds the objects the activity builds and those GameRenderer builds on the first surface.
 */
public class GameContext {
    /**
     * appContext holds the SettingsStore, whose assets loadLevel lists to count the stages
     * shipped; storage is the asset text reader the stage files are read with.
     */
    private final SettingsStore appContext;
    private final AssetTextReader storage;
    private final Settings settings;
    private final ScreenState screenState;
    private final CandidateQueue inputQueue;
    private final ScoreClient scoreClient;
    private final AudioManager audio;

    /**
     * These stay null until their setter runs. Screen's constructor copies the loader, font
     * renderer and dialog renderer into its own fields, so a screen built before these are set
     * keeps nulls.
     */
    private TextureLoader textureLoader;
    private BufferPool bufferPool;
    private TextureAtlas loader;
    private ListRegistry listRegistry;
    private SpriteLoader spriteLoader;
    private DataSource dataSource;
    private FontRenderer fontRenderer;
    private EffectPool effectPool;
    private DialogRenderer dialogRenderer;
    private Board board;
    private PieceManager pieceManager;

    /**
     * The activity builds every one of these before it creates the view, so they are ready when
     * the renderer first uses the context.
     */
    public GameContext(SettingsStore appContext, AssetTextReader storage, Settings settings, ScreenState screenState,
                       CandidateQueue inputQueue, ScoreClient scoreClient, AudioManager audio) {
        this.appContext = appContext;
        this.storage = storage;
        this.settings = settings;
        this.screenState = screenState;
        this.inputQueue = inputQueue;
        this.scoreClient = scoreClient;
        this.audio = audio;
    }

    public SettingsStore getAppContext() {
        return appContext;
    }

    public AssetTextReader getStorage() {
        return storage;
    }

    public Settings getSettings() {
        return settings;
    }

    public ScreenState getScreenState() {
        return screenState;
    }

    public CandidateQueue getInputQueue() {
        return inputQueue;
    }

    public ScoreClient getScoreClient() {
        return scoreClient;
    }

    public AudioManager getAudio() {
        return audio;
    }

    /**
     * Returns the TextureAtlas held as loader, not the TextureLoader; screens load their images
     * through it.
     */
    public TextureAtlas getLoader() {
        return loader;
    }

    public FontRenderer getFontRenderer() {
        return fontRenderer;
    }

    public DialogRenderer getDialogRenderer() {
        return dialogRenderer;
    }

    public Board getBoard() {
        return board;
    }

    public PieceManager getPieceManager() {
        return pieceManager;
    }

    public EffectPool getEffectPool() {
        return effectPool;
    }

    /**
     * A replacement reaches only code that calls the getter again; screens already built keep the
     * value they copied.
     */
    public void setTextureLoader(TextureLoader textureLoader) {
        this.textureLoader = textureLoader;
    }

    public void setBufferPool(BufferPool bufferPool) {
        this.bufferPool = bufferPool;
    }

    public void setLoader(TextureAtlas loader) {
        this.loader = loader;
    }

    public void setListRegistry(ListRegistry listRegistry) {
        this.listRegistry = listRegistry;
    }

    public void setSpriteLoader(SpriteLoader spriteLoader) {
        this.spriteLoader = spriteLoader;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setFontRenderer(FontRenderer fontRenderer) {
        this.fontRenderer = fontRenderer;
    }

    public void setEffectPool(EffectPool effectPool) {
        this.effectPool = effectPool;
    }

    public void setDialogRenderer(DialogRenderer dialogRenderer) {
        this.dialogRenderer = dialogRenderer;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    public void setPieceManager(PieceManager pieceManager) {
        this.pieceManager = pieceManager;
    }
}
