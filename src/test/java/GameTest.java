/*
 * Drives one MIDlet, started once for the class, through the Handset helpers and checks the game's
 * public fields after each step. Most tests first park() the game in QUIET so no frame runs while
 * they write fields. They then set GameState.state, or call show() to enter a screen and wait for
 * its buttons to slide in. Input goes in as taps and presses at world coordinates, which are
 * turned into screen pixels, or as key game actions. Results are read from the state, the canvas
 * fields, and the states of the silent sound players. Canvas, scene and store carry over between
 * tests, so each test sets up the values it relies on.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test a job of the game, then the rules the jobs rest on. The MIDlet is started once.
 */
public class GameTest extends Handset {

    @BeforeClass
    public static void startOnce() throws Exception {
        start();
    }

    @Before
    public void soundOn() {
        // menuByTouch and the sound test leave soundOn false, so it is reset before every test;
        // otherwise the playing() checks in later tests would see no sound start.
        GameState.soundOn = true;
    }

    @Test
    public void startBuildsTheCanvasAndEndsOnTheMenu() throws Exception {
        // start() has waited for the logo and the splash to give way to the menu
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        // Non-null images show that start-up loading ran before the menu appeared.
        assertNotNull(game.iconSelectImage);
        assertNotNull(game.fontImages[9]);
        // a first start finds the store empty and writes one zero record
        assertEquals(1, RecordStore.openRecordStore("GAMESCORE", false).getNumRecords());
        // Waits until 4.5 s after start() was called, then checks that no delayed screen change
        // has replaced the canvas. thrown collects uncaught exceptions from every thread through
        // the default handler Handset installs, so "[]" means none so far.
        waitFor(() -> System.currentTimeMillis() > startTime + 4500);
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        assertEquals("[]", thrown.toString());
    }

    @Test
    public void menuByTouch() throws Exception {
        show(3);
        // Sound 1 must have ended first, so the assertion after the press proves that the press
        // started it.
        waitFor(() -> !playing(1));
        // The press only plays the click and keeps state 3; the screen changes on release at the
        // same point.
        press(-0.59f, -0.3f);
        assertEquals(3, GameState.state);
        assertTrue(playing(1));
        release(-0.59f, -0.3f);
        assertEquals(7, GameState.state);
        show(3);
        // The menu buttons stand in a column at x -0.59, 0.18 apart from y -0.3 down to -0.84, and
        // each tap needs a fresh show(3).
        tap(-0.59f, -0.48f);
        assertEquals(12, GameState.state);
        show(3);
        tap(-0.59f, -0.66f);
        assertEquals(6, GameState.state);
        show(3);
        tap(-0.59f, -0.84f);
        assertFalse(GameState.soundOn);
    }

    @Test
    public void menuByKeys() throws Exception {
        show(3);
        game.selected = 1;
        // Selection wraps over four entries: UP from 1 gives 4, and DOWN from 4 gives 1. DOWN to 2
        // and FIRE then opens state 12, like the second button.
        key(Canvas.UP);
        assertEquals(4, game.selected);
        key(Canvas.DOWN);
        assertEquals(1, game.selected);
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        assertEquals(12, GameState.state);
    }

    @Test
    public void helpOpensLinksAndPlayResetsTheGame() throws Exception {
        show(7);
        tap(-0.75f, -0.88f);
        requested("store.example");
        tap(0.75f, -0.88f);
        requested("social.example");
        // Moving these away from their start values lets the next assertions show that Play resets
        // them: pipe 0 returns to x 1.25, and velocity and score return to 0.
        game.pipes[0].x = -1;
        game.hero.velocity = 0.1f;
        game.score = 9;
        tap(0, -0.749f);
        assertEquals(10, GameState.state);
        assertEquals(1.25f, game.pipes[0].x, 0);
        assertEquals(0, game.hero.velocity, 0);
        assertEquals(0, game.score);
        show(7);
        game.selected = 1;
        // Here selection wraps over three: LEFT from 1 gives 3, RIGHT twice gives 1 then 2, and
        // FIRE on 2 starts play like the middle tap.
        key(Canvas.LEFT);
        assertEquals(3, game.selected);
        key(Canvas.RIGHT);
        key(Canvas.RIGHT);
        key(Canvas.FIRE);
        assertEquals(10, GameState.state);
    }

