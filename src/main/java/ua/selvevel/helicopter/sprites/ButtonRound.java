/*
 * Builds a round or small icon button. The skin selects three textures, and ButtonBuild places
 * them with (x, y) as the lower-left corner. The GREEN and RED skins are then enlarged fourfold
 * about the same centre. A change listener calls the caller's onClick, and dispose releases the
 * three textures this object owns.
 */
package ua.selvevel.helicopter.sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import ua.selvevel.helicopter.ui.ButtonBuild;

public class ButtonRound {
    private ButtonInterface buttonInterface;
    private Texture textureUp;
    private Texture textureDown;
    private Texture background;
    private ButtonBuild button;

    public ButtonRound(int x, int y, SkinButton skin,
                      ButtonInterface listener) {
        buttonInterface = listener;
        // Each of the four skins has a case. A null skin throws NullPointerException here, before
        // any texture is loaded.
        switch (skin) {
            case GREEN:
                textureUp = new Texture(Gdx.files.internal("textures/button_green_normal.png"));
                textureDown = new Texture(Gdx.files.internal("textures/button_green_pressed.png"));
                background = new Texture(Gdx.files.internal("textures/button_green_normal.png"));
                break;
            case RED:
                textureUp = new Texture(Gdx.files.internal("textures/button_red_normal.png"));
                textureDown = new Texture(Gdx.files.internal("textures/button_red_pressed.png"));
                background = new Texture(Gdx.files.internal("textures/button_red_normal.png"));
                break;
            case PAUSE_SMALL:
                textureUp = new Texture(Gdx.files.internal("textures/button_pause_small_normal.png"));
                textureDown = new Texture(Gdx.files.internal("textures/button_pause_small_pressed.png"));
                background = new Texture(Gdx.files.internal("textures/button_pause_small_normal.png"));
                break;
            case STOP_SMALL:
                textureUp = new Texture(Gdx.files.internal("textures/button_close_small_normal.png"));
                textureDown = new Texture(Gdx.files.internal("textures/button_close_small_pressed.png"));
                background = new Texture(Gdx.files.internal("textures/button_close_small_normal.png"));
                break;
        }

        button = new ButtonBuild(x, y, textureUp, textureDown, background);

        // For GREEN and RED, the size becomes four times the texture and the corner moves back by
        // 1.5 times its size. This keeps the centre of a texture-sized box at (x, y) in place:
        // width 20 at x = 100 becomes width 80 at x = 70, and the centre is 110 both before and
        // after. PAUSE_SMALL and STOP_SMALL keep whatever size ButtonBuild gives them.
        switch (skin) {
            case GREEN:
                button.setHeight(background.getHeight() * 4);
                button.setWidth(background.getWidth() * 4);
                button.setX(button.getX() - background.getWidth() * 1.5f);
                button.setY(button.getY() - background.getHeight() * 1.5f);
                break;
            case RED:
                button.setHeight(background.getHeight() * 4);
                button.setWidth(background.getWidth() * 4);
                button.setX(button.getX() - background.getWidth() * 1.5f);
                button.setY(button.getY() - background.getHeight() * 1.5f);
                break;
        }
        // The listener reads buttonInterface at event time, so a null listener fails only when the
        // first change event arrives.
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                buttonInterface.onClick();
            }
        });
    }

    public ButtonBuild getButton() {
        return button;
    }

    /**
     * Releases the textures; the actor from getButton must not be drawn after this.
     */
    public void dispose() {
        textureUp.dispose();
        textureDown.dispose();
        background.dispose();
    }

    public interface ButtonInterface {
        void onClick();
    }

    public enum SkinButton {
        PAUSE_SMALL,
        GREEN,
        RED,
        STOP_SMALL
    }
}
