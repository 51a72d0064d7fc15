/*
 * Shows the title screen: ground scenery, a centred title with a shadow, and buttons to play, open
 * achievements and scores, buy, and close the app. Play pushes a new StateGame over this menu, and
 * the game uses the same Stage. onPause hides every menu button while the game is on top, and
 * onResume shows them again when the game is popped. The buy button stays hidden while the
 * platform reports a purchase. The menu has no motion of its own, since update and handleInput are
 * empty.
 */
package ua.selvevel.helicopter.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FillViewport;

import ua.selvevel.helicopter.GameHelicopter;
import ua.selvevel.helicopter.Strings;
import ua.selvevel.helicopter.sprites.ButtonMenu;
import ua.selvevel.helicopter.sprites.ButtonRound;
import ua.selvevel.helicopter.sprites.Ground;

public class StateMenu extends State {

    /**
     * Set by onResume and cleared by onPause, so it is true while the menu is the top state.
     */
    public boolean isResume = false;
    private GameHelicopter game;
    private BitmapFont fontTitle;
    private BitmapFont shadowTitle;
    private OrthographicCamera fontCamera;
    private SpriteBatch fontSb;

    private Ground ground;
    private String appName;

    private GlyphLayout boundsTitle;

    private ButtonMenu btnPlay;
    private ButtonMenu btnAchv;
    private ButtonMenu btnScore;
    private ButtonMenu btnAds;
    private ButtonRound btnStop;

    public StateMenu(final GameHelicopter game, final GameStateManager gsm, Stage stage) {
            super(gsm, stage);
            this.game = game;

            camera.setToOrtho(false, GameHelicopter.WIDTH, GameHelicopter.HEIGHT);
            camera.update();
            fontSb = new SpriteBatch();
            fontCamera = new OrthographicCamera();
            // Title text uses a 1920x1080 space with y pointing down, which is why the title fonts
            // are scaled with a negative Y.
            fontCamera.setToOrtho(true, 1920f, 1080f);

            ground = new Ground(camera);

            fontTitle = new BitmapFont(Gdx.files.internal("fonts/text.fnt"));
            fontTitle.getData().setScale(2.6f, -2.6f);

            shadowTitle = new BitmapFont(Gdx.files.internal("fonts/shadow.fnt"));
            shadowTitle.getData().setScale(2.6f, -2.6f);

            appName = Strings.appName;

            // Measured once so render can centre the title at x = (1920 - title width) / 2.
            boundsTitle = new GlyphLayout();
            boundsTitle.setText(fontTitle, appName);

            // Pushing a new round pauses the menu, which hides its buttons; the menu comes back
            // when the round pops itself.
            btnPlay = new ButtonMenu(320f, 200f, ButtonMenu.SkinButton.PLAY, new ButtonMenu.ButtonInterface() {
                @Override
                public void onClick() {
                    gsm.push(new StateGame(game, gsm, stage));
                }
            });

            btnAchv = new ButtonMenu(960f, 200f, ButtonMenu.SkinButton.ACHVERMENT, new ButtonMenu.ButtonInterface() {
                @Override
                public void onClick() {
                    game.getCoreInterface().onAchiverments(); // открываем нж таблицу достижений
                }
            });

            btnScore = new ButtonMenu(640f, 200f, ButtonMenu.SkinButton.SCORE, new ButtonMenu.ButtonInterface() {
                @Override
                public void onClick() {
                    game.getCoreInterface().onScores();
                }
            });

            btnAds = new ButtonMenu(640f, 380f, ButtonMenu.SkinButton.BUY, new ButtonMenu.ButtonInterface() {
                @Override
                public void onClick() {
                    game.getCoreInterface().onBuy();
                }
            });

            // Only asks the platform layer to close; nothing is disposed here.
            btnStop = new ButtonRound(1106, 494, ButtonRound.SkinButton.STOP_SMALL, new ButtonRound.ButtonInterface() {
                @Override
                public void onClick() {
                    game.getCoreInterface().onClose();
                }
            });
            stage.addActor(btnPlay.getButton());
            stage.addActor(btnAchv.getButton());
            stage.addActor(btnAds.getButton());
            stage.addActor(btnStop.getButton());
            stage.addActor(btnScore.getButton());
    }

    @Override
    public void onResume() {
        // Recentres the base camera, which resize also hands to the Stage viewport.
        camera.position.x = 640f;
        camera.position.y = 360f;
        Gdx.app.log("StateMenu", "onResume");
        isResume = true;
        btnPlay.getButton().setVisible(true);
        btnAchv.getButton().setVisible(true);
        btnScore.getButton().setVisible(true);
        // The buy button stays hidden once the platform reports a purchase.
        if (game.getCoreInterface().isBuy()) {
            btnAds.getButton().setVisible(false);
        } else {
            btnAds.getButton().setVisible(true);
        }
        btnStop.getButton().setVisible(true);
    }

    @Override
    public void onPause() {
        Gdx.app.log("StateMenu", "onPause");
        isResume = false;
        btnPlay.getButton().setVisible(false);
        btnAchv.getButton().setVisible(false);
        btnScore.getButton().setVisible(false);
        btnAds.getButton().setVisible(false);
        btnStop.getButton().setVisible(false);
    }

    @Override
    public void resize(int width, int height) {
        // Same viewport setup as the game round, so the buttons of both states share one
        // coordinate space.
        stage.setViewport(new FillViewport(GameHelicopter.WIDTH, GameHelicopter.HEIGHT, camera));
        stage.getViewport().setCamera(camera);
        stage.getViewport().update(width, height, false);


    }

    @Override
    public void update(float dt) {

    }

    /**
     * Draws back to front: first the ground, then the title shadow, then the title 5 units left
     * and 5 units higher in y-down space, and last the stage buttons.
     */
    @Override
    public void render(SpriteBatch sb) {
        sb.setProjectionMatrix(camera.combined);
        sb.begin();

        Gdx.gl.glClearColor(0.88235295f, 0.8039216f, 0.7019608f, 1f);

        ground.draw(sb);

        sb.end();

        fontSb.setProjectionMatrix(fontCamera.combined);
        fontSb.begin();

        shadowTitle.draw(fontSb, appName,
                (fontCamera.viewportWidth - boundsTitle.width) / 2f,
                200);

        fontTitle.draw(fontSb, appName,
                (fontCamera.viewportWidth - boundsTitle.width) / 2f - 5f,
                195);

        fontSb.end();

        btnPlay.getButton().getStage().draw();
        btnAchv.getButton().getStage().draw();
        btnAds.getButton().getStage().draw();
        btnStop.getButton().getStage().draw();
        btnScore.getButton().getStage().draw();

    }

    /**
     * Frees what the constructor created.
     */
    @Override
    public void dispose() {
        ground.dispose();
        btnPlay.dispose();
        btnAchv.dispose();
        btnAds.dispose();
        btnStop.dispose();
        btnScore.dispose();
        fontTitle.dispose();
        shadowTitle.dispose();
        fontSb.dispose();
    }

    @Override
    protected void handleInput() {

    }

    @Override
    public void onAppFocusLeft() {

    }

    @Override
    public void onAppFocus() {

    }
}
