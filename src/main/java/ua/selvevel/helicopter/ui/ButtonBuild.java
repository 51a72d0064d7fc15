package ua.selvevel.helicopter.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Scene2d button placed at (x, y) with the background's size; it shows the up texture, and the
 * down texture while pressed.
 */
public class ButtonBuild extends Button {

    public ButtonBuild(float x, float y, Texture up, Texture down, Texture background) {
        super(new ButtonStyle(new TextureRegionDrawable(up), new TextureRegionDrawable(down), null));
        setBounds(x, y, background.getWidth(), background.getHeight());
    }
}
