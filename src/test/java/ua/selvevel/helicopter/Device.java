/*
 * Drives AndroidLauncher under Robolectric as a phone would. The constructor sets the activity up,
 * gives libGDX the GLDevice GL and a 1280x720 surface, then renders one frame. Each frame first
 * moves the main looper's clock 16 ms and then calls onDrawFrame, so posted Android work and game
 * time advance together. Touches and the back key go through the real view and activity, and each
 * is followed by frames so the game handles them. Tests read the game, its scene stack and its
 * Stage by reflection.
 */
package ua.selvevel.helicopter;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import device.GLDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for AndroidLauncher under Robolectric: the GL surface, frames 16 ms
 * apart on the device clock, touches at screen places (y down), the back key, and leaving and returning.
 */
public class Device {
    /**
     * The same 0.016 s per frame that tests multiply frame counts by to predict scores.
     */
    private static final Duration FRAME = Duration.ofMillis(16);

    /**
     * Screen pixels with y growing downward on the 1280x720 surface; buttonAt flips y for the
     * Stage.
     */
    public static final float[] MENU_PLAY = {320, 520}, MENU_SCORE = {640, 520}, MENU_ACHIEVEMENTS = {960, 520},
            MENU_REMOVE_ADS = {640, 340}, MENU_CLOSE = {1138, 194};
    public static final float[] FLY = {115, 650}, FIRE = {1073, 650}, PAUSE = {1138, 64};
    public static final float[] PANEL_PLAY = {390, 594}, PANEL_SCORE = {640, 594}, PANEL_THIRD = {890, 594},
            PANEL_CLOSE = {1138, 64};
    /** A place on the game screen with no button. */
    public static final float[] SKY = {640, 360};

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
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            graphics.onDrawFrame(null);
        }
        // After the frames, runs whatever the looper still has due now, such as work posted during
        // the last draw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down, count frames with the finger held, up, then one frame so the release is handled. A tap
     * is therefore two frames of game time.
     */
    public void hold(float x, float y, int count) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(count);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void tap(float x, float y) {
        hold(x, y, 1);
    }

    public void tap(float[] place) {
        tap(place[0], place[1]);
    }

    public void hold(float[] place, int count) {
        hold(place[0], place[1], count);
    }

    /** Runs frames until a panel's Play button shows, and returns how many it took. */
    public int untilPanel() {
        int count = 0;
        // Stops after 2000 frames, about 32 s of game time, and returns 2000 instead of failing;
        // callers judge the count.
        while (!buttonAt(PANEL_PLAY) && count < 2000) {
            frames(1);
            count++;
        }
        return count;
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
    public boolean buttonAt(float[] place) {
        Stage stage = ReflectionHelpers.getField(game(), "stage");
        // Stage y runs up from the bottom of the 720-high surface, so screen y 650 becomes stage y
        // 70. Passing true means only touchable actors count.
        return stage.hit(place[0], 720 - place[1], true) != null;
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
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
