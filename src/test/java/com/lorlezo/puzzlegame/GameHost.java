package com.lorlezo.puzzlegame;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lorlezo.puzzlegame.engine.GameContext;
import com.lorlezo.puzzlegame.gl.NullGL;
import com.lorlezo.puzzlegame.screen.GameRenderer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host example: Robolectric stands in for Android and launches GameActivity; this class does
 * the part of Android's GL thread, which never runs here, by calling the renderer with the GL
 * stand-in and idling the main looper between frames. It reads what a user does from standard
 * input, one per line until the input ends, in layout coordinates (480x800):
 *   tap X Y | drag X1 Y1 X2 Y2 | back | frames N
 * and prints the screen showing after each line. Tests drive the game through it too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GameHost {
    // More frames than a fade-out and the next screen's fade-in take (16 steps each).
    static final int SETTLE = 40;

    ActivityController<GameActivity> controller;
    GameActivity activity;
    GameRenderer renderer;
    GL11 gl = NullGL.create();
    private Thread.UncaughtExceptionHandler previousHandler;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        start();
        System.out.println("Showing " + screen() + ". Type: tap X Y, drag X1 Y1 X2 Y2, back, frames N");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] word = line.trim().split("\\s+");
            try {
                switch (word[0]) {
                    case "tap": tap(n(word[1]), n(word[2])); break;
                    case "drag": drag(n(word[1]), n(word[2]), n(word[3]), n(word[4])); break;
                    case "back": back(); break;
                    case "frames": frames(n(word[1])); break;
                    default: System.out.println("Unknown: " + line); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("Cannot read: " + line);
                continue;
            }
            if (activity.isFinishing()) {
                System.out.println("The game has closed.");
                break;
            }
            System.out.println("Showing " + screen() + (context().getDialogRenderer().visible ? ", asking a question" : ""));
        }
        close();
    }

    private static int n(String word) {
        return Integer.parseInt(word);
    }

    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        GLSurfaceView view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        renderer = (GameRenderer) field(view, "mRenderer");
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 480, 800);
        settle();
    }

    /**
     * Runs frames as Android would, the main looper's messages first; stops once the activity
     * finishes.
     */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.isFinishing()) return;
            renderer.onDrawFrame(gl);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs two frames, so that a drop or a tap is acted on, then more while a fade runs, at most
     * SETTLE in all.
     */
    public void settle() {
        frames(2);
        for (int i = 2; i < SETTLE && !context().getScreenState().getFader().isFinished(); i++) {
            frames(1);
        }
    }

    void touch(int action, int x, int y) {
        float scaleX = activity.getResources().getDisplayMetrics().widthPixels / 480f;
        float scaleY = activity.getResources().getDisplayMetrics().heightPixels / 800f;
        MotionEvent event = MotionEvent.obtain(0, 0, action, x * scaleX, y * scaleY, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int step = 1; step <= 4; step++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        settle();
    }

    public void back() {
        activity.onBackPressed();
        settle();
    }

    public String screen() {
        return field(renderer, "currentScreen").getClass().getSimpleName();
    }

    public GameContext context() {
        return (GameContext) field(renderer, "context");
    }

    /**
     * Lets the start-up check's waiting thread send its message now, and answers it, so that it
     * reaches this activity and no later one; then puts back the crash handler found at start.
     */
    public void close() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(GameRenderer.class.getName() + "$")) {
                thread.interrupt();
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    public static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