    @Test
    public void tapOrKeyStartsTheGame() throws Exception {
        park();
        game.resetGame();
        GameState.state = 10;
        // From state 10 a press anywhere, or FIRE, enters play (state 4).
        press(0.5f, 0.5f);
        assertEquals(4, GameState.state);
        park();
        GameState.state = 10;
        key(Canvas.FIRE);
        assertEquals(4, GameState.state);
    }

    @Test
    public void playingFlapsFallsAndScrolls() throws Exception {
        park();
        game.resetGame();
        GameState.state = 4;
        // A flap makes velocity positive and starts sound 0; gravity then turns it negative before
        // the press flaps again.
        key(Canvas.UP);
        assertTrue(game.hero.velocity > 0);
        assertTrue(playing(0));
        waitFor(() -> game.hero.velocity < 0);
        press(0, 0);
        assertTrue(game.hero.velocity > 0);
        assertTrue(game.pipes[0].x < 1.25f);
        assertTrue(game.scrollLayers[0].position < 0);
    }

    @Test
    public void hitAndFallEndOnTheResult() throws Exception {
        park();
        game.resetGame();
        // Pipe 0 is put at x -0.4 beside the hero, so play hits it. That sets state 9 and places
        // particle 3 at the hero, sound 2 follows, and the fall ends in state 8 at y -0.95 or
        // lower with sound 3.
        game.pipes[0].init(-0.4f, 0, 0);
        GameState.state = 4;
        waitFor(() -> GameState.state == 9);
        assertEquals(game.hero.x, game.particles[3].x, 0.1f);
        waitFor(() -> playing(2));
        waitFor(() -> GameState.state == 8);
        assertTrue(game.hero.y <= -0.95f);
        waitFor(() -> playing(3));
        // leaving the bottom falls too
        park();
        game.resetGame();
        game.hero.y = -1.01f;
        scene.updateGame();
        assertTrue(GameState.state == 9 || GameState.state == 8);
    }

    @Test
    public void resultCountsUpAndLeads() throws Exception {
        park();
        game.score = 3;
        scene.shownScore = 0;
        // With the board 30 units off, the shown score stays 0 for ten frames, then counts up to 3
        // and holds. A lower score pulls it down to 1.
        game.slideOffset = -30;
        GameState.state = 8;
        frames(10);
        assertEquals(0, scene.shownScore); // the board still slides in
        waitFor(() -> scene.shownScore == 3);
        frames(12);
        assertEquals(3, scene.shownScore);
        game.score = 1;
        waitFor(() -> scene.shownScore == 1);
        // The right button (0.689, -0.26) leads to 7 and the left one (-0.459, -0.26) to the menu.
        // RIGHT from 1 with FIRE matches the right button.
        tap(0.689f, -0.26f);
        assertEquals(7, GameState.state);
        show(8);
        tap(-0.459f, -0.26f);
        assertEquals(3, GameState.state);
        show(8);
        game.selected = 1;
        key(Canvas.RIGHT);
        key(Canvas.FIRE);
        assertEquals(7, GameState.state);
    }

    @Test
    public void pauseStopsTheGameAndItsSounds() throws Exception {
        park();
        game.resetGame();
        GameState.state = 4;
        // A falling velocity lets the next assertion show that the pause tap did not flap.
        game.hero.velocity = -0.01f;
        tap(0.88f, -0.89f); // the pause icon does not flap
        assertEquals(11, GameState.state);
        assertTrue(game.hero.velocity < 0);
        slidIn();
        float y = game.hero.y;
        // Three frames leave y unchanged while paused. After resuming, a small drift is allowed
        // because frames run before the read.
        frames(3);
        assertEquals(y, game.hero.y, 0);
        tap(0.689f, -0.26f);
        assertEquals(4, GameState.state);
        assertEquals(y, game.hero.y, 0.05f);
        // Each flap starts sound 0, so assertFalse shows that hideNotify and pauseApp each stopped
        // it as they paused; the right soft key -7 pauses too.
        key(Canvas.UP);
        game.hideNotify();
        assertEquals(11, GameState.state);
        assertFalse(playing(0));
        key(Canvas.FIRE);
        assertEquals(4, GameState.state);
        key(Canvas.UP);
        midlet.pauseApp();
        assertEquals(11, GameState.state);
        assertFalse(playing(0));
        GameState.state = 4;
        game.keyPressed(-7);
        assertEquals(11, GameState.state);
        slidIn();
        tap(-0.459f, -0.26f);
        assertEquals(3, GameState.state);
    }

