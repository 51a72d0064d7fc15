/*
 * Renders the pause panel with the same layout as DialogGameOver under a pause title: background,
 * shadowed title, label and right-aligned value rows for distance, kills, score and best, and four
 * buttons that forward clicks to its DialogInterface. Construction loads all resources and parks
 * the hidden buttons on the given Stage. show rounds and re-measures the values and reveals the
 * buttons, hide conceals them, draw paints only in between, and dispose frees everything once.
 */
package ua.selvevel.helicopter.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

import ua.selvevel.helicopter.GameHelicopter;
import ua.selvevel.helicopter.Strings;
import ua.selvevel.helicopter.sprites.ButtonMenu;
import ua.selvevel.helicopter.sprites.ButtonRound;

public class DialogPause {
	
	/**
	 * Receiver for the four buttons' clicks; the third button reaches onAchievement when a
	 * purchase was recorded at construction and onBuy otherwise.
	 */
	public interface DialogInterface {
		
		public void onPlay();
		
		public void onScore();
		
		public void onBuy();
		
		public void onAchievement();
		
		public void onClose();
		
	}
	
	/**
	 * When false, draw returns without rendering; only show and hide change it, in step with the
	 * buttons.
	 */
	private boolean isShow = false;
	
	private Camera camera;
	private SpriteBatch sb;
	private GlyphLayout boundsTitle, boundsDist, boundsKill, boundsScore, boundsBest;
	private Texture dialogBg;
	private Vector2 positionDialogBg;
	private BitmapFont font, fontTitle, shadowTitle;
	
	/**
	 * Printed by draw; each must equal the string measured into its GlyphLayout, or its
	 * right-aligned value drifts.
	 */
	private float distance, best, score;
	private int kill;
	
	private ButtonMenu btnPlay;
	private ButtonMenu btnScore;
	private ButtonMenu btnBuy;
	private ButtonRound btnStop;
	
	private DialogInterface dialogInterface;
	
	public DialogPause(final GameHelicopter helicopter, 
			Camera camera, 
			Stage stage, 
			int kill, 
			float distance, 
			float score, 
			float best, 
			DialogInterface dialogInterface){
		this.camera = camera;
		this.distance = distance;
		this.best = best;
		this.score = score;
		this.kill = kill;
		
		this.dialogInterface = dialogInterface;
		
		sb = new SpriteBatch();
		
		dialogBg = new Texture("textures/dialog_bg.png");
		// Horizontally centered; vertically centered, then moved by -50+24, a term repeated in
		// every draw coordinate that must change in step with this one.
		positionDialogBg = new Vector2(
				(camera.viewportWidth - dialogBg.getWidth()) / 2, 
				(camera.viewportHeight - dialogBg.getHeight()) / 2 -50+24);
		
		font = new BitmapFont(Gdx.files.internal("fonts/text.fnt"));
		// Flipping y with a negative scale keeps glyphs upright under a downward y axis, which the
		// draw offsets, growing from the title to the last row, assume.
		font.getData().setScale(1f, -1f);
		
		fontTitle = new BitmapFont(Gdx.files.internal("fonts/text.fnt"));
		fontTitle.getData().setScale(1.6f, -1.6f);
		
		shadowTitle = new BitmapFont(Gdx.files.internal("fonts/shadow.fnt"));
		shadowTitle.getData().setScale(1.6f, -1.6f);
		
		// Widths measured here use the raw constructor values; show overwrites them with the
		// widths of the rounded text.
		boundsTitle = new GlyphLayout();
		boundsTitle.setText(fontTitle, Strings.pause);
		
		boundsDist = new GlyphLayout();
		boundsDist.setText(font, String.valueOf(distance));
		
		boundsKill = new GlyphLayout();
		boundsKill.setText(font, String.valueOf(kill));
		
		boundsScore = new GlyphLayout();
		boundsScore.setText(font, String.valueOf(score));
		
		boundsBest = new GlyphLayout();
		boundsBest.setText(font, String.valueOf(best));
		
		// Captured by the click handler, so the button's look and its callback never change after
		// construction.
		final boolean isAdClear = helicopter.getCoreInterface().isBuy();
		
		btnPlay = new ButtonMenu(390f, 126f, ButtonMenu.SkinButton.PLAY, new ButtonMenu.ButtonInterface(){

			@Override
			public void onClick() {
				DialogPause.this.dialogInterface.onPlay();
			}
			
		});
		
		btnScore = new ButtonMenu(640f, 126f, ButtonMenu.SkinButton.SCORE, new ButtonMenu.ButtonInterface(){

			@Override
			public void onClick() {
				DialogPause.this.dialogInterface.onScore();
			}
			
		});
		
		btnBuy = new ButtonMenu(890f, 126f, isAdClear ? ButtonMenu.SkinButton.ACHVERMENT : ButtonMenu.SkinButton.BUY, new ButtonMenu.ButtonInterface(){

			@Override
			public void onClick() {
				if(isAdClear){
					DialogPause.this.dialogInterface.onAchievement();
				} else {
					DialogPause.this.dialogInterface.onBuy();
				}
				
			}

		});
		
		btnStop = new ButtonRound(1106, 624, ButtonRound.SkinButton.STOP_SMALL, new ButtonRound.ButtonInterface(){

			@Override
			public void onClick() {
				DialogPause.this.dialogInterface.onClose();
			}
			
		});
		
		// The caller's stage routes input to these buttons; they are hidden right away, so they
		// stay undrawn and untouchable until show.
		stage.addActor(btnPlay.getButton());
		stage.addActor(btnScore.getButton());
		stage.addActor(btnBuy.getButton());
		stage.addActor(btnStop.getButton());
		
		btnPlay.getButton().setVisible(false);
		btnScore.getButton().setVisible(false);
		btnBuy.getButton().setVisible(false);
		btnStop.getButton().setVisible(false);
		
	}
	
