package ua.selvevel.helicopter;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Stack;

import device.GLDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for AndroidLauncher under Robolectric: the GL surface, frames paced at
 * 60 a second, touches at screen places (y down), the back key, and leaving and returning.
 */
public class Device {
    private static final long FRAME_NANOS = 1000000000L / 60;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    private final AndroidGraphics graphics;

    public Device() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.setGL20(GLDevice.gl20());
        graphics.onSurfaceChanged(GLDevice.gl10(), 1280, 720);
        frames(1);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(FRAME_NANOS));
            graphics.onDrawFrame(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void hold(float x, float y, int count) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(count);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void tap(float x, float y) {
        hold(x, y, 1);
    }

    public void back() {
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(1);
    }

    public void leave() {
        controller.pause().stop();
    }

    public void comeBack() {
        controller.restart().start().resume();
        frames(1);
    }

    /** The scene on top of the game's stack. */
    public Object scene() {
        Object gsm = ReflectionHelpers.getField(game(), "gsm");
        return ReflectionHelpers.<Stack<?>>getField(gsm, "states").peek();
    }

    /** Whether a shown button lies at this screen place. */
    public boolean buttonAt(float x, float y) {
        Stage stage = ReflectionHelpers.getField(game(), "stage");
        return stage.hit(x, 720 - y, true) != null;
    }

    private GameHelicopter game() {
        return ReflectionHelpers.getField(launcher, "gameHelicopter");
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }
}
