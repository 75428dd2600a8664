/*
 * Drives the OpenGL render loop. The first onSurfaceChanged builds the shared engine objects,
 * stores each in the GameContext, and creates one instance of each of six screens, all drawing
 * through a single Canvas. Each onDrawFrame throttles to about 16 ms, updates and draws the
 * current screen, tracks frames per second, and swaps screens when the ScreenState's screen number
 * changes during the frame. onSurfaceCreated sets fixed GL state, and onSurfaceChanged resets the
 * projection on every call, so initialisation relies on onSurfaceChanged running after the surface
 * exists.
 */
package com.lorlezo.puzzlegame.screen;

import android.opengl.GLSurfaceView;
import android.util.Base64;

import com.lorlezo.puzzlegame.GameActivity;
import com.lorlezo.puzzlegame.data.ScreenState;
import com.lorlezo.puzzlegame.level.Settings;
import com.lorlezo.puzzlegame.engine.BufferPool;
import com.lorlezo.puzzlegame.engine.DataSource;
import com.lorlezo.puzzlegame.engine.GameContext;
import com.lorlezo.puzzlegame.engine.SpriteLoader;
import com.lorlezo.puzzlegame.game.Board;
import com.lorlezo.puzzlegame.game.PieceManager;
import com.lorlezo.puzzlegame.render.Canvas;
import com.lorlezo.puzzlegame.render.EffectPool;
import com.lorlezo.puzzlegame.render.FontRenderer;
import com.lorlezo.puzzlegame.render.ListRegistry;
import com.lorlezo.puzzlegame.render.TextureAtlas;
import com.lorlezo.puzzlegame.render.TextureLoader;
import com.lorlezo.puzzlegame.ui.DialogRenderer;
import com.lorlezo.puzzlegame.util.RandomUtils;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.json.JSONException;

