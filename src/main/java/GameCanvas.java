/*
 * Loads the game's images and sounds, builds the bird, pipe, particle and scroll-layer objects,
 * and drives drawing and key input through GameState.state. The constructor stores the screen size
 * in GameState, creates the scene and score store, then calls loadImages and loadSounds.
 * loadImages continues with loadMenuImages, loadFont, createObjects, loadBestScore and resetGame.
 * run asks for a repaint about every 25 ms, and paint draws the scene into an off-screen buffer
 * before copying it to the screen. Key presses go to a navigation method chosen by state, which
 * changes state and selected, while pointer events go straight to the scene.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Owns every image, sound and game object, and turns key and pointer input into changes of
 * GameState.state. The state numbers are used as they stand; the scene renders whatever state is
 * current.
 */
public class GameCanvas extends Canvas implements Runnable {

    /**
     * Used to exit the app and to make the platform requests that open links.
     */
    MIDlet midlet;
    /**
     * Indices as created in loadSounds: 0 flap, 1 button, 2 collision, 3 game over; playSound
     * takes these indices.
     */
    protected Player[] sounds;
    GameScene scene = null;
    /**
     * Off-screen image built on the first paint at the screen size stored by the constructor, then
     * reused for every frame.
     */
    private Image buffer;
    ScoreStore scoreStore;
    /**
     * Highlighted item, counted from 1. Its range depends on the state: 1 to 4 on state 3, 1 to 3
     * on states 6, 7 and 12, and 1 to 2 on states 8 and 11.
     */
    int selected = 1;
    /**
     * Holds the result of the last platformRequest, which is true when the platform needs the
     * MIDlet to exit before the request can be served.
     */
    boolean browserOpened = false;
    Image[] fontImages;
    Image logoImage;
    Image[] pipeImages;
    Image[] birdImages;
    /**
     * birdFrames[i][j] is bird image i turned by the j-th rotation of 0, 90, 180 and 270 degrees.
     */
    Image[][] birdFrames;
    Image[] wallImages;
    Image[] backgrounds;
    Image splashImage;
    Image[] playButtons;
    Image[] highScoreButtons;
    Image boardImage;
    Image backImage;
    Image[] soundButtons;
    Image aboutButton;
    Image aboutUsImage;
    Image moreImage;
    Image likeImage;
    Image helpBoardImage;
    Image retryImage;
    Image menuImage;
    Image bestScoreImage;
    Image currentScoreImage;
    Image gameOverImage;
    Image collisionBackground;
    Image scoreImage;
    Image scoreBoxImage;
    Image touchHandImage;
    Image tapToPlayImage;
    Image pausedIcon;
    Image gamePausedImage;
    Image exitImage;
    Image buttonSelectImage;
    Image iconSelectImage;
    public Bird hero;
    public Drifter[] pipes;
    public Particle[] particles;
    public ScrollLayer[] scrollLayers;
    /**
     * Set to -30 each time a navigation method switches screens; nothing in this class reads it.
     */
    float slideOffset;
    int backgroundIndex;
    int score;
    int bestScore;

    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // The size is read after full-screen mode is set, so it covers the whole display; the view
        // size starts out equal to it.
        GameState.screenWidth = getWidth();
        GameState.screenHeight = getHeight();
        GameState.viewWidth = GameState.screenWidth;
        GameState.viewHeight = GameState.screenHeight;
        GameState.state = 0;
        // Any exception here is swallowed, and every field that was not yet assigned stays null.
        try {
            // scene and scoreStore must exist before loadImages, because loadBestScore and resetGame
            // use both.
            scene = new GameScene(this);
            scoreStore = new ScoreStore();
            loadImages();
            loadSounds();
        } catch (Exception ex) {
        }
    }

    /**
     * *******  game images **********
     */
    void loadImages() {
        // loadImage returns null for a failed file instead of throwing, so this catch mainly stops
        // failures in the later steps that use those images.
        try {
            logoImage = loadImage("hututugames.png");
            backgrounds = new Image[3];
            for (int i = 0; i < backgrounds.length; i++) {
                backgrounds[i] = loadImage("bg" + i + ".png");
            }
            birdImages = new Image[6];
            birdFrames = new Image[6][4];
            // These are the rotations 0, 90, 180 and 270 degrees for each bird image.
            int[] frameTypes = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180,
                    Sprite.TRANS_ROT270};
            for (int i = 0; i < birdImages.length; i++) {
                birdImages[i] = loadImage("Bird" + i + ".png");
                for (int j = 0; j < frameTypes.length; j++) {
                    birdFrames[i][j] = transformImage(birdImages[i], frameTypes[j]);
                }
            }
            pipeImages = new Image[5];
            for (int i = 0; i < pipeImages.length; i++) {
                pipeImages[i] = loadImage("pipe" + i + ".png");
            }
            wallImages = new Image[2];
            for (int i = 0; i < wallImages.length; i++) {
                wallImages[i] = loadImage("w" + i + ".png");
            }
            collisionBackground = loadImage("collibg.png");
            // The order matters: objects must exist before loadBestScore and resetGame run.
            // resetGame also needs backgrounds[0] and scene. Any exception skips every later
            // step.
            loadMenuImages();
            loadFont();
            createObjects();
            loadBestScore();
            // When the best score read back is 0, the store is cleared before the first game.
            if (bestScore == 0) {
                scoreStore.clearScores();
            }
            resetGame();
        } catch (Exception ex) {
        }
    }

    /*
     *  score font images
     */
    void loadFont() {
        // The strip is cut into ten equal slices side by side. For a 200-pixel strip each slice is
        // 20 wide, and slice i starts at x = 20 * i. Integer division drops any pixels left over
        // at the right edge.
        fontImages = new Image[10];
        Image fontStrip = loadImage("fontstrip.png");
        for (int i = 0; i < fontImages.length; i++) {
            fontImages[i] = Image.createImage(fontStrip, i * fontStrip.getWidth() / fontImages.length, 0, fontStrip.getWidth() / fontImages.length, fontStrip.getHeight(), 0);
        }
    }

    /*
     * menu images
     */
    void loadMenuImages() {
        splashImage = loadImage("splash.png");
        playButtons = new Image[2];
        playButtons[0] = loadImage("play-icon.png");
        playButtons[1] = loadImage("play.png");
        highScoreButtons = new Image[2];
        highScoreButtons[0] = loadImage("high-score.png");
        highScoreButtons[1] = loadImage("highscore-button.png");
        boardImage = loadImage("board.png");
        backImage = loadImage("back.png");
        soundButtons = new Image[2];
        soundButtons[0] = loadImage("sound-on.png");
        soundButtons[1] = loadImage("sound-off.png");
        aboutButton = loadImage("about-btn.png");
        aboutUsImage = loadImage("about-us.png");
        moreImage = loadImage("more.png");
        likeImage = loadImage("like.png");
        helpBoardImage = loadImage("help-board.png");
        retryImage = loadImage("retry.png");
        menuImage = loadImage("menu.png");
        bestScoreImage = loadImage("best-score.png");
        currentScoreImage = loadImage("current-Score.png");
        gameOverImage = loadImage("game-over.png");
        scoreImage = loadImage("score.png");
        scoreBoxImage = loadImage("score-box.png");
        tapToPlayImage = loadImage("tap-to-play.png");
        touchHandImage = loadImage("touch-hand.png");
        pausedIcon = loadImage("paused-icon.png");
        gamePausedImage = loadImage("game-paused.png");
        exitImage = loadImage("exit.png");
        buttonSelectImage = loadImage("button_select.png");
        iconSelectImage = loadImage("icon_select.png");
    }

    /**
     * Creates three pipes, four particles and two scroll layers, which resetGame and the scene
     * use.
     */
    void createObjects() {
        hero = new Bird();
        pipes = new Drifter[3];
        for (int i = 0; i < pipes.length; i++) {
            pipes[i] = new Drifter();
        }
        particles = new Particle[4];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle(this);
        }
        scrollLayers = new ScrollLayer[2];
        for (int i = 0; i < scrollLayers.length; i++) {
            scrollLayers[i] = new ScrollLayer();
        }
    }

    /**
     * ********   reset game *************
     */
    void resetGame() {
        score = 0;
        // Picks one of the three backgrounds at random for each new game.
        backgroundIndex = GameState.random.nextInt(backgrounds.length);
        hero.reset(-0.4f, 0, 0);
        for (int i = 0; i < pipes.length; i++) {
            // The first values are 1.25, 2.45 and 3.65, spaced 1.2 apart. The second is random in
            // [-0.97, -0.47) via randomRange, and the third picks one of the five pipe images.
            pipes[i].init(1.25f + i * 1.2f, GameState.randomRange(-0.97f, -0.47f), GameState.random.nextInt(pipeImages.length));
        }
        for (int i = 0; i < scrollLayers.length; i++) {
            // The second layer starts one background width less 2 pixels after the first,
            // converted by toWorldWidth.
            scrollLayers[i].setPosition(0.0f + i * scene.toWorldWidth(backgrounds[0].getWidth() - 2));
        }
    }

    /**
     * --------- sounds ---------
     */
    public void loadSounds() {
        // A MediaException or IOException ends the setup, and every player not yet created stays
        // null.
        try {
            sounds = new Player[4];
            sounds[0] = Manager.createPlayer(this.getClass().getResourceAsStream("/birdflap.amr"), "audio/amr");
            sounds[1] = Manager.createPlayer(this.getClass().getResourceAsStream("/button.amr"), "audio/amr");
            sounds[2] = Manager.createPlayer(this.getClass().getResourceAsStream("/collision.amr"), "audio/amr");
            sounds[3] = Manager.createPlayer(this.getClass().getResourceAsStream("/gameover.amr"), "audio/amr");
            for (int i = 0; i < sounds.length; i++) {
                // Each player is prefetched up front, so start in playSound does not have to load
                // the audio first.
                sounds[i].prefetch();
                sounds[i].realize();
            }
        } catch (MediaException error) {
        } catch (IOException error) {
        }
    }

    public void playSound(int soundVal) {
        Runtime.getRuntime().gc();
        try {
            // A sound plays only when sound is on and its player exists. A player already in the
            // STARTED state is not restarted, so a flap pressed while one is still playing makes
            // no new sound.
            if (GameState.soundOn && sounds[soundVal] != null) {
                if (sounds[soundVal].getState() != Player.STARTED) {
                    sounds[soundVal].start();
                }
            }
        } catch (MediaException error) {
        }
    }

    public void stopSounds() {
        // A MediaException from one player ends the loop, so the players after it are not stopped.
        try {
            for (int i = 0; i < sounds.length; i++) {
                if (sounds[i] != null) sounds[i].stop();
            }
        } catch (MediaException error) {
        }
    }

    /**
     * ******* input *******
     */
    public void pointerPressed(int x, int y) {
        // Pointer events reach the scene with a code: 0 for press, 1 for drag and 2 for release.
        scene.handleInput(0, x, y);
    }

    protected void pointerDragged(int x, int y) {
        scene.handleInput(1, x, y);
    }

    public void pointerReleased(int x, int y) {
        scene.handleInput(2, x, y);
    }

    public void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // Key code -7 is checked before the state switch. On state 3 it exits, and on state 4 it
        // moves to state 11 with item 2 selected. The second switch then runs with the new state,
        // so the same press also reaches navigateGameOver.
        switch (keyCode) {
            case -7:
                switch (GameState.state) {
                    case 3:
                        exitApp();
                        break;
                    case 4:
                        slideOffset = -30.0f;
                        GameState.state = 11;
                        selected = 2;
                        break;
                }
                break;
        }
        switch (GameState.state) {
            case 3:
                navigateMain(action);
                break;
            case 4:
                // Each UP press sets the bird's velocity to Bird.lift and plays the flap sound.
                if (action == UP) {
                    hero.velocity = Bird.lift;
                    playSound(0);
                }
                break;
            // Any key on state 10 starts play by moving to state 4.
            case 10:
                GameState.state = 4;
                break;
            case 7:
                navigateHelp(action);
                break;
            case 6:
            case 12:
                navigateInfoBoard(action);
                break;
            case 8:
            case 11:
                navigateGameOver(action);
                break;
        }
    }

    /**
     * UP and DOWN cycle selected through 1 to 4, wrapping at both ends. FIRE acts on the current
     * item.
     */
    void navigateMain(int action) {
        switch (action) {
            case UP:
                selected--;
                if (selected < 1) {
                    selected = 4;
                }
                break;
            case DOWN:
                selected++;
                if (selected > 4) {
                    selected = 1;
                }
                break;
            // FIRE on items 1 to 3 switches to states 7, 12 and 6 and sets selected to the first
            // highlighted item of that screen. Item 4 toggles sound and stays on the menu.
            case FIRE:
                switch (selected) {
                    case 1:
                        GameState.state = 7;
                        slideOffset = -30.0f;
                        selected = 2;
                        break;
                    case 2:
                        slideOffset = -30.0f;
                        selected = 1;
                        GameState.state = 12;
                        break;
                    case 3:
                        slideOffset = -30.0f;
                        selected = 1;
                        GameState.state = 6;
                        break;
                    case 4:
                        GameState.soundOn = !GameState.soundOn;
                        break;
                }
                break;
        }
    }

    /**
     * LEFT and RIGHT cycle selected through 1 to 3. FIRE acts on it.
     */
    void navigateInfoBoard(int action) {
        switch (action) {
            case LEFT:
                selected--;
                if (selected < 1) {
                    selected = 3;
                }
                break;
            case RIGHT:
                selected++;
                if (selected > 3) {
                    selected = 1;
                }
                break;
            case FIRE:
                // Items 1 and 2 open links and keep the current state. Item 3 goes back to state 3
                // with the first item selected.
                switch (selected) {
                    case 1:
                        openFacebook();
                        break;
                    case 2:
                        openStore();
                        break;
                    case 3:
                        GameState.state = 3;
                        slideOffset = -30.0f;
                        selected = 1;
                        break;
                }
                break;
        }
    }

    /**
     * LEFT and RIGHT cycle through items 1 to 3, as in navigateInfoBoard. FIRE on item 2 resets
     * the game and moves to state 10, where any key leads to state 4; items 1 and 3 open links.
     */
    void navigateHelp(int action) {
        switch (action) {
            case LEFT:
                selected--;
                if (selected < 1) {
                    selected = 3;
                }
                break;
            case RIGHT:
                selected++;
                if (selected > 3) {
                    selected = 1;
                }
                break;
            case FIRE:
                switch (selected) {
                    case 1:
                        openStore();
                        break;
                    case 2:
                        GameState.state = 10;
                        resetGame();
                        break;
                    case 3:
                        openFacebook();
                        break;
                }
                break;
        }
    }

    /**
     * LEFT and RIGHT toggle between items 1 and 2. Item 1 goes to state 3 and keeps selected as it
     * is. Item 2 on state 8 goes to state 7, whose item 2 resets the game. On state 11 it goes
     * straight back to state 4 without a reset, continuing the game that hideNotify or key -7
     * left.
     */
    void navigateGameOver(int action) {
        switch (action) {
            case LEFT:
                selected--;
                if (selected < 1) {
                    selected = 2;
                }
                break;
            case RIGHT:
                selected++;
                if (selected > 2) {
                    selected = 1;
                }
                break;
            case FIRE:
                switch (selected) {
                    case 1:
                        slideOffset = -30.0f;
                        GameState.state = 3;
                        break;
                    case 2:
                        if (GameState.state == 8) {
                            GameState.state = 7;
                            slideOffset = -30.0f;
                        } else {
                            GameState.state = 4;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * ******* draw screen **********
     */
    public void paint(Graphics g) {
        // The buffer is created lazily, once the screen size is known, and it is never resized
        // later.
        if (buffer == null) {
            buffer = Image.createImage(GameState.screenWidth, GameState.screenHeight);
        }
        Graphics bufferGraphics = buffer.getGraphics();
        bufferGraphics.setColor(0x000000);
        // Clearing to black first means any area the scene does not draw shows black rather than
        // the last frame.
        bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
        scene.render(bufferGraphics);
        g.drawImage(buffer, 0, 0, 0);
        Runtime.getRuntime().gc();
    }

    /**
     * The loop never ends. With a 25 ms sleep it asks for at most about 40 repaints a second, and
     * an interrupt only skips that pass.
     */
    public void run() {
        while (true) {
            try {
                Thread.sleep(25);
                repaint();
                Runtime.getRuntime().gc();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Names are taken from the root of the jar. Any failure returns null, so callers have to cope
     * with null images.
     */
    Image loadImage(String filename) {
        try {
            return Image.createImage("/" + filename);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the whole image with a Sprite transform applied, and returns null on any failure,
     * including a null img.
     */
    Image transformImage(Image img, int transform) {
        try {
            return Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), transform);
        } catch (Exception e) {
            return null;
        }
    }

    public void openStore() {
        try {
            // Exceptions are ignored, so a failed request leaves browserOpened unchanged.
            browserOpened = midlet.platformRequest("http://store.example/publisher/sample-studio/");
        } catch (Exception e) {
        }
    }

    public void openFacebook() {
        try {
            browserOpened = midlet.platformRequest("https://social.example/samplestudio");
        } catch (Exception e) {
        }
    }

    protected void hideNotify() {
        // If the canvas is hidden during state 4, it moves to state 11 with item 2 selected and
        // the sounds stopped, so FIRE in navigateGameOver goes back to play.
        if (GameState.state == 4) {
            GameState.state = 11;
            stopSounds();
            selected = 2;
        }
    }

    protected void showNotify() {
    }

    void exitApp() {
        midlet.notifyDestroyed();
    }

    void loadBestScore() {
        // The best score is read with id 0 and kept in bestScore.
        bestScore = scoreStore.readScore(0);
    }

    void saveScore(int score, int id) {
        // Passes score and id to ScoreStore.writeScore in that order.
        scoreStore.writeScore(score, id);
    }
}