    @Test
    public void highScoreBoardOpensLinksAndGoesBack() throws Exception {
        show(12);
        tap(-0.75f, -0.88f);
        requested("social.example");
        tap(0, -0.88f);
        requested("store.example");
        // The top-right icon returns to the menu, as LEFT from 1 with FIRE does.
        tap(0.88f, -0.87f);
        assertEquals(3, GameState.state);
        show(12);
        game.selected = 1;
        key(Canvas.LEFT);
        key(Canvas.FIRE);
        assertEquals(3, GameState.state);
    }

    @Test
    public void aboutBoardGoesBack() throws Exception {
        show(6);
        tap(0.88f, -0.87f);
        assertEquals(3, GameState.state);
        show(6);
        game.selected = 1;
        // RIGHT from 1 with FIRE opens the store link instead of going back.
        key(Canvas.RIGHT);
        key(Canvas.FIRE);
        requested("store.example");
    }

    @Test
    public void bestScoreIsWrittenOnlyWhenItRises() throws Exception {
        park();
        game.resetGame();
        // With bestScore 0, one update writes 7 to record 0. A lower 4 leaves 7 in place, and
        // loadBestScore reads 7 back.
        game.bestScore = 0;
        game.score = 7;
        scene.updateGame();
        assertEquals(7, new ScoreStore().readScore(0));
        game.score = 4;
        scene.updateGame();
        assertEquals(7, game.bestScore);
        game.bestScore = 0;
        game.loadBestScore(); // as the next start reads it
        assertEquals(7, game.bestScore);
    }

    @Test
    public void soundsStartOnlyWhenOnAndNotWhilePlaying() throws Exception {
        park();
        // Stopping first makes all four players PREFETCHED rather than still STARTED from earlier
        // tests.
        game.stopSounds();
        assertEquals(4, game.sounds.length);
        GameState.soundOn = false;
        for (int i = 0; i < game.sounds.length; i++) {
            assertEquals(Player.PREFETCHED, game.sounds[i].getState());
            game.playSound(i);
            assertFalse(playing(i));
        }
        GameState.soundOn = true;
        final int[] starts = {0};
        Player clip = game.sounds[2];
        // This fake player counts starts and reports STARTED after the first one, so the second
        // playSound must see it playing and not start it again, which keeps starts at 1. The real
        // clip goes back before the assertion.
        game.sounds[2] = new Player() {
            public void realize() {
            }

            public void prefetch() {
            }

            public void start() {
                starts[0]++;
            }

            public void stop() {
            }

            public int getState() {
                return starts[0] > 0 ? STARTED : PREFETCHED;
            }
        };
        game.playSound(2);
        game.playSound(2);
        game.sounds[2] = clip;
        assertEquals(1, starts[0]);
        // With entries 2 and 3 null, playSound(3) and stopSounds must return without throwing; the
        // cloned array is restored afterward.
        Player[] loaded = game.sounds.clone();
        game.sounds[2] = game.sounds[3] = null; // the collision clip failed to load
        game.playSound(3);
        game.stopSounds();
        game.sounds = loaded;
    }

    @Test
    public void displayTaskBringsTheGameBackWithoutPausingIt() throws Exception {
        park();
        Display display = Display.getDisplay(midlet);
        display.setCurrent(new Form("other"));
        waitFor(() -> display.getCurrent() != game);
        // Run once, it makes the canvas current again. Run during play, a frame later the state is
        // still not 11, so bringing the canvas back does not pause.
        new DisplayTask(midlet, display).run();
        waitFor(() -> display.getCurrent() == game);
        game.resetGame();
        GameState.state = 4;
        new DisplayTask(midlet, display).run();
        frames(1);
        assertNotEquals(11, GameState.state);
    }

