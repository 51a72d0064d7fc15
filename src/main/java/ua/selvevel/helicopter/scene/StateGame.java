/*
 * Runs one round of the side-scrolling helicopter game as a small state machine. It moves from
 * START to PLAY on the first touch or fly press, to PAUSE through the pause button or focus loss,
 * and to GAME_OVER on a collision. update advances the helicopter, ground, shots and monsters only
 * in PLAY, resolves hits and spawns monsters ahead of the camera. render draws the world through
 * cameraGame and the HUD through a separate y-down font camera. The buttons sit on the Stage
 * shared with other states, so onPause and onResume hide and show them.
 */
package ua.selvevel.helicopter.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;

import ua.selvevel.helicopter.GameHelicopter;
import ua.selvevel.helicopter.dialog.DialogGameOver;
import ua.selvevel.helicopter.dialog.DialogPause;
import ua.selvevel.helicopter.sprites.ButtonRound;
import ua.selvevel.helicopter.sprites.Ground;
import ua.selvevel.helicopter.sprites.Helicopter;
import ua.selvevel.helicopter.sprites.HelicopterFire;
import ua.selvevel.helicopter.sprites.Monster;

public class StateGame extends State {
    private boolean isResume = false;
    private GameHelicopter game;
    /**
     * Monsters destroyed by shots this round; each adds 1.5 to the score, so 4 kills with a
     * distance of 12.0 give 12.0 + 4 * 1.5 = 18.0.
     */
    private int killMonster;
    /**
     * Sum of frame times spent in PLAY, so it measures seconds survived rather than world units,
     * and it counts directly into the score.
     */
    private float distance;
    private ShapeRenderer shapeRenderer;
    private PolygonSpriteBatch polyBatch;
    protected OrthographicCamera cameraGame;
    private BitmapFont font;
    private BitmapFont shadow;
    private OrthographicCamera fontCamera;
    private SpriteBatch fontSb;
    private DialogGameOver dialogGameOver;
    /**
     * World x that the camera must pass before the next monster spawns; since it starts at 0 and
     * the camera starts at 400, the first PLAY frame spawns one at once.
     */
    private float offsetMonster;
    private DialogPause dialogPause;
    private Helicopter helicopter;
    private Array<HelicopterFire> helicopterFireList;
    private Array<Monster> monsters;
    private Ground ground;
    private ButtonRound btnAttack;
    private ButtonRound btnFly;
    private ButtonRound btnPause;
    private states state; ///< состояния игры
    private GlyphLayout boundsScore; ///< границы счета