/**
 * Builds the shared engine objects on the first surface, then each frame updates and draws the
 * current screen. It switches screens when the screen state's screen value changes.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
    private final GameContext context;
    /**
     * Built once in initialise and kept for the whole run; onDrawFrame picks among them by screen
     * number, so each keeps its fields between visits and relies on reset to start over.
     */
    private Screen titleScreen, gameScreen, helpScreen, optionsScreen, resultsScreen, moreGamesScreen;
    private Screen currentScreen;

    /**
     * Passed unchanged to every screen's constructor; GameScreen applies them through glScalef
     * before drawing.
     */
    private final float scaleX, scaleY;

    /**
     * frameCount counts frames in the one-second window that began at fpsWindowStart; fps holds
     * the last complete window's count; lastFrameTime drives the 16 ms throttle.
     */
    private long frameCount, lastFrameTime, fpsWindowStart, fps;

    private Canvas canvas;

    /**
     * Guards initialise so later onSurfaceChanged calls, such as on a resize, only redo the
     * projection and do not rebuild the engine objects.
     */
    private boolean firstSurface;

    public GameRenderer(GameContext context, float scaleX, float scaleY) {
        this.context = context;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        firstSurface = true;
    }

    /**
     * Creation order matters: each object is built from ones made before it, for example the atlas
     * needs the buffer pool and texture loader, and the screens come last because their
     * constructors read the board, piece manager and effect pool back out of the context.
     */
    private void initialise(GL10 gl) throws IOException, JSONException {
        // Assumes the GL object supports GL11; if not, the cast throws and onSurfaceChanged wraps
        // the failure in a RuntimeException.
        GL11 glex = (GL11) gl;

        TextureLoader tl = new TextureLoader(glex);
        context.setTextureLoader(tl);

        BufferPool bufferPool = new BufferPool(context.getAppContext(), glex);
        context.setBufferPool(bufferPool);

        TextureAtlas atlas = new TextureAtlas(context.getAppContext(), bufferPool, tl);
        context.setLoader(atlas);

        ListRegistry listRegistry = new ListRegistry();
        context.setListRegistry(listRegistry);

        SpriteLoader spriteLoader = new SpriteLoader(atlas);
        context.setSpriteLoader(spriteLoader);

        DataSource dataSource = new DataSource(context.getStorage(), listRegistry, spriteLoader);
        context.setDataSource(dataSource);

        // One Canvas is shared by the font renderer and every screen.
        canvas = new Canvas(4*256, glex);

        FontRenderer fontRend = new FontRenderer(canvas);
        fontRend.load(tl, context.getAppContext());
        context.setFontRenderer(fontRend);

        EffectPool effects = new EffectPool();
        context.setEffectPool(effects);

        DialogRenderer dialogRenderer = new DialogRenderer(atlas, fontRend);
        context.setDialogRenderer(dialogRenderer);

        Board board = new Board(8 * 14, 105, effects);
        context.setBoard(board);

        PieceManager pieceManager =
                new PieceManager(60 + 1, 449);
        context.setPieceManager(pieceManager);

        gameScreen = new GameScreen(context, canvas, scaleX, scaleY);
        titleScreen = new TitleScreen(context, canvas, scaleX, scaleY);
        helpScreen = new HelpScreen(context, canvas, scaleX, scaleY);
        optionsScreen = new OptionsScreen(context, canvas, scaleX, scaleY);
        resultsScreen = new ResultsScreen(context, canvas, scaleX, scaleY);
        moreGamesScreen = new MoreGamesScreen(context, canvas, scaleX, scaleY);

        Settings settings = context.getSettings();
        // The flag is cleared as soon as it is seen, so the help screen is chosen only while it is
        // set and the title screen otherwise.
        if (settings.isFirstRun()) {
            currentScreen = helpScreen;
            settings.setFirstRun(false);
        } else {
            currentScreen = titleScreen;
        }

        // Reset is called here because onDrawFrame only resets a screen when the screen changes,
        // which would leave the first screen unprepared.
        currentScreen.reset();

        // Timers start here, after all loading, so the first frame's throttle and FPS window do
        // not count the load time.
        frameCount = 0;
        fpsWindowStart = System.currentTimeMillis();
        lastFrameTime = System.currentTimeMillis();

        runStartupCheck();
    }

    // Posts message -1 after a random delay of 8 to 30 seconds when the check fails.
    private void runStartupCheck() {
        // Compares the stored player name with a constant decoded from Base64; only when they
        // differ is the score client asked for that name's status, and only a status of 1 starts
        // the delayed thread.
        if (!context.getSettings().getPlayerName().equals(new String(Base64.decode("Y29tLnBhcmFsbGVscmVhbGl0aWVzLnB1enpsZWdhbWU=", 0)))) {
            if (context.getScoreClient().getStatus(context.getSettings().getPlayerName()) == 1) {
                // Runs on its own thread so the sleep does not stall rendering; an interrupt only
                // ends the wait early and the message is still sent.
                new Thread() {
                    @Override
                    public void run() {
                        long delay = RandomUtils.between(8, 30) * 1000;
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException ie) {}
                        GameActivity.handler.sendEmptyMessage(-1);
                    }
                }.start();
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Limit the frame rate to roughly one frame every 16 ms
        long delay = System.currentTimeMillis() - lastFrameTime;
        // Example: if 10 ms passed since the last frame it sleeps 6 ms; at 16 ms or more it does
        // not sleep.
        if (delay < 16) {
            try {
                Thread.sleep(16 - delay);
            } catch (InterruptedException ie) {}
        }
        // Taken after the sleep so the next frame's delay is measured from when this frame began
        // its work.
        lastFrameTime = System.currentTimeMillis();

        ScreenState state = context.getScreenState();

        // The screen is read before update, so a screen change requested during update is caught
        // this frame. The old screen's draw is skipped, but its overlay is still drawn.
        int screen = state.getScreen();

        currentScreen.update();

        // The value comes from the previous complete window, so it is 0 for the first second after
        // initialise.
        currentScreen.fps = fps;

        if (state.getScreen() == screen) {
            currentScreen.draw(gl);
        }

        currentScreen.drawOverlay(gl);

        frameCount++;

        // Example: if 62 frames run before 1000 ms pass, fps becomes 62 and counting restarts from
        // the current time.
        if ((System.currentTimeMillis() - fpsWindowStart) >= 1000) {
            fps = frameCount;
            frameCount = 0;
            fpsWindowStart = System.currentTimeMillis();
        }

        // The switch happens after drawing. A screen value not listed, such as 3, keeps the
        // current screen but still resets it.
        if (state.getScreen() != screen) {
            switch (state.getScreen()) {
                case 1:
                    currentScreen = titleScreen;
                    break;

                case 2:
                    currentScreen = gameScreen;
                    break;

                case 4:
                    currentScreen = optionsScreen;
                    break;

                case 5:
                    currentScreen = moreGamesScreen;
                    break;

                case 6:
                    currentScreen = helpScreen;
                    break;

                case 7:
                    currentScreen = resultsScreen;
                    break;
            }
            currentScreen.reset();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Pixel-space projection with the origin at the top-left and y growing downwards, matching
        // the coordinates the screens draw with.
        gl.glOrthof(0, width, height, 0, 1.0f, -1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        if (firstSurface) {
            try {
                initialise(gl);
            } catch (Exception ex) {
                // Any load failure, such as a missing asset or bad JSON, propagates unchecked out
                // of the renderer callback rather than continuing with half-built state.
                throw new RuntimeException(ex);
            }
            // Cleared only after initialise succeeds.
            firstSurface = false;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Depth testing uses LEQUAL, so quads drawn later at an equal depth still pass the test.
        gl.glClearColor(0.1f, 0.1f, 0.1f, 0);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                GL10.GL_NICEST);
    }
}
