/*
 * Base class for one screen of the game, run by GameStateManager. Each instance gets its own
 * camera, a reusable mouse vector and its own Preference object. The manager and the Stage are
 * passed in and shared with other states.
 */
package ua.selvevel.helicopter.scene;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;

import ua.selvevel.helicopter.utils.Preference;

public abstract class State {
	protected GameStateManager gsm;
	protected Stage stage;
	protected OrthographicCamera camera;
	protected Vector3 mouse;
	protected Preference preference;
	
	public State(GameStateManager gsm, Stage stage){
		this.gsm = gsm;
		this.stage = stage;
		camera = new OrthographicCamera();
		mouse = new Vector3();
		preference = new Preference();
		
	}

	public abstract void onPause();
	
	public abstract void onResume();
	
	public abstract void onAppFocusLeft();
	
	public abstract void onAppFocus();
	
	/**
	 * Subclasses call this themselves, for example from update, since the manager never calls it.
	 */
	protected abstract void handleInput();
	
	public abstract void update(float deltaTime);

	public abstract void render(SpriteBatch sb);

	public abstract void dispose();

	public abstract void resize(int width, int height);
	

}
