/*
 * Plays the game scene end to end through Device and checks what the player and the services see.
 * Each test starts a fresh launcher, taps buttons at fixed places and runs frames. It then reads
 * the scene's lists, the saved best score, log lines under tags such as Games, Answers and
 * InterstitialAd, and the activities started for a result. Scores are seconds of play, so frame
 * counts times 0.016 give the expected values. Turning Play Games on before the Device is built
 * makes service calls log; without it the Games tag stays empty.
 */
package ua.selvevel.helicopter;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.util.IabResult;
import com.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import ua.selvevel.helicopter.scene.GameStateManager;
import ua.selvevel.helicopter.scene.StateGame;
import ua.selvevel.helicopter.scene.StateMenu;
import ua.selvevel.helicopter.sprites.HelicopterFire;
import ua.selvevel.helicopter.sprites.Monster;
import ua.selvevel.helicopter.utils.Preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.selvevel.helicopter.Device.FIRE;
import static ua.selvevel.helicopter.Device.FLY;
import static ua.selvevel.helicopter.Device.MENU_PLAY;
import static ua.selvevel.helicopter.Device.MENU_REMOVE_ADS;
import static ua.selvevel.helicopter.Device.MENU_SCORE;
import static ua.selvevel.helicopter.Device.PANEL_CLOSE;
import static ua.selvevel.helicopter.Device.PANEL_PLAY;
import static ua.selvevel.helicopter.Device.PANEL_SCORE;
import static ua.selvevel.helicopter.Device.PANEL_THIRD;
import static ua.selvevel.helicopter.Device.PAUSE;
import static ua.selvevel.helicopter.Device.SKY;
import static ua.selvevel.helicopter.Device.logs;

