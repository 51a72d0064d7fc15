/*
 * Generates an endless cave of 8-unit-wide columns, a floor strip and a ceiling strip, that
 * scrolls with the camera. Each column has a random texture slice, a position and a rectangular
 * hit polygon, stored in three parallel arrays per strip that share indices. update appends one
 * column on the right and drops the oldest once the camera's right edge passes the last column.
 * changeCurPos walks the floor and ceiling heights randomly within limits and keeps them apart.
 * draw and debug read the same arrays, and isBounds tests a polygon against every hit box.
 */
package ua.selvevel.helicopter.sprites;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class Ground {
    /**
     * After clamping, floor heights lie within -600..160 and ceiling heights within 300..600.
     * MIN_OFFSET is the smallest allowed ceiling-minus-floor distance.
     */
    private float POS_Y_BOTTOM_MIN = -600;
    private float POS_Y_BOTTOM_MAX = 160;
    private float POS_Y_TOP_MIN = 300;
    private float POS_Y_TOP_MAX = 600;
    private float MIN_OFFSET = 840;

    private Texture textureTop = new Texture("textures/hell_top_32.png");
    private Texture textureBottom = new Texture("textures/hell_ground_32.png");

    /**
     * Thirty-two 8-unit-wide slices of each texture; every column picks one at random so
     * neighbouring columns vary.
     */
    private Array<TextureRegion> textureTopVars = new Array<TextureRegion>();
    private Array<TextureRegion> textureBottomVars = new Array<TextureRegion>();

    private Array<TextureRegion> top;
    private Array<TextureRegion> ground;

    private Array<Polygon> boundsTop;
    private Array<Polygon> boundsBottom;

    private Array<Vector2> positionTop;
    private Array<Vector2> positionBottom;

    private float curPositionX;
    private float curPositionBottomY;
    private float curPositionTopY;

    private float posYbottom;
    private float posYtop;
    private float distanceVectorBottom;
    private float distanceVectorTop;
    /**
     * Each strip keeps walking in one direction until curPositionX passes posLastChange plus
     * distanceVector. Both start at 0, so the first column added by update picks a fresh
     * direction.
     */
    private float posLastChangeBottom;
    private float posLastChangeTop;
    private boolean isUpBottom;
    private boolean isUpTop;

    public Ground(Camera camera) {
        for (int i = 0; i < 32; i++) {
            textureTopVars.add(new TextureRegion(textureTop,
                    i * 8, 0, 8, textureTop.getHeight()));
            textureBottomVars.add(new TextureRegion(textureBottom,
                    i * 8, 0, 8, textureBottom.getHeight()));
        }

        top = new Array<TextureRegion>();
        ground = new Array<TextureRegion>();

        boundsTop = new Array<Polygon>();
        boundsBottom = new Array<Polygon>();

        positionTop = new Array<Vector2>();
        positionBottom = new Array<Vector2>();

        // Columns start one width left of the view, and the loop runs to 8 units plus six extra
        // columns past the right edge. With camera x = 240 and width 480, it adds columns at 0, 8,
        // ..., 536, which is 68 per strip. All of them sit at floor -600 and ceiling 600, because
        // changeCurPos is not called here.
        curPositionX = camera.position.x - camera.viewportWidth / 2 - 8;
        curPositionBottomY = POS_Y_BOTTOM_MIN;
        curPositionTopY = POS_Y_TOP_MAX;

        while (curPositionX < camera.position.x + camera.viewportWidth / 2 + 8 + 6 * 8) {
            curPositionX += 8;
            ground.add(textureBottomVars.get((int) (Math.random() * textureBottomVars.size)));
            positionBottom.add(new Vector2(curPositionX, curPositionBottomY));
            // The floor box is 8 wide and reaches 676 up from the column position.
            Polygon poly = new Polygon(new float[]{
                    0, 0,
                    8, 0,
                    8, 676,
                    0, 676
            });
            poly.setPosition(curPositionX, curPositionBottomY);
            boundsBottom.add(poly);

            top.add(textureTopVars.get((int) (Math.random() * textureTopVars.size)));
            positionTop.add(new Vector2(curPositionX, curPositionTopY));
            // The ceiling box starts 16 above the column position and ends at 173.
            poly = new Polygon(new float[]{
                    0, 16,
                    8, 16,
                    8, 173,
                    0, 173
            });
            poly.setPosition(curPositionX, curPositionTopY);
            boundsTop.add(poly);
        }
    }

    public Array<Polygon> getBoundsBottom() {
        return boundsBottom;
    }

    public Array<Polygon> getBoundsTop() {
        return boundsTop;
    }

    public void update(Camera camera, float deltaTime) {
        // At most one column is added per call, once the camera's right edge goes beyond
        // curPositionX.
        if (camera.position.x + camera.viewportWidth / 2 + 8 > curPositionX + 8) {
            curPositionX += 8;

            if (posLastChangeBottom + distanceVectorBottom < curPositionX) {
                isUpBottom = isUpBottom();
            }

            if (posLastChangeTop + distanceVectorTop < curPositionX) {
                isUpTop = isUpTop();
            }

            // Heights are stepped before the new column is stored, so the new column uses the
            // updated height.
            changeCurPos();

            ground.add(textureBottomVars.get((int) (Math.random() * textureBottomVars.size)));
            positionBottom.add(new Vector2(curPositionX, curPositionBottomY));
            Polygon poly = new Polygon(new float[]{
                    0, 0,
                    8, 0,
                    8, 676,
                    0, 676
            });
            poly.setPosition(curPositionX, curPositionBottomY);
            boundsBottom.add(poly);

            top.add(textureTopVars.get((int) (Math.random() * textureTopVars.size)));
            positionTop.add(new Vector2(curPositionX, curPositionTopY));
            poly = new Polygon(new float[]{
                    0, 16,
                    8, 16,
                    8, 173,
                    0, 173
            });
            poly.setPosition(curPositionX, curPositionTopY);
            boundsTop.add(poly);

            // Removing index 0 from all six arrays keeps their sizes equal and their indices
            // aligned, so draw, debug and isBounds can walk them with one index.
            ground.removeIndex(0);
            positionBottom.removeIndex(0);

            top.removeIndex(0);
            positionTop.removeIndex(0);

            boundsTop.removeIndex(0);
            boundsBottom.removeIndex(0);
        }
    }

    public void draw(SpriteBatch batch) {
        for (int i = 0; i < ground.size; i++) {
            batch.draw(ground.get(i), positionBottom.get(i).x, positionBottom.get(i).y);
        }
        for (int i = 0; i < top.size; i++) {
            batch.draw(top.get(i), positionTop.get(i).x, positionTop.get(i).y);
        }
    }

    public void debug(ShapeRenderer shapeRenderer) {
        for (int i = 0; i < ground.size; i++) {
            shapeRenderer.rect(boundsBottom.get(i).getX(),
                    boundsBottom.get(i).getY(), 8, 676);
        }
        for (int i = 0; i < top.size; i++) {
            // The top hit box spans y 16 to 173 above the column position.
            shapeRenderer.rect(boundsTop.get(i).getX(),
                    boundsTop.get(i).getY() + 16, 8, 173 - 16);
        }
    }

    /**
     * Returns true on the first overlapping column, checking floor before ceiling. The column
     * boxes are rectangles, so they meet overlapConvexPolygons' convex requirement.
     */
    public boolean isBounds(Polygon polygon) {
        for (int i = 0; i < boundsBottom.size; i++) {
            if (Intersector.overlapConvexPolygons(boundsBottom.get(i), polygon)) {
                return true;
            }
        }
        for (int i = 0; i < boundsTop.size; i++) {
            if (Intersector.overlapConvexPolygons(boundsTop.get(i), polygon)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The slices in the variant arrays share these two textures, so the strips must not be drawn
     * after this.
     */
    public void dispose() {
        textureTop.dispose();
        textureBottom.dispose();
    }

    private boolean isUpBottom() {
        // Picks a run length of 30 to 180 units and an up or down direction with even odds;
        // isUpTop does the same for the ceiling.
        distanceVectorBottom = (float) Math.random() * 150 + 30;
        posLastChangeBottom = curPositionX;
        return (int) (Math.random() * 2) == 0;
    }

    private float randomUp() {
        // Steps lie in [0, 9) per column. A 180-unit run spans about 23 columns, so it moves a
        // height by less than 207.
        return (float) (Math.random() * 9);
    }

    private float randomDown() {
        return (float) (Math.random() * 9) * (-1);
    }

    private boolean isUpTop() {
        distanceVectorTop = (float) Math.random() * 150 + 30;
        posLastChangeTop = curPositionX;
        return (int) (Math.random() * 2) == 0;
    }

    private void changeCurPos() {
        curPositionBottomY += isUpBottom ? randomUp() : randomDown();
        // Hitting a limit clamps the height and reverses the direction, so the walk heads back
        // inward.
        if (curPositionBottomY < POS_Y_BOTTOM_MIN) {
            curPositionBottomY = POS_Y_BOTTOM_MIN;
            isUpBottom = true;
        }
        if (curPositionBottomY > POS_Y_BOTTOM_MAX) {
            curPositionBottomY = POS_Y_BOTTOM_MAX;
            isUpBottom = false;
        }

        curPositionTopY += isUpTop ? randomUp() : randomDown();
        if (curPositionTopY < POS_Y_TOP_MIN) {
            curPositionTopY = POS_Y_TOP_MIN;
            isUpTop = true;
        }
        if (curPositionTopY > POS_Y_TOP_MAX) {
            curPositionTopY = POS_Y_TOP_MAX;
            isUpTop = false;
        }

        // Keep a minimum gap between the top and bottom walls
        if ((curPositionTopY - curPositionBottomY) < MIN_OFFSET) {
            // The shortfall is split evenly between the two strips. Ceiling 300 and floor 160 give
            // a gap of 140, so each moves 350, to 650 and -190. Values pushed past the limits are
            // clamped again on the next call, before the gap check runs.
            float alignmentValue = (MIN_OFFSET - (curPositionTopY - curPositionBottomY)) / 2;
            curPositionTopY += alignmentValue;
            curPositionBottomY -= alignmentValue;
        }
    }
}