    public StateGame(final GameHelicopter game, final GameStateManager gsm, Stage stage) {
            super(gsm, stage);
            this.game = game; // получаем нашу основную игрув
            this.game.getCoreInterface().onStartGame(); // функция старта игры

            killMonster = 0; // обнуляем счетчик убийств
            distance = 0; // обнуляем счетчик дистанции

            font = new BitmapFont(Gdx.files.internal("fonts/text.fnt"));
            // fontCamera is set up with y pointing down, so the negative Y scale turns the glyphs
            // back upright on screen.
            font.getData().setScale(1f, -1f);

            shadow = new BitmapFont(Gdx.files.internal("fonts/shadow.fnt"));
            shadow.getData().setScale(1f, -1f);
            font.getData().flipped = false;
            shadow.getData().flipped = false;

            shapeRenderer = new ShapeRenderer();
            polyBatch = new PolygonSpriteBatch();

            cameraGame = new OrthographicCamera(); // для игры
            cameraGame.setToOrtho(false, GameHelicopter.WIDTH, GameHelicopter.HEIGHT); // инициализация камеры игры

            camera.setToOrtho(false, GameHelicopter.WIDTH, GameHelicopter.HEIGHT); // устанавливаем камеру
            camera.update(); // обновляем параметры камеры

            fontCamera = new OrthographicCamera();
            // HUD text uses its own 1920x1080 y-down space, independent of the game's WIDTH x
            // HEIGHT world, so the text positions in render are in these units.
            fontCamera.setToOrtho(true, 1920f, 1080f);
            fontSb = new SpriteBatch(); // батчер шрифта

            dialogGameOver = new DialogGameOver(game, fontCamera, stage, 12, 123.6f, 124.6f, 400.3f, new DialogGameOver.DialogInterface() {
                @Override
                public void onPlay() {
                    dialogGameOver.hide(); // прячем диалог GameOver
                    // pop disposes this round and resumes the state beneath; the following push
                    // pauses that state again and starts a fresh round over it with the same
                    // manager and Stage.
                    gsm.pop();
                    gsm.push(new StateGame(game, gsm, stage)); // кладем новую сцену
                }

                @Override
                public void onScore() { game.getCoreInterface().onScores(); } // открываем таблицу рекордов

                @Override
                public void onAchievement() {
                    game.getCoreInterface().onAchiverments();
                }

                @Override
                public void onBuy() {
                    game.getCoreInterface().onBuy(); // Открываем страничку ссоими покупками
                }

                @Override
                public void onClose() {
                    dialogGameOver.hide();
                    // Returns to whatever state lies beneath, disposing this round.
                    gsm.pop();
                }
            });

            dialogPause = new DialogPause(game, fontCamera, stage, 12, 123.6f, 124.6f, 400.3f, new DialogPause.DialogInterface() {
                @Override
                public void onPlay() {
                    state = states.PLAY; // состояние игры
                    dialogPause.hide(); // прячем диалог Pause
                    // Restores the buttons hidden by the pause button or by focus loss.
                    btnAttack.getButton().setVisible(true);
                    btnFly.getButton().setVisible(true);
                    btnPause.getButton().setVisible(true);
                }

                @Override
                public void onScore() { game.getCoreInterface().onScores(); } // открываем таблицу лидеров

                @Override
                public void onAchievement() {
                    game.getCoreInterface().onAchiverments(); // открываем достижения
                }

                @Override
                public void onBuy() {
                    game.getCoreInterface().onBuy(); // открываем таблицу покупок
                }

                @Override
                public void onClose() {
                    dialogPause.hide();
                    gsm.pop();
                }
            });
            // The camera sits 400 units ahead of the helicopter in x, so the helicopter appears
            // left of centre.
            helicopter = new Helicopter(0, 360);
            // смещаем камеру вперед от вертолета по x
            cameraGame.position.x = helicopter.getPosition().x + 400f;
            // устанавливаем камеру в ценр экрана по y
            cameraGame.position.y = helicopter.getPosition().y;
            cameraGame.update(); // обновляем параметры камеры

            helicopterFireList = new Array<HelicopterFire>();
            monsters = new Array<Monster>(); // массив для мобов
            ground = new Ground(cameraGame); // земля

            // Fires only in PLAY. The shot starts at 70% of the helicopter sprite's width and half
            // its height and is aimed at the helicopter's current angle. It removes itself through
            // onDelete, which disposes and drops the list entry carrying its tag.
            btnAttack = new ButtonRound(1048, 45, ButtonRound.SkinButton.RED, new ButtonRound.ButtonInterface() {

                @Override
                public void onClick() {
                    if(state != states.PLAY) return; // если не играт выходим
                    Gdx.app.log("StateGame", "Click Attak!");
                    // создаем выстрел, передаем ему x, y, angle, камеру, интерфейс для удаления
                    HelicopterFire fire = new HelicopterFire(helicopter.getPosition().x + helicopter.getBird().getRegionWidth() * 0.7f,
                            helicopter.getPosition().y + helicopter.getBird().getRegionHeight() / 2f,
                            helicopter.getAngle(), cameraGame, new HelicopterFire.FireInterface() {
                        @Override
                        public void onDelete(long tag) { // удаляем объект
                            for (int i=0; i < helicopterFireList.size; i++){
                                 // если совпадает тэг, то очищаем объект и удаляем его из массива по индексу
                                if (helicopterFireList.get(i).getTag() == tag){
                                    helicopterFireList.get(i).dispose(); // очищаем объект
                                    helicopterFireList.removeIndex(i); // удаляем объект из массива
                                }
                            }
                        }
                    });
                    helicopterFireList.add(fire); // вносим в массив объект
                }
            });

            // полет обрабатывается в update по нажатию кнопки
            btnFly = new ButtonRound(90, 45, ButtonRound.SkinButton.GREEN, new ButtonRound.ButtonInterface() {
                    @Override
                    public void onClick() {
                    }
            });

            // кономка паузы
            btnPause = new ButtonRound(1106, 624, ButtonRound.SkinButton.PAUSE_SMALL, new ButtonRound.ButtonInterface() {
                @Override
                public void onClick() {
                    // Once state is PAUSE, update stops advancing the world, and the dialog shows
                    // kills, distance, current score and the stored best score.
                    state = states.PAUSE; // ставим паузу

                    btnAttack.getButton().setVisible(false); // пряем кнопку атаки
                    btnFly.getButton().setVisible(false); // прячем кнопку вверх
                    btnPause.getButton().setVisible(false); // прячем кнопку паузы

                    // всплывает диалоговое окно, туда передаем следущие параметры:
                    // убийств, расстояние, кол-во очков за текущую игру, кол-во максимальное
                    float score = distance + killMonster * 1.5f;
                    dialogPause.show(killMonster, distance, score, preference.getMaxScorePreferences());

                }
            });

            // The buttons join the Stage that other states also use, so their visibility decides
            // whether they show while another state is on top.
            stage.addActor(btnAttack.getButton());
            stage.addActor(btnFly.getButton());
            stage.addActor(btnPause.getButton());

            // Nothing moves in START until handleInput sees a touch or the fly button is pressed.
            state = states.START; // состояние начало игры
            // The HUD is centred using the width of this fixed sample, whose distance part is
            // Math.round(234f) / 10f = 23.4, not the live text, so longer live text reaches
            // further right.
            boundsScore = new GlyphLayout();
            // образец текста для расчета границ счета
            String text = "Kill: " + 0 + "   Distance: " + Math.round(234f) / 10f;
            boundsScore.setText(font, text);

    }

