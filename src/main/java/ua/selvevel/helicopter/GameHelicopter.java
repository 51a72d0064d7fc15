/*
 * libGDX application core that owns a sprite batch, a scene2d stage and a GameStateManager, and
 * starts with StateMenu pushed. Each frame clears the screen, has the state manager update by the
 * frame's delta time, then draw with the shared batch. Android lifecycle calls reach it through
 * ClientInterface, which forwards pause and resume to the state manager. CoreInterface, set by the
 * platform before create, lets the game call out for ads, scores, purchases and closing.
 */
package ua.selvevel.helicopter;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;

import ua.selvevel.helicopter.scene.GameStateManager;
import ua.selvevel.helicopter.scene.StateMenu;

public class GameHelicopter extends ApplicationAdapter {
	public static final int WIDTH = 1280;
	public static final int HEIGHT = 720;
	public static final String TITLE = "Flappy Demo";

	private GameStateManager gsm;
	private SpriteBatch batch;
	private Stage stage;

	private CoreInterface coreInterface;
	private ClientInterface clientInterface;
	
	@Override
	public void create () {
		batch = new SpriteBatch();

		gsm = new GameStateManager();

        stage = new Stage();
		// The stage receives all input, so states add their actors to this shared stage.
		Gdx.input.setInputProcessor(stage);

		// Built in create, so getClientInterface returns null until the libGDX backend has called
		// create.
		clientInterface = new ClientInterface() {
			@Override
			public void onPause() {
				gsm.onAppFocusLeft();
			}

			@Override
			public void onResume() {
				gsm.onAppFocus();
			}
		};

		// The clear colour is set once here, and render clears to it every frame before the states
		// draw.
		Gdx.gl.glClearColor(1, 0, 0, 1);
		gsm.push(new StateMenu(this, gsm, stage));
	}

	@Override
	public void render () {
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    gsm.update(Gdx.graphics.getDeltaTime());
		gsm.render(batch);
	}
	
	@Override
	public void dispose () {
		super.dispose();
		stage.dispose();
		batch.dispose();
	}
	
	@Override
	public void resize(int width, int height) {
		gsm.resize(width, height);
	}

	public CoreInterface getCoreInterface() {
		return coreInterface;
	}

	public void setCoreInterface(CoreInterface coreInterface) {
		this.coreInterface = coreInterface;
	}

	public ClientInterface getClientInterface() {
		return clientInterface;
	}

	public interface CoreInterface{
		public void onStartGame();
		public void onGameOver(float score, float distance, int kills);

		public void onScores();
		public void onAchiverments();

		public void onAdsShow();

		public void onBuy();
		public boolean isBuy();

		public void onClose();
	}

	public interface ClientInterface{
		public void onPause();
		public void onResume();
	}
}
