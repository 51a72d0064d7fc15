/*
 * Builds and renders the game-over panel: a background texture, a title with a drop shadow, and
 * four label and value rows for distance, kill count, score and best, plus four buttons whose
 * clicks are forwarded to a DialogInterface. The constructor loads every resource, adds the
 * buttons to the caller's Stage and hides them. show stores rounded values, re-measures their text
 * and reveals the buttons, hide reverses that, and draw renders only while shown. The caller
 * drives draw each frame and calls dispose once at the end.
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

public class DialogGameOver {
	
	/**
	 * Callbacks the dialog invokes on button clicks, one per button; the third button calls either
	 * onBuy or onAchievement depending on the purchase flag read at construction.
	 */
	public interface DialogInterface{
		
		public void onPlay();
		
		public void onScore();
		
		public void onBuy();
		
		public void onAchievement();
		
		public void onClose();
		
	}
	
	/**
	 * Gates draw; show and hide set and clear it together with the buttons' visibility.
	 */
	private boolean isShow = false;
	
	private Camera camera;
	private SpriteBatch sb;
	private GlyphLayout boundsTitle, boundsDist, boundsKill, boundsScore, boundsBest;
	private Texture dialogBg;
	private Vector2 positionDialogBg;
	private BitmapFont font, fontTitle, shadowTitle;
	
	/**
	 * Values printed in the rows; draw prints these fields, so they must match the text measured
	 * into the GlyphLayout fields or the right alignment drifts.
	 */
	private float distance, best, score;
	private int kill;
	
	private ButtonMenu btnPlay;
	private ButtonMenu btnScore;
	private ButtonMenu btnBuy;
	private ButtonRound btnStop;
	
	private DialogInterface dialogInterface;

	public DialogGameOver(final GameHelicopter helicopter, 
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
		// Centers the background, then shifts it 26 units (-50 + 24) on y; every text position in
		// draw repeats the same -50+24 term, so changing it here means changing it there too.
		positionDialogBg = new Vector2(
						(camera.viewportWidth - dialogBg.getWidth()) / 2, 
						(camera.viewportHeight - dialogBg.getHeight()) / 2 -50+24);
		
		font = new BitmapFont(Gdx.files.internal("fonts/text.fnt"));
		// The negative y scale flips glyphs vertically so they read upright when the projection's
		// y axis points down; the row offsets in draw, which grow from the title to the best row,
		// rely on that orientation.
		font.getData().setScale(1f, -1f);
		
		fontTitle = new BitmapFont(Gdx.files.internal("fonts/text.fnt"));
		fontTitle.getData().setScale(1.6f, -1.6f);
		
		shadowTitle = new BitmapFont(Gdx.files.internal("fonts/shadow.fnt"));
		shadowTitle.getData().setScale(1.6f, -1.6f);
		
		// Each GlyphLayout records the width of its text so draw can right-align values; these
		// measure the unrounded constructor values, and show measures again after rounding.
		boundsTitle = new GlyphLayout();
		boundsTitle.setText(fontTitle, Strings.gameOver);
		
		boundsDist = new GlyphLayout();
		boundsDist.setText(font, String.valueOf(distance));
		
		boundsKill = new GlyphLayout();
		boundsKill.setText(font, String.valueOf(kill));
		
		boundsScore = new GlyphLayout();
		boundsScore.setText(font, String.valueOf(score));
		
		boundsBest = new GlyphLayout();
		boundsBest.setText(font, String.valueOf(best));
		
		// Read once, so the third button's skin and its click target stay fixed for this dialog's
		// lifetime even if the purchase state changes later.
		final boolean isAdClear = helicopter.getCoreInterface().isBuy();
		
		btnPlay = new ButtonMenu(390f, 126f, ButtonMenu.SkinButton.PLAY, new ButtonMenu.ButtonInterface(){

			@Override
			public void onClick() {
				DialogGameOver.this.dialogInterface.onPlay();
			}
			
		});
		
		btnScore = new ButtonMenu(640f, 126f, ButtonMenu.SkinButton.SCORE, new ButtonMenu.ButtonInterface(){

			@Override
			public void onClick() {
				DialogGameOver.this.dialogInterface.onScore();
			}
			
		});
		
		btnBuy = new ButtonMenu(890f, 126f, isAdClear ? ButtonMenu.SkinButton.ACHVERMENT : ButtonMenu.SkinButton.BUY, new ButtonMenu.ButtonInterface(){

			@Override
			public void onClick() {
				if(isAdClear){
					DialogGameOver.this.dialogInterface.onAchievement();
				} else {
					DialogGameOver.this.dialogInterface.onBuy();
				}
				
			}

		});
		
		btnStop = new ButtonRound(1106, 624, ButtonRound.SkinButton.STOP_SMALL, new ButtonRound.ButtonInterface(){

			@Override
			public void onClick() {
				DialogGameOver.this.dialogInterface.onClose();
			}
			
		});
		
		// The buttons live on the caller's stage, which handles their input; they start hidden, so
		// scene2d neither draws them nor hits them with touches until show.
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
	 * The parameters shadow the fields, hence the this. prefix below; kill is stored as is while
	 * the three floats are rounded.
	 */
	public void show(int kill, float distance, float score, float best){
		
		btnPlay.getButton().setVisible(true);
		btnScore.getButton().setVisible(true);
		btnBuy.getButton().setVisible(true);
		btnStop.getButton().setVisible(true);
		
		isShow = true;
		
		// Rounds to one decimal: 12.34 becomes 123.4, Math.round gives 123, and dividing by 10f
		// yields 12.3; Math.round(float) returns an int, so a tenfold value past Integer.MAX_VALUE
		// clamps there.
		this.distance =  Math.round(distance * 10f) / 10f;
		this.best =  Math.round(best * 10f) / 10f;
		this.score =  Math.round(score * 10f) / 10f;
		this.kill = kill;
		
		// Re-measures with the same values draw will print, so the widths match the shown text.
		boundsTitle.setText(fontTitle, Strings.gameOver);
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
	 * Returns at once while hidden, so it can be called every frame; otherwise draws the panel
	 * through its own batch, then the stage.
	 */
	public void draw(){
		
		if(isShow){
			// Uses the camera's current matrix on each call, so the panel follows any camera
			// change.
			sb.setProjectionMatrix(camera.combined);
			sb.begin();
			sb.draw(dialogBg, positionDialogBg.x, positionDialogBg.y);
			// The shadow is drawn first and the title over it 2 units less on both axes, so the
			// shadow peeks out by that offset; both center on the measured title width.
			shadowTitle.draw(sb, Strings.gameOver, (camera.viewportWidth - boundsTitle.width) / 2, (camera.viewportHeight - dialogBg.getHeight()) / 2 -120 -50+24);
			fontTitle.draw(sb, Strings.gameOver, (camera.viewportWidth - boundsTitle.width) / 2-2, (camera.viewportHeight - dialogBg.getHeight()) / 2 -120 -2 -50+24);
			font.draw(sb, Strings.distance, (camera.viewportWidth - dialogBg.getWidth()) / 2+56, (camera.viewportHeight - dialogBg.getHeight()) / 2 +0 +56 -50+24);
			// Right-aligns the value: x = panel left + panel width - 56 - text width; with a 1280
			// viewport, an 800-wide panel and a 40-wide value, 240 + 800 - 56 - 40 = 944. Rows sit
			// 100 units apart, starting 56 past the panel's unshifted top.
			font.draw(sb, String.valueOf(distance), (camera.viewportWidth - dialogBg.getWidth()) / 2 +dialogBg.getWidth()-56 -boundsDist.width, (camera.viewportHeight - dialogBg.getHeight()) / 2 +0 +56 -50+24);
			font.draw(sb, Strings.kill, (camera.viewportWidth - dialogBg.getWidth()) / 2+56, (camera.viewportHeight - dialogBg.getHeight()) / 2 +100 +56 -50+24);
			font.draw(sb, String.valueOf(kill), (camera.viewportWidth - dialogBg.getWidth()) / 2 +dialogBg.getWidth()-56 -boundsKill.width, (camera.viewportHeight - dialogBg.getHeight()) / 2 +100 +56 -50+24);
			font.draw(sb, Strings.score, (camera.viewportWidth - dialogBg.getWidth()) / 2+56, (camera.viewportHeight - dialogBg.getHeight()) / 2 +200 +56 -50+24);
			font.draw(sb, String.valueOf(score), (camera.viewportWidth - dialogBg.getWidth()) / 2 +dialogBg.getWidth()-56 -boundsScore.width, (camera.viewportHeight - dialogBg.getHeight()) / 2 +200 +56 -50+24);
			font.draw(sb, Strings.best, (camera.viewportWidth - dialogBg.getWidth()) / 2+56, (camera.viewportHeight - dialogBg.getHeight()) / 2 +300 +56 -50+24);
			font.draw(sb, String.valueOf(best), (camera.viewportWidth - dialogBg.getWidth()) / 2 +dialogBg.getWidth()-56 -boundsBest.width, (camera.viewportHeight - dialogBg.getHeight()) / 2 +300 +56 -50+24);
			// Ends the batch before the stage renders with its own batch, so the buttons appear
			// above the panel and the two batches do not interleave.
			sb.end();
			
			// getStage returns the stage given to the constructor while the buttons stay on it;
			// all four belong to that stage, so each line draws the same whole stage.
			btnPlay.getButton().getStage().draw();
			btnScore.getButton().getStage().draw();
			btnBuy.getButton().getStage().draw();
			btnStop.getButton().getStage().draw();
			
		}
		
	}
	
	public void dispose(){
		// Hiding first clears isShow, so a later draw call skips the freed textures and fonts; the
		// buttons stay attached to the stage, only hidden.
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