    /**
     * Called by the manager when this round is pushed or when a state above it is popped.
     */
    @Override
    public void onResume() {
        Gdx.app.log("StateGame", "onResume");
        isResume = true; // подготовка игры

        // показываем кнопки
        btnAttack.getButton().setVisible(true);
        btnFly.getButton().setVisible(true);
        btnPause.getButton().setVisible(true);

    }

    @Override
    public void onPause() {
        Gdx.app.log("StateGame", "onPause");
        isResume = false; // пауза

        btnAttack.getButton().setVisible(false);
        btnFly.getButton().setVisible(false);
        btnPause.getButton().setVisible(false);

    }

    @Override
    public void onAppFocus() {

    }

    /**
     * Focus loss pauses any round that is not over, including one still in START, and shows the
     * pause dialog with the current figures.
     */
    @Override
    public void onAppFocusLeft() {
        if(state == states.GAME_OVER) return;
        // ставим паузу
        state = states.PAUSE;

        btnAttack.getButton().setVisible(false);
        btnFly.getButton().setVisible(false);
        btnPause.getButton().setVisible(false);

        float score = distance + killMonster * 1.5f;

        dialogPause.show(killMonster, distance, score, preference.getMaxScorePreferences());
    }

    /**
     * Each resize builds a new FillViewport over the base camera, not cameraGame, so the buttons
     * keep WIDTH x HEIGHT coordinates while the screen is filled and any aspect-ratio surplus is
     * cropped.
     */
    @Override
    public void resize(int width, int height) {
        stage.setViewport(new FillViewport(GameHelicopter.WIDTH, GameHelicopter.HEIGHT, camera));
        stage.getViewport().setCamera(camera);
        stage.getViewport().update(width, height, false);

    }

    /**
     * Any touch anywhere on screen counts.
     */
    @Override
    public void handleInput() {
        // если дотронулись до экрана
        if(Gdx.input.isTouched()) {
            // если состояние стар то устанавливаем play
            if(state == states.START) state = states.PLAY;
        }
    }

