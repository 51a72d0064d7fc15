/*
 * Represents an obstacle that spawns at a random height. While of type MOVE, it bounces vertically
 * at 120 units per second between min_bottom and 52 units below the given top. Each update moves
 * it and calls TextureInterface.onDelete with its tag when it lies beyond a margin around the
 * camera. It then moves the outline polygon, so isBounds tests collisions at the current position.
 */
package ua.selvevel.helicopter.sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;

public class Monster {
	private final int MOVEMENT = 120;

	private float max_top;
	private float min_bottom;
	private Vector3 position;
	private Texture texture;
	private Polygon bounds;

	private long tag;
	
	private TextureInterface textureInterface; 
	
	private boolean isTop;
	
	private enum Type {FIXED, MOVE};
	private Type type;
	
	public Monster(float x, float top, float min_bottom, TextureInterface textureInterface) {
		// Upper limit for the lower-left corner; 52 is the outline's largest y, so the shape stays
		// at or below top.
		max_top = top - 52;
		this.min_bottom = min_bottom;
		// The start is uniform in [min_bottom, top), so it may lie above max_top: with top 400, a
		// start at 380 moving up is clamped to 348 on the first update.
		float y = (float) Math.random() * (top - min_bottom) + min_bottom;
		Gdx.app.log("MyTag", "monster: bottom = " + min_bottom + " top = " + top + " | y: " + y);
		int typeRoll = (int)(10 * Math.random());
		if(typeRoll > 3){
			type = Type.MOVE;
		} else {
			type = Type.FIXED;
		}
		type = Type.MOVE;
		
		int directionRoll = (int)(2 * Math.random());
		// Each direction has a one-in-two chance; true means the monster first moves up.
		isTop = directionRoll == 0;
		
		this.textureInterface = textureInterface;
		position = new Vector3(x, y, 0);
		texture = new Texture("textures/monster.png");
		// Outline points are in texture-local coordinates and are shifted by setPosition rather
		// than rebuilt.
		bounds = new Polygon(new float[] {23, 2, 34, 5, 46, 8, 54, 1, 65, 16, 65, 38, 56, 39, 52, 44, 45, 45, 45, 52, 40, 52, 40, 48, 28, 48, 27, 50, 23, 50, 24, 42, 18, 42, 15, 34, 14, 31, 0, 30, 0, 29, 0, 28, 11, 23, 15, 19, 20, 18});
		bounds.setPosition(x, y);
		
		tag = System.currentTimeMillis();
	}

	public Vector3 getPosition() {
		return position;
	}

	public Texture getTexture() {
		return texture;
	}
	
	public void draw(SpriteBatch batch){
		batch.draw(texture, position.x, position.y);
	}

	public Polygon getBounds() {
		return bounds;
	}
	
	public boolean isBounds(Polygon rect){
		if(Intersector.overlapConvexPolygons(bounds, rect)){
			return true;
		}
		return false;
	}

	public long getTag(){ return tag; }
	
	public void dispose() {
		texture.dispose();
		Gdx.app.log("Texture", "monster: dispose, tag: " + tag);
	}

	public void update(float delta, Camera camera){
		if(type == Type.MOVE){
			if(isTop){
				position.y += MOVEMENT * delta;
				if(position.y >= max_top){
					position.y = max_top;
					isTop = false;
				}
			} else {
				position.y -= MOVEMENT * delta;
				if(position.y <= min_bottom){
					position.y = min_bottom;
					isTop = true;
				}
			}
		}
		
		// The checks are independent, so one update can report the same tag more than once.
		if(position.y + texture.getHeight() < 0){
			textureInterface.onDelete(tag);
		}
		if(position.y > camera.position.y + camera.viewportHeight){
			textureInterface.onDelete(tag);
		}
		if(position.x + texture.getWidth() < camera.position.x - 640){
			textureInterface.onDelete(tag);
		}
		if(position.x - 100 > camera.position.x + camera.viewportWidth){
			textureInterface.onDelete(tag);
		}
		
		bounds.setPosition(position.x, position.y);
	}
	
	public void debug(ShapeRenderer renderer){}

	public interface TextureInterface{
		public void onDelete(long tag);
	}
}
