/*
 * Moves one animated shot in a straight line from its spawn point, along a fixed angle in degrees,
 * at 600 units per second. Each update advances the animation and steps the position. It reports
 * the shot's tag through FireInterface.onDelete once the shot passes a limit around the camera,
 * and only then moves the collision rectangle.
 */
package ua.selvevel.helicopter.sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;

import ua.selvevel.helicopter.utils.Animation;

public class HelicopterFire {
	private static final int MOVEMENT = 600;
	
	private Camera camera;
	private Vector3 position;
	private Vector3 velosity;
	private Texture texture;
	private Animation fire;
	private Polygon bounds;
	private float angle;
	private FireInterface fireInterface;
	/**
	 * Creation time in milliseconds, used as the key the owner removes this shot by in onDelete.
	 */
	private long tag;

	public HelicopterFire(float x, float y, float angle, Camera camera, FireInterface fireInterface){
		this.camera = camera;		
		position = new Vector3(x, y, 0);
		velosity = new Vector3(0, 0, 0);
		
		texture = new Texture("textures/attack.png");
		fire = new Animation(new TextureRegion(texture), 2, .5f);

		// Axis-aligned rectangle the size of the current animation frame, with its origin at the
		// shot's lower-left corner.
		bounds = new Polygon(new float[] {
				0, 0, 
				fire.getFrame().getRegionWidth(), 0,
				fire.getFrame().getRegionWidth(), fire.getFrame().getRegionHeight(), 
				0, fire.getFrame().getRegionHeight()
				});
		bounds.setPosition(x, y);
		
		this.angle = angle;
		this.fireInterface = fireInterface;
		tag = System.currentTimeMillis();
	}
	
	public Vector3 getPosition(){
		return position;
	}
	
	public TextureRegion getTexture(){
		return fire.getFrame();
	}
	
	public long getTag(){
		return tag;
	}
	
	public float getAngle(){
		return angle;
	}
	
	public void dispose(){
		texture.dispose();
	}

	public Polygon getBounds() {
		return bounds;
	}
	
	public void update(float dt){
		fire.update(dt);
		velosity.scl(dt);

		// The angle is in degrees: at angle 90 and dt 0.016, the shot moves 0 in x and 600 × 0.016
		// = 9.6 in y.
		position.add((float)(Math.cos((float)Math.toRadians(angle)) * MOVEMENT * dt), (float)(Math.sin((float)Math.toRadians(angle)) * MOVEMENT * dt), 0);
		
		// The four checks are independent, so a shot beyond two limits at once calls onDelete more
		// than once in a single update.
		if(position.y + fire.getFrame().getRegionHeight() < 0){
			fireInterface.onDelete(tag);
			Gdx.app.log("MyTag", "#1");
		}
		if(position.y > camera.position.y + camera.viewportHeight * 2/3){
			fireInterface.onDelete(tag);
			Gdx.app.log("MyTag", "#2");
		}
		if(position.x + fire.getFrame().getRegionWidth() < camera.position.x - 500){
			fireInterface.onDelete(tag);
			Gdx.app.log("MyTag", "#3 |  cam x: " + camera.position.x + " curpos: " + (position.x + fire.getFrame().getRegionWidth()));
		}
		if(position.x > camera.position.x + camera.viewportWidth/2){
			fireInterface.onDelete(tag);
			Gdx.app.log("MyTag", "#4");
		}	
		
		bounds.setPosition(position.x, position.y);
	}
	
	//callback for removing fire from list 
	public interface FireInterface{
		public void onDelete(long tag);
	}
}