    /**
     * Runs every frame whatever the state: input is read first, the world advances only in PLAY,
     * the fly button is polled afterwards, and the camera follows the helicopter last.
     */
    @Override
    public void update(float dt) {
        handleInput();

        if(state == states.PLAY) {
            helicopter.update(dt);
            ground.update(cameraGame, dt);

            for(int i = 0; i < helicopterFireList.size; i+=1){
                helicopterFireList.get(i).update(dt);
            }
            // Stops at the first monster touching the helicopter, since one hit is enough to end
            // the round.
            boolean isBounds = false;
            for(int i = 0; i < monsters.size; i++){
                if(monsters.get(i).isBounds(helicopter.getBounds())){
                    isBounds = true;
                    break;
                }
            }

            // Touching the ground or any monster ends the round: buttons are hidden, the best
            // score is raised if beaten before the dialog reads it, and the platform is told the
            // result. The rest of this PLAY block still runs for the current frame.
            if(ground.isBounds(helicopter.getBounds()) || isBounds){
                // показываем рекламу
                game.getCoreInterface().onAdsShow();
                Gdx.app.log("MyTag", "isBounds!!!");

                btnAttack.getButton().setVisible(false);
                btnFly.getButton().setVisible(false);
                btnPause.getButton().setVisible(false);

                state = states.GAME_OVER;
                float score = distance + killMonster * 1.5f;
                if(score > preference.getMaxScorePreferences()) preference.setMaxScorePreferences(score);
                game.getCoreInterface().onGameOver(score, distance, killMonster);
                dialogGameOver.show(killMonster, distance, score, preference.getMaxScorePreferences());
            }
            // A shot is removed when it hits the ground, or together with the first monster it
            // overlaps, which counts as a kill.
            for (int s = 0; s < helicopterFireList.size; s+=1) {
                if(ground.isBounds(helicopterFireList.get(s).getBounds())){
                    helicopterFireList.get(s).dispose();
                    helicopterFireList.removeIndex(s);
                    s--; // the next shot now stands at s
                } else {
                    for (int m = 0; m < monsters.size; m++) {
                        if (monsters.get(m).isBounds(helicopterFireList.get(s).getBounds())) {
                            monsters.get(m).dispose();
                            monsters.removeIndex(m);
                            helicopterFireList.get(s).dispose();
                            helicopterFireList.removeIndex(s);
                            // Steps back for the same reason as the ground case; break stops
                            // testing monsters against the shot just removed.
                            s--;
                            killMonster++;
                            break;
                        }
                    }
                }
            }

            for(int i = 0; i < monsters.size; i++){
                monsters.get(i).update(dt, cameraGame);
            }

            // Spawns at most one monster per frame once the camera passes offsetMonster, then sets
            // the next threshold 500 to 1000 units ahead; with the camera at 1400 and a random
            // value of 0.3, the next spawn waits until x passes 1400 + 150 + 500 = 2050.
            if(offsetMonster < cameraGame.position.x) {
                offsetMonster = cameraGame.position.x + (float) (Math.random() * 500) + 500;
                float y1 = ground.getBoundsBottom().get(ground.getBoundsBottom().size - 1).getY() + 200 + 492;
                float y2 = ground.getBoundsTop().get(ground.getBoundsTop().size - 1).getY();

                // New monsters appear at the right edge of the view, with vertical limits derived
                // from the last segment of each ground bound list.
                Monster monster = new Monster(cameraGame.position.x + cameraGame.viewportWidth / 2,
                        y2, y1, new Monster.TextureInterface() {
                    @Override
                    public void onDelete(long tag) {
                        for (int i=0; i < monsters.size; i++){
                            if (monsters.get(i).getTag() == tag){
                                monsters.get(i).dispose();
                                monsters.removeIndex(i);
                            }
                        }
                    }
                });
                monsters.add(monster);
            }

            // The HUD rounds this to tenths, so 12.34 becomes Math.round(123.4) / 10 = 12.3.
            distance += dt;
        }

        // Holding fly in START first switches to PLAY, so the same frame already applies a jump;
        // during PAUSE or GAME_OVER the button does nothing.
        if (btnFly.getButton().isPressed()){
                if (state == states.START) state = states.PLAY;
                if(state == states.PLAY || state == states.START) helicopter.jump(dt);
        }



        // Runs in every state, keeping the helicopter 400 units left of the view centre.
        cameraGame.position.x = helicopter.getPosition().x + 400f;
        cameraGame.update();
    }