	/**
	 * Kill is copied unchanged; the three floats are cut to one decimal before display.
	 */
	public void show(int kill, float distance, float score, float best){
		
		btnPlay.getButton().setVisible(true);
		btnScore.getButton().setVisible(true);
		btnBuy.getButton().setVisible(true);
		btnStop.getButton().setVisible(true);
		
		isShow = true;
		
		// Example: 7.96 times 10 is 79.6, which rounds to 80, and dividing by 10f gives 8.0, so
		// String.valueOf prints "8.0"; a tenfold value beyond Integer.MAX_VALUE clamps there.
		this.distance =  Math.round(distance * 10f) / 10f;
		this.best =  Math.round(best * 10f) / 10f;
		this.score =  Math.round(score * 10f) / 10f;
		this.kill = kill;
		
		// Measured again here so each layout width equals the exact text draw will output.
		boundsTitle.setText(fontTitle, Strings.pause);
		boundsDist.setText(font, String.valueOf(this.distance));
		boundsKill.setText(font, String.valueOf(this.kill));
		boundsScore.setText(font, String.valueOf(this.score));
		boundsBest.setText(font, String.valueOf(this.best));
		
	}
	
	public void hide(){
		
		btnPlay.getButton().setVisible(false);
		btnScore.getButton().setVisible(false);
		btnBuy.getButton().setVisible(false);
		btnStop.getButton().setVisible(false);
		
		isShow = false;
		
	}
	
	/**
	 * Returns at once while hidden, so it can run every frame; otherwise renders the text with its
	 * own batch and then the stage.
	 */
	public void draw(){
		
		if(isShow){
			// Reapplied on each call so camera moves or resizes take effect.
			sb.setProjectionMatrix(camera.combined);
			sb.begin();
			sb.draw(dialogBg, positionDialogBg.x, positionDialogBg.y);
			// The shadow goes down first and the title is drawn over it shifted 2 units on each
			// axis, so the shadow shows along the opposite edge.
			shadowTitle.draw(sb, Strings.pause, (camera.viewportWidth - boundsTitle.width) / 2, (camera.viewportHeight - dialogBg.getHeight()) / 2 -120 -50 +24);
			fontTitle.draw(sb, Strings.pause, (camera.viewportWidth - boundsTitle.width) / 2-2, (camera.viewportHeight - dialogBg.getHeight()) / 2 -120 -2 -50 +24);
			font.draw(sb, Strings.distance, (camera.viewportWidth - dialogBg.getWidth()) / 2+56, (camera.viewportHeight - dialogBg.getHeight()) / 2 +0 +56 -50 +24);
			// Values end 56 units inside the panel's right edge: with a 1280 viewport and a
			// 900-wide panel the left edge is 190, so a 60-wide value starts at 190 + 900 - 56 -
			// 60 = 974.
			font.draw(sb, String.valueOf(distance), (camera.viewportWidth - dialogBg.getWidth()) / 2 +dialogBg.getWidth()-56 -boundsDist.width, (camera.viewportHeight - dialogBg.getHeight()) / 2 +0 +56 -50 +24);
			font.draw(sb, Strings.kill, (camera.viewportWidth - dialogBg.getWidth()) / 2+56, (camera.viewportHeight - dialogBg.getHeight()) / 2 +100 +56 -50 +24);
			font.draw(sb, String.valueOf(kill), (camera.viewportWidth - dialogBg.getWidth()) / 2 +dialogBg.getWidth()-56 -boundsKill.width, (camera.viewportHeight - dialogBg.getHeight()) / 2 +100 +56 -50 +24);
			font.draw(sb, Strings.score, (camera.viewportWidth - dialogBg.getWidth()) / 2+56, (camera.viewportHeight - dialogBg.getHeight()) / 2 +200 +56 -50 +24);
			font.draw(sb, String.valueOf(score), (camera.viewportWidth - dialogBg.getWidth()) / 2 +dialogBg.getWidth()-56 -boundsScore.width, (camera.viewportHeight - dialogBg.getHeight()) / 2 +200 +56 -50 +24);
			font.draw(sb, Strings.best, (camera.viewportWidth - dialogBg.getWidth()) / 2+56, (camera.viewportHeight - dialogBg.getHeight()) / 2 +300 +56 -50 +24);
			font.draw(sb, String.valueOf(best), (camera.viewportWidth - dialogBg.getWidth()) / 2 +dialogBg.getWidth()-56 -boundsBest.width, (camera.viewportHeight - dialogBg.getHeight()) / 2 +300 +56 -50 +24);
			// Closed before the stage renders through its own batch, keeping the buttons above the
			// panel and the two batches apart.
			sb.end();
			
			// Every button sits on the constructor's stage, so each call repaints that whole
			// stage; getStage yields it only while the buttons remain added.
			btnPlay.getButton().getStage().draw();
			btnScore.getButton().getStage().draw();
			btnBuy.getButton().getStage().draw();
			btnStop.getButton().getStage().draw();
			
		}
		
	}
	
	public void dispose(){
		// Clears isShow first so a later draw call cannot touch the released resources; the
		// buttons remain on the stage, hidden.
		hide();
		
		dialogBg.dispose();
		font.dispose();
		fontTitle.dispose();
		shadowTitle.dispose();
		btnPlay.dispose();
		btnScore.dispose();
		btnBuy.dispose();
		btnStop.dispose();
		sb.dispose();
	}

}
