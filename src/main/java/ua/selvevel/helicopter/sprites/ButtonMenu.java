/*
 * Builds a menu button centred on a given point. The chosen skin picks three textures, which are
 * handed to ButtonBuild, and a change listener forwards each change event to the caller's onClick.
 * The wrapper owns the three textures, so dispose must be called once the button is no longer
 * drawn. getButton exposes the actor so it can be added to a stage.
 */
package ua.selvevel.helicopter.sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import ua.selvevel.helicopter.ui.ButtonBuild;

public class ButtonMenu {
    private ButtonInterface buttonInterface;
    private Texture textureUp;
    private Texture textureDown;
    private Texture background;
    private ButtonBuild button;

    /**
     * A null skin makes the switch throw NullPointerException before any texture loads. The
     * listener is dereferenced only when an event fires, so a null one fails on the first click
     * rather than here.
     */
    public ButtonMenu(float x, float y, SkinButton skin,
                      ButtonInterface listener) {
        buttonInterface = listener;
        Gdx.app.log("ButtonMenu", "x: " + x + " y: " + y);
        // Every SkinButton constant has a case, so all three textures are always set. The up
        // texture and the background load the same file as separate Texture objects, which is why
        // dispose releases each of them.
        switch (skin) {
            case PLAY:
                textureUp = new Texture(Gdx.files.internal("textures/menu_btn_normal.png"));
                textureDown = new Texture(Gdx.files.internal("textures/menu_btn_pressed.png"));
                background = new Texture(Gdx.files.internal("textures/menu_btn_normal.png"));
                break;
            case ACHVERMENT:
                textureUp = new Texture(Gdx.files.internal("textures/menu_btn_achiverment_normal.png"));
                textureDown = new Texture(Gdx.files.internal("textures/menu_btn_achiverment_pressed.png"));
                background = new Texture(Gdx.files.internal("textures/menu_btn_achiverment_normal.png"));
                break;
            case BUY:
                textureUp = new Texture(Gdx.files.internal("textures/menu_btn_buy_normal.png"));
                textureDown = new Texture(Gdx.files.internal("textures/menu_btn_buy_pressed.png"));
                background = new Texture(Gdx.files.internal("textures/menu_btn_buy_normal.png"));
                break;
            case STOP:
                textureUp = new Texture(Gdx.files.internal("textures/menu_btn_stop_normal.png"));
                textureDown = new Texture(Gdx.files.internal("textures/menu_btn_stop_pressed.png"));
                background = new Texture(Gdx.files.internal("textures/menu_btn_stop_normal.png"));
                break;
            case STOP_SMALL:
                textureUp = new Texture(Gdx.files.internal("textures/button_close_small_normal.png"));
                textureDown = new Texture(Gdx.files.internal("textures/button_close_small_pressed.png"));
                background = new Texture(Gdx.files.internal("textures/button_close_small_normal.png"));
                break;
            case SCORE:
                textureUp = new Texture(Gdx.files.internal("textures/menu_btn_score_normal.png"));
                textureDown = new Texture(Gdx.files.internal("textures/menu_btn_score_pressed.png"));
                background = new Texture(Gdx.files.internal("textures/menu_btn_score_normal.png"));
                break;
        }

        // x and y are the centre. getWidth and getHeight return int, so halving truncates: a
        // 101-wide texture at x = 240 gets its left edge at 240 - 50 = 190.
        button = new ButtonBuild(x - background.getWidth() / 2,
                y - background.getHeight() / 2,
                textureUp, textureDown, background);

        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                buttonInterface.onClick();
            }
        });
    }

    /**
     * Returns the live texture, which this object still owns and releases in dispose.
     */
    public Texture getBackground() {
        return background;
    }

    public ButtonBuild getButton() {
        return button;
    }

    /**
     * Releases all three textures; the actor from getButton must not be drawn after this.
     */
    public void dispose() {
        textureUp.dispose();
        textureDown.dispose();
        background.dispose();
    }

    /**
     * Unlike the constructor, this sets the lower-left corner directly, without subtracting half
     * the size.
     */
    public void setPosition(float x, float y) {
        button.setPosition(x, y);
    }

    public interface ButtonInterface {
        void onClick();
    }

    public enum SkinButton {
        PLAY,
        ACHVERMENT,
        SCORE,
        BUY,
        STOP,
        STOP_SMALL
    }
}