    @Override
    public void render(SpriteBatch sb) {
            sb.setProjectionMatrix(cameraGame.combined);
            sb.begin();

            // Only sets the colour used by a later clear; it does not clear by itself.
            Gdx.gl.glClearColor(0.88235295f, 0.8039216f, 0.7019608f, 1f);

            // The helicopter rotates by its angle around a pivot at two thirds of its width and
            // half its height.
            sb.draw(helicopter.getBird(), helicopter.getPosition().x, helicopter.getPosition().y,
                    (helicopter.getBird().getRegionWidth() * 2) / 3f,
                    helicopter.getBird().getRegionHeight() / 2f,
                    helicopter.getBird().getRegionWidth(), helicopter.getBird().getRegionHeight(),
                    1, 1, helicopter.getAngle());

            // Shots rotate about their own centre by their angle.
            for(int i = 0; i < helicopterFireList.size; i+=1) {
                sb.draw(helicopterFireList.get(i).getTexture(), helicopterFireList.get(i).getPosition().x,
                        helicopterFireList.get(i).getPosition().y,
                        helicopterFireList.get(i).getTexture().getRegionWidth() / 2f,
                        helicopterFireList.get(i).getTexture().getRegionHeight() / 2f,
                        helicopterFireList.get(i).getTexture().getRegionWidth(),
                        helicopterFireList.get(i).getTexture().getRegionHeight(),
                        1, 1, helicopterFireList.get(i).getAngle());
            }

            ground.draw(sb);



            for(int i = 0; i < monsters.size; i++){
                monsters.get(i).draw(sb);
            }

            sb.end();
            // The HUD is hidden while a dialog shows the same figures. The shadow is drawn first,
            // and the text goes on top of it 2 units left and 2 units off vertically.
            if(state != states.GAME_OVER && state != states.PAUSE){
                fontSb.setProjectionMatrix(fontCamera.combined);
                fontSb.begin();
                String text = "Kill: " + killMonster + "   Distance: " + Math.round(distance * 10f) / 10f;
                shadow.draw(fontSb, text, (fontCamera.viewportWidth - boundsScore.width) / 2f, fontCamera.viewportHeight + boundsScore.height - 12f);
                font.draw(fontSb, text, (fontCamera.viewportWidth - boundsScore.width) / 2f - 2f, fontCamera.viewportHeight + boundsScore.height - 14f);
                fontSb.end();
            }

        shapeRenderer.setProjectionMatrix(cameraGame.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.RED);
        shapeRenderer.end();

        polyBatch.setProjectionMatrix(cameraGame.combined);
        polyBatch.begin();
        polyBatch.end();

        btnAttack.getButton().getStage().draw();
        btnFly.getButton().getStage().draw();
        btnPause.getButton().getStage().draw();

        // Dialogs are drawn last so they sit over the world, HUD and buttons.
        dialogGameOver.draw();
        dialogPause.draw();
    }

    /**
     * Called by the manager when this round is popped or replaced; it frees the round's fonts,
     * batches, sprites, buttons, dialogs and any monsters and shots still alive.
     */
    @Override
    public void dispose() {
        helicopter.dispose();
        ground.dispose();

        font.dispose();
        shadow.dispose();

        fontSb.dispose();
        shapeRenderer.dispose();
        polyBatch.dispose();
        btnFly.dispose();
        btnAttack.dispose();
        btnPause.dispose();

        for(int i = 0; i < monsters.size; i++){
            monsters.get(i).dispose();
        }
        monsters.clear();

        for(int i = 0; i < helicopterFireList.size; i++){
            helicopterFireList.get(i).dispose();
        }
        helicopterFireList.clear();

        dialogPause.dispose();
        dialogGameOver.dispose();

        System.out.println("Game Disposed");
    }

    /**
     * START waits for the first input, PLAY advances the world, and PAUSE and GAME_OVER freeze it
     * behind a dialog.
     */
    private enum states {
        START, PLAY, PAUSE, GAME_OVER
    }

}