    @Test
    public void eachPipeKindHitsOnItsOwnBoxes() throws Exception {
        park();
        game.resetGame();
        // Points 3 and 4 repeat points 0 and 1, raised by 1.3 times the pipe image height in world
        // units.
        float upper = scene.toWorldHeight(game.pipeImages[0].getHeight()) * 1.3f;
        // hero positions from a pipe's centre, and the kinds that they hit
        float[][] points = {{0.2f, 0}, {-0.15f, 0.29f}, {0.15f, -0.04f}, {0.2f, upper}, {-0.15f, upper + 0.29f}, {0, 1.1f}};
        // Each string lists, as digits, the kinds 0–4 that must hit at that point: point 1 hits
        // kinds 0–3 but not 4, and point 5 hits none.
        String[] kinds = {"012", "0123", "0124", "012", "0123", ""};
        for (int p = 0; p < points.length; p++) {
            for (int kind = 0; kind < 5; kind++) {
                game.pipes[0].init(0, -0.7f, kind);
                game.hero.x = points[p][0];
                game.hero.y = -0.7f + points[p][1];
                // QUIET before each check means a 9 afterward can only come from this point and
                // kind.
                GameState.state = QUIET;
                scene.checkCollisions();
                assertEquals("kind " + kind + " at " + p, kinds[p].indexOf('0' + kind) >= 0, GameState.state == 9);
            }
        }
    }

    @Test
    public void aPassingPipeScoresOnce() throws Exception {
        park();
        game.resetGame();
        // Holding the hero in the gap with zero velocity keeps it from falling. Over ten updates
        // the pipe drifts past, the score rises exactly once, and nothing is hit.
        game.pipes[0].init(-0.3f, -0.7f, 0);
        for (int i = 0; i < 10; i++) {
            game.hero.y = 0.4f; // in the gap
            game.hero.velocity = 0;
            scene.updateGame();
        }
        assertEquals(QUIET, GameState.state);
        assertEquals(1, game.score);
    }

    @Test
    public void pipesAndStripComeBackOnTheRight() throws Exception {
        park();
        game.resetGame();
        // Pipe 0 at -1.19 leaves the left edge and comes back 1.2 after the last pipe: 1.0 + 1.2 =
        // 2.2, with a new y between -0.97 and -0.47. Strip 0 at -1.99 moves to strip 1's position
        // + 2, keeping the strips end to end.
        game.pipes[0].x = -1.19f;
        game.pipes[2].x = 1.0f;
        game.scrollLayers[0].position = -1.99f;
        scene.updateGame();
        assertEquals(1.0f + 1.2f, game.pipes[0].x, 1e-4f); // after the last, before its own drift
        assertTrue(game.pipes[0].y >= -0.97f && game.pipes[0].y <= -0.47f);
        assertEquals(game.scrollLayers[1].position + 2, game.scrollLayers[0].position, 1e-4f);
        // The next pipe and strip to wrap go behind the ones that wrapped first.
        game.pipes[1].x = -1.19f;
        game.scrollLayers[1].position = -1.99f;
        scene.updateGame();
        assertEquals(game.pipes[0].x + 1.2f, game.pipes[1].x, 1e-4f);
        assertEquals(game.scrollLayers[0].position + 2, game.scrollLayers[1].position, 1e-4f);
        assertEquals(QUIET, GameState.state);
    }

    @Test
    public void aPressOverNoButtonSelectsNothing() throws Exception {
        show(3);
        waitFor(() -> !playing(1));
        // At (0.5, 0.5) there is no button, so the state, selection 0 (set by park) and the silent
        // click all stay as they were.
        tap(0.5f, 0.5f);
        assertEquals(3, GameState.state);
        assertEquals(0, game.selected);
        assertFalse(playing(1));
    }
}
