/*
 * Simulates the player's helicopter. update moves it right at a fixed speed, feeds a clamped
 * vertical gravity value into the height, and tilts the nose down over time. It then syncs a
 * rotated collision polygon and a filled red sprite of the same outline to the new position and
 * angle. jump pushes gravity and angle upward for the frames where input is held. getBounds
 * exposes the polygon for collision, and the red sprite is drawn only through debug.
 */
package ua.selvevel.helicopter.sprites;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;

import ua.selvevel.helicopter.GameHelicopter;
import ua.selvevel.helicopter.utils.Animation;

public class Helicopter {

    /**
     * Horizontal speed in units per second. Gravity is clamped to -180..140 and the angle to
     * -20..20 degrees.
     */
    private static final int MOVEMENT = 250;
    private final float h_scale = 1.4857143f;
    private final int GRAVITY_MAX = 140;
    private final int GRAVITY_MIN = -180;
    private final int GRAVITY_ADD = 90;
    private final int GRAVITY_SUB = -50;
    /**
     * Signed vertical drive: update lowers it by 500 per second of deltaTime, and jump raises it
     * by 900.
     */
    private float gravity = 0;
    private int ANGLE_MAX = 20;
    private int ANGLE_MIN = -20;
    private float ANGLE_SUB = -1.5f;
    private float ANGLE_ADD = 3f;

    private Vector3 position;
    private Vector3 velosity;
    private Texture texture;

    private Animation birdAnimation;

    private float angle;

    private Polygon bounds;

    //Test
    private Texture textureSolid;
    private PolygonRegion polygonRegion;
    private PolygonSprite polygonSprite;

    public Helicopter(int x, int y) {
        position = new Vector3(x, y, 0);
        velosity = new Vector3(0, 0, 0);

        texture = new Texture("textures/helicopter.png");
        birdAnimation = new Animation(new TextureRegion(texture), 3, 0.5f);

        angle = 0;
        gravity = 0;

        // The outline is in texture pixels scaled by h_scale. The origin set below is the pivot
        // that both this polygon and polygonSprite rotate about.
        bounds = new Polygon(new float[]{2 * h_scale, 12 * h_scale,
                11 * h_scale, 12 * h_scale,
                18 * h_scale, 20 * h_scale,
                34 * h_scale, 20 * h_scale,
                44 * h_scale, 10 * h_scale,
                48 * h_scale, 7 * h_scale,
                48 * h_scale, 0,
                83 * h_scale, 0,
                86 * h_scale, 2 * h_scale,
                86 * h_scale, 4 * h_scale,
                80 * h_scale, 4 * h_scale,
                84 * h_scale, 9 * h_scale,
                84 * h_scale, 15 * h_scale,
                75 * h_scale, 23 * h_scale,
                71 * h_scale, 27 * h_scale,
                71 * h_scale, 32 * h_scale,
                68 * h_scale, 32 * h_scale,
                68 * h_scale, 33 * h_scale,
                33 * h_scale, 33 * h_scale,
                33 * h_scale, 25 * h_scale,
                16 * h_scale, 25 * h_scale,
                7 * h_scale, 34 * h_scale,
                0, 34 * h_scale,
                0, 29 * h_scale,
                2 * h_scale, 26 * h_scale
        });
        bounds.setPosition(x, y);
        bounds.setOrigin(85.180954f, 26.0f);
        bounds.setRotation(angle);

        //polygonRegion
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        // RGBA8888 value for opaque red. The texture keeps its own copy of the pixels, so the
        // pixmap can be disposed right after.
        pixmap.setColor(0xFF0000FF);
        pixmap.fill();

        textureSolid = new Texture(pixmap);
        pixmap.dispose();
        // The triangle indices below refer to the 25 outline vertices, numbered 0 to 24.
        polygonRegion = new PolygonRegion(new TextureRegion(textureSolid),
                new float[]{2 * h_scale, 12 * h_scale,
                        11 * h_scale, 12 * h_scale,
                        18 * h_scale, 20 * h_scale,
                        34 * h_scale, 20 * h_scale,
                        44 * h_scale, 10 * h_scale,
                        48 * h_scale, 7 * h_scale,
                        48 * h_scale, 0,
                        83 * h_scale, 0,
                        86 * h_scale, 2 * h_scale,
                        86 * h_scale, 4 * h_scale,
                        80 * h_scale, 4 * h_scale,
                        84 * h_scale, 9 * h_scale,
                        84 * h_scale, 15 * h_scale,
                        75 * h_scale, 23 * h_scale,
                        71 * h_scale, 27 * h_scale,
                        71 * h_scale, 32 * h_scale,
                        68 * h_scale, 32 * h_scale,
                        68 * h_scale, 33 * h_scale,
                        33 * h_scale, 33 * h_scale,
                        33 * h_scale, 25 * h_scale,
                        16 * h_scale, 25 * h_scale,
                        7 * h_scale, 34 * h_scale,
                        0, 34 * h_scale,
                        0, 29 * h_scale,
                        2 * h_scale, 26 * h_scale
                },
                new short[]{24, 0, 1,
                        24, 1, 2,
                        24, 23, 22,
                        23, 22, 21,
                        24, 23, 2,
                        23, 22, 2,
                        22, 21, 2,
                        2, 3, 21,
                        21, 20, 3,
                        20, 19, 3});

        polygonSprite = new PolygonSprite(polygonRegion);
        polygonSprite.setOrigin(85.180954f, 26f);
        polygonSprite.setRotation(angle);
        polygonSprite.setPosition(x, y);
    }

