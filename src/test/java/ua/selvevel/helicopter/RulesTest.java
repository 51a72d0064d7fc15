/*
 * Checks the sprite classes directly, without the scene: helicopter flight limits, scrolling cave
 * walls, monster bouncing and removal, and shot motion. A Device is built before each test so the
 * game's libGDX app is running, and the camera covers a 1280x720 view. Each sprite is stepped with
 * DT, one 16 ms frame. Removal callbacks write their tag into deleted, where 0 means nothing has
 * been removed yet.
 */
package ua.selvevel.helicopter;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Polygon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.selvevel.helicopter.sprites.Ground;
import ua.selvevel.helicopter.sprites.Helicopter;
import ua.selvevel.helicopter.sprites.HelicopterFire;
import ua.selvevel.helicopter.sprites.Monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the game scene rests on: flight, cave walls, monsters and shots. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final float DT = 0.016f;
    private final OrthographicCamera camera = new OrthographicCamera();
    private final long[] deleted = new long[1];

    @Before
    public void startTheGame() {
        new Device();
        camera.setToOrtho(false, 1280, 720);
    }

    @Test
    public void helicopterClimbsAndFallsAtItsGravityLimitsWithinItsAngleLimits() {
        Helicopter climbing = new Helicopter(0, 100);
        for (int i = 0; i < 60; i++) {
            climbing.update(DT);
            climbing.jump(DT);
        }
        float y = climbing.getPosition().y;
        climbing.update(DT);
        climbing.jump(DT);
        // Once climbing has settled, one frame lifts it 140*DT/(1-DT), about 2.28 units, and the
        // tilt sits at its 20 degree limit.
        assertEquals(140 * DT / (1 - DT), climbing.getPosition().y - y, 0.01f);
        assertEquals(20, climbing.getBounds().getRotation(), 0);
        for (int i = 0; i < 300; i++) {
            climbing.update(DT);
            climbing.jump(DT);
        }
        // Climbing stops at 668, that is 720 less 52.
        assertEquals(720 - 52, climbing.getPosition().y, 0);

        Helicopter falling = new Helicopter(0, 700);
        for (int i = 0; i < 60; i++)
            falling.update(DT);
        y = falling.getPosition().y;
        falling.update(DT);
        // Falling settles at 180*DT/(1-DT), about 2.93 units per frame, with the angle at -20, and
        // stops at y 1.
        assertEquals(180 * DT / (1 - DT), y - falling.getPosition().y, 0.01f);
        assertEquals(-20, falling.getAngle(), 0);
        for (int i = 0; i < 300; i++)
            falling.update(DT);
        assertEquals(1, falling.getPosition().y, 0);
    }

    @Test
    public void caveWallsStayInTheirRangesWithTheMinimumGapAsTheyScroll() {
        Ground ground = new Ground(camera);
        int columns = ground.getBoundsBottom().size;
        // 5000 steps of 8 scroll the camera 40000. After every step, the newest columns of the two
        // walls must share an x, stay in range, keep the 840 gap and keep their counts.
        for (int i = 0; i < 5000; i++) {
            camera.position.x += 8;
            ground.update(camera, DT);
            Polygon bottom = ground.getBoundsBottom().peek();
            Polygon top = ground.getBoundsTop().peek();
            assertEquals(bottom.getX(), top.getX(), 0);
            assertTrue(bottom.getY() >= -600 && bottom.getY() <= 160 && top.getY() >= 300);
            assertTrue(top.getY() - bottom.getY() >= 840 - 0.001f);
            assertEquals(columns, ground.getBoundsBottom().size);
            assertEquals(columns, ground.getBoundsTop().size);
        }
    }

    @Test
    public void caveWallsHitWhatTouchesThemAndNothingInTheCorridor() {
        Ground ground = new Ground(camera);
        // A 40x40 box at y 300 sits in the corridor; at y 50 it reaches the floor and at y 600 the
        // ceiling.
        assertFalse(ground.isBounds(box(100, 300)));
        assertTrue(ground.isBounds(box(100, 50)));
        assertTrue(ground.isBounds(box(100, 600)));
    }

    @Test
    public void monsterBouncesBetweenItsLimitsAndLeavesBehindTheCamera() {
        Monster monster = new Monster(700, 500, 100, new Monster.TextureInterface() {
            @Override
            public void onDelete(long tag) {
                deleted[0] = tag;
            }
        });
        // After 300 warm-up frames, 600 more find the lowest and highest y: 100 and 448, which is
        // 500 less 52.
        for (int i = 0; i < 300; i++)
            monster.update(DT, camera);
        float low = 1000, high = -1000;
        for (int i = 0; i < 600; i++) {
            monster.update(DT, camera);
            low = Math.min(low, monster.getPosition().y);
            high = Math.max(high, monster.getPosition().y);
        }
        assertEquals(100, low, 0);
        assertEquals(500 - 52, high, 0);
        assertEquals(0, deleted[0]);

        // A camera 2000 further right leaves the monster behind, and the next update reports its
        // tag.
        camera.position.x += 2000;
        monster.update(DT, camera);
        assertEquals(monster.getTag(), deleted[0]);
    }

    @Test
    public void shotFliesAlongItsAngleAndLeavesPastTheRightEdge() {
        HelicopterFire shot = new HelicopterFire(100, 300, 30, camera, new HelicopterFire.FireInterface() {
            @Override
            public void onDelete(long tag) {
                deleted[0] = tag;
            }
        });
        // Half a second at 30 degrees moves the shot 300 units, about 259.8 in x and 150 in y,
        // which is 600 units per second.
        shot.update(0.5f);
        assertEquals(100 + 300 * Math.cos(Math.PI / 6), shot.getPosition().x, 0.01f);
        assertEquals(300 + 300 * 0.5f, shot.getPosition().y, 0.01f);
        assertEquals(0, deleted[0]);

        // Two more seconds carry it to about x 1399, past the 1280 edge, so it reports its tag.
        shot.update(2f);
        assertEquals(shot.getTag(), deleted[0]);
    }

    private static Polygon box(float x, float y) {
        Polygon box = new Polygon(new float[]{0, 0, 40, 0, 40, 40, 0, 40});
        box.setPosition(x, y);
        return box;
    }
}