/** The game scene played through the launcher: play, fly, fire, monsters, crash, panels, pause, purchase. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /** The score of a game that only falls: 103 frames of 16 ms. */
    private static final float FALL = 103 * 0.016f;

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void playPushesAGameThatWaitsForATouch() {
        Device device = new Device();
        device.tap(MENU_PLAY);

        assertTrue(device.scene() instanceof StateGame);
        assertTrue(logs("Answers").contains("StartGame {ContentType=Game}"));
        assertFalse(device.buttonAt(MENU_SCORE));
        assertTrue(device.buttonAt(FLY) && device.buttonAt(FIRE) && device.buttonAt(PAUSE));

        // 300 untouched frames, about 4.8 s, bring no panel, so the helicopter waits for the first
        // touch before it falls.
        device.frames(300);
        assertFalse(device.buttonAt(PANEL_PLAY));
        device.tap(SKY);
        assertTrue(device.untilPanel() < 300);
    }

    @Test
    public void holdingFlyLiftsTheHelicopterAndDistanceCountsWhilePlaying() {
        Device device = new Device();
        device.tap(MENU_PLAY);
        device.tap(SKY);
        // The SKY tap's two frames plus the frames untilPanel ran make up the whole flight. The
        // saved best must therefore match that many 16 ms steps within 0.02 s.
        int falling = 2 + device.untilPanel();
        assertEquals(falling * 0.016f, new Preference().getMaxScorePreferences(), 0.02f);

        device.tap(PANEL_PLAY);
        device.hold(FLY, 30);
        // 31 covers the hold's 30 frames and its release frame. Holding FLY must make this flight
        // outlast the falling one by more than the 30 held frames.
        assertTrue(31 + device.untilPanel() > falling + 30);
    }

    @Test
    public void aShotThatMeetsAMonsterRemovesBothAndCountsAKill() {
        // Play Games is turned on so the kill count reaches the Games log at game over.
        Preferences.setPlayGame(app, true);
        Device device = new Device();
        device.tap(MENU_PLAY);
        // One FIRE tap leaves one shot and the single monster that appears when play begins.
        device.tap(FIRE);
        Array<HelicopterFire> shots = ReflectionHelpers.getField(device.scene(), "helicopterFireList");
        Array<Monster> monsters = ReflectionHelpers.getField(device.scene(), "monsters");
        assertEquals(1, shots.size);
        assertEquals(1, monsters.size);

        // Puts the monster 40 right of and 20 below the shot so that they overlap within five
        // frames; z is set to 0.
        monsters.first().getPosition().set(shots.first().getPosition().x + 40, shots.first().getPosition().y - 20, 0);
        device.frames(5);
        // These are the scene's own Arrays, fetched before the frames, so their sizes reflect
        // removals made during play.
        assertEquals(0, shots.size);
        assertEquals(0, monsters.size);

        device.untilPanel();
        // Entries 0 and 1 are the score and distance submissions seen in the crash test. Entry 2
        // carries the one kill and entry 3 the kill achievement's steps.
        assertTrue(logs("Games").get(2).startsWith("submitScore leaderboard_score_kills 1 "));
        assertTrue(logs("Games").get(3).startsWith("setSteps achievement_kill_50_monsters 1 "));
    }

    @Test
    public void aShotLeavesInAWall() {
        Device device = new Device();
        device.tap(MENU_PLAY);
        device.hold(FLY, 25);
        device.tap(FIRE);
        Array<HelicopterFire> shots = ReflectionHelpers.getField(device.scene(), "helicopterFireList");
        assertEquals(1, shots.size);

        device.frames(65);
        // About 1 s is enough for the shot to be removed while the helicopter is still flying, so
        // no panel shows yet.
        assertEquals(0, shots.size);
        assertFalse(logs("MyTag").toString().contains("#"));
        assertFalse(device.buttonAt(PANEL_PLAY));
    }

    @Test
    public void aMonsterSpawnsAheadInsideTheCorridorAndMoves() {
        Device device = new Device();
        device.tap(MENU_PLAY);
        device.tap(SKY);
        Array<Monster> monsters = ReflectionHelpers.getField(device.scene(), "monsters");
        assertEquals(1, monsters.size);
        Monster monster = monsters.first();
        float y = monster.getPosition().y;
        assertEquals(400 + 640, monster.getPosition().x, 0);
        assertTrue(y >= 76 + 16 && y < 600);

        // Monsters move vertically, as RulesTest checks, so ten frames change y.
        device.frames(10);
        assertTrue(monster.getPosition().y != y);
    }

    @Test
    public void aCrashEndsTheGameSavesTheBestAndHandsOnTheResults() {
        Preferences.setPlayGame(app, true);
        Device device = new Device();
        device.tap(MENU_PLAY);
        device.hold(FLY, 30);
        device.untilPanel();
        // best is in seconds. Leaderboards get it times ten as an int, so 1.68 s submits 16, while
        // the distance achievement gets whole seconds, 1.
        float best = new Preference().getMaxScorePreferences();
        assertFalse(device.buttonAt(FLY));
        List<String> games = logs("Games");
        // Each game over with Play Games on writes seven Games lines. The second game adds seven
        // more, which makes the 14 checked below.
        assertEquals(7, games.size());
        assertTrue(games.get(0).startsWith("submitScore leaderboard_score " + (int) (best * 10) + " "));
        assertTrue(games.get(1).startsWith("submitScore leaderboard_score_distance " + (int) (best * 10) + " "));
        assertTrue(games.get(2).startsWith("submitScore leaderboard_score_kills 0 "));
        assertTrue(games.get(3).startsWith("setSteps achievement_distance_of_500 " + (int) best + " "));
        assertTrue(logs("Answers").contains("GameOver {ContentType=Game}"));

        device.tap(PANEL_PLAY);
        device.tap(SKY);
        device.untilPanel();
        // The held first game outlasts the untouched second one, so the best stays exactly the
        // same.
        assertEquals(best, new Preference().getMaxScorePreferences(), 0);
        assertEquals(14, logs("Games").size());
    }

    @Test
    public void everyThirdGameOverShowsTheInterstitial() {
        Device device = new Device();
        device.tap(MENU_PLAY);
        int[] shown = new int[4];
        for (int game = 0; game < 4; game++) {
            device.tap(SKY);
            device.untilPanel();
            // The log count is cumulative, so [1, 1, 1, 2] means the interstitial showed after the
            // first and fourth game overs only.
            shown[game] = logs("InterstitialAd").size();
            device.tap(PANEL_PLAY);
        }
        assertEquals("[1, 1, 1, 2]", java.util.Arrays.toString(shown));
        assertTrue(logs("Games").isEmpty());
    }

    @Test
    public void gameOverPanelPlaysAgainOpensScoresBuysAndClosesToTheMenu() {
        Preferences.setPlayGame(app, true);
        Device device = new Device();
        device.tap(MENU_PLAY);
        device.tap(SKY);
        device.untilPanel();

        device.tap(PANEL_SCORE);
        // 100 is the leaderboards request code, as in LauncherTest's menu test.
        assertEquals(100, shadowOf(device.launcher).getNextStartedActivityForResult().requestCode);
        // With ads still on, the third button starts the remove-ads purchase; in the ad-free test
        // it opens achievements instead.
        device.tap(PANEL_THIRD);
        assertEquals(Collections.singletonList("purchase flow ad_clear: no payment taken"), logs("IabHelper"));

        Object over = device.scene();
        device.tap(PANEL_PLAY);
        // Play again pushes a fresh StateGame in place of the game-over scene instead of reusing
        // it.
        assertNotSame(over, device.scene());
        assertTrue(device.scene() instanceof StateGame);
        assertFalse(device.buttonAt(PANEL_SCORE));
        assertTrue(device.buttonAt(FLY));

        device.tap(SKY);
        device.untilPanel();
        device.tap(PANEL_CLOSE);
        assertTrue(device.scene() instanceof StateMenu);
        assertTrue(device.buttonAt(MENU_PLAY) && device.buttonAt(MENU_REMOVE_ADS));
        assertFalse(device.buttonAt(FLY));
    }

    @Test
    public void pauseButtonAndBackKeyPauseTheGameUntilPlayAndCloseReturnsToTheMenu() {
        Device device = new Device();
        // Taken before play; an equal count at the end shows the game scene's shaders went with
        // it.
        int shaders = ShaderProgram.getNumManagedShaderPrograms();
        device.tap(MENU_PLAY);
        device.tap(SKY);
        device.frames(20);

        device.tap(PAUSE);
        assertTrue(device.buttonAt(PANEL_PLAY));
        assertFalse(device.buttonAt(FLY) || device.buttonAt(FIRE));
        // Paused frames add nothing: the best still ends near FALL even after these 300 frames.
        device.frames(300);
        device.tap(PANEL_PLAY);
        assertTrue(device.buttonAt(FLY));
        assertFalse(device.buttonAt(PANEL_PLAY));

        // Back during play opens the same pause panel as the PAUSE button.
        device.back();
        assertTrue(device.buttonAt(PANEL_PLAY));
        device.tap(PANEL_PLAY);
        device.untilPanel();
        assertEquals(FALL, new Preference().getMaxScorePreferences(), 0.02f);

        device.tap(PANEL_PLAY);
        // Back works even on a new game not yet touched, and close on that panel returns to the
        // menu.
        device.back();
        device.tap(PANEL_CLOSE);
        assertTrue(device.scene() instanceof StateMenu);
        assertTrue(device.buttonAt(MENU_PLAY));
        assertEquals(shaders, ShaderProgram.getNumManagedShaderPrograms());
    }

    @Test
    public void setReplacesTheOnlySceneAndANewGameKeepsItsFontsWhenTheOldOneGoes() {
        Device device = new Device();
        GameHelicopter game = ReflectionHelpers.getField(device.launcher, "gameHelicopter");
        GameStateManager gsm = ReflectionHelpers.getField(game, "gsm");
        Stage stage = ReflectionHelpers.getField(game, "stage");

        gsm.set(new StateMenu(game, gsm, stage));
        // The replaced menu logs onPause under its own tag, and the new menu's title font keeps a
        // live texture.
        assertTrue(logs("StateMenu").contains("onPause"));
        assertNotEquals(0, handle(device.scene(), "fontTitle"));
        gsm.set(new StateGame(game, gsm, stage));
        // Replacing one StateGame with another must leave the survivor and both of its dialogs
        // with live font textures, and its pause button must still work.
        gsm.set(new StateGame(game, gsm, stage));
        Object scene = device.scene();
        for (Object owner : new Object[]{scene, ReflectionHelpers.getField(scene, "dialogPause"), ReflectionHelpers.getField(scene, "dialogGameOver")})
            assertNotEquals(0, handle(owner, "font"));
        device.tap(PAUSE);
        assertTrue(device.buttonAt(PANEL_PLAY));
    }

    /** The GL texture of a font, 0 once that font is disposed. */
    private static int handle(Object owner, String font) {
        return ReflectionHelpers.<BitmapFont>getField(owner, font).getRegion().getTexture().getTextureObjectHandle();
    }

    @Test
    public void aPaidRemoveAdsMakesTheAppAdFree() {
        Preferences.setPlayGame(app, true);
        Device device = new Device();

        // Calls the purchase listener directly with result 0 and the ad_clear product, as billing
        // does after a paid purchase.
        device.launcher.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"),
                new Purchase(app.getString(R.string.ad_clear), ""));
        assertTrue(Preferences.isAdClear(app));
        assertTrue(logs("Answers").contains("Purchase {itemPrice=1, currency=USD, itemName=Remove ads, itemType=Ads, itemId=ad_clear, success=true}"));

        device.tap(MENU_PLAY);
        device.tap(SKY);
        device.untilPanel();
        // No interstitial appears after game over once ads are cleared, and the menu drops its
        // remove-ads button.
        assertTrue(logs("InterstitialAd").isEmpty());
        device.tap(PANEL_THIRD);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(device.launcher).getNextStartedActivityForResult().intent.getAction());

        device.tap(PANEL_CLOSE);
        assertTrue(device.buttonAt(MENU_PLAY));
        assertFalse(device.buttonAt(MENU_REMOVE_ADS));
    }
}