    /**
     * Returns the live vector, so changes made by the caller move the helicopter.
     */
    public Vector3 getPosition() {
        return position;
    }

    public TextureRegion getBird() {
        return birdAnimation.getFrame();
    }

    public void update(float deltaTime) {
        birdAnimation.update(deltaTime);

        // Gravity keeps falling even while the helicopter rests on the floor; with deltaTime 1/60,
        // each update lowers it by about 8.3.
        gravity = gravity + GRAVITY_SUB * deltaTime * 10;
        if (gravity > GRAVITY_MAX) {
            gravity = GRAVITY_MAX;
        }
        if (gravity < GRAVITY_MIN) {
            gravity = GRAVITY_MIN;
        }
        // Velocity carries over, scaled by deltaTime: new y = (old y + gravity) * deltaTime. At
        // gravity -180 and deltaTime 1/60, this settles near -180/59 ≈ -3.05 per frame. At the
        // floor no gravity is added, so the leftover velocity shrinks.
        if (position.y > 0)
            velosity.add(0, gravity, 0);
        velosity.scl(deltaTime);

        // The nose drops 60 degrees per second. Clamping happens only here, so jump can leave the
        // angle above 20 until the next update.
        angle = angle + ANGLE_SUB * deltaTime * 40;
        if (angle > ANGLE_MAX) angle = ANGLE_MAX;
        if (angle < ANGLE_MIN) angle = ANGLE_MIN;

        position.add(MOVEMENT * deltaTime, velosity.y, 0);

        // A height below zero is reset to 1, so position.y > 0 holds on the next update and
        // gravity applies again.
        if (position.y < 0) {
            position.y = 1;
        }
        // The top limit keeps the current animation frame inside GameHelicopter.HEIGHT.
        if (position.y > GameHelicopter.HEIGHT - birdAnimation.getFrame().getRegionHeight()) {
            position.y = GameHelicopter.HEIGHT - birdAnimation.getFrame().getRegionHeight();
        }

        // Bounds and sprite follow the new position and angle only from here on, so collisions
        // tested before update use the previous placement.
        bounds.setPosition(position.x, position.y);
        bounds.setRotation(angle);

        polygonSprite.setPosition(position.x, position.y);
        polygonSprite.setRotation(angle);
    }

    public void debug(ShapeRenderer shapeRenderer) {
        // Draws a rotated 86*h_scale by 52 box around the polygon's origin, not the polygon
        // outline itself.
        shapeRenderer.rect(bounds.getX(), bounds.getY(),
                bounds.getOriginX(), bounds.getOriginY(),
                86 * h_scale, 52, 1, 1, angle);
    }

    public void debug(PolygonSpriteBatch polygonSpriteBatch) {
        polygonSprite.draw(polygonSpriteBatch);
    }

    /**
     * jump does not clamp. With deltaTime 1/60 it adds 15 to gravity and 2 degrees to the angle,
     * and update's clamps bound them afterwards.
     */
    public void jump(float deltaTime) {
        gravity = gravity + GRAVITY_ADD * deltaTime * 10;

        angle = angle + ANGLE_ADD * deltaTime * 40;
    }

    public Polygon getBounds() {
        return bounds;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Releases the animation texture and the red sprite's texture; frames from getBird must not be
     * drawn afterwards.
     */
    public void dispose() {
        texture.dispose();
        textureSolid.dispose();
    }
}
