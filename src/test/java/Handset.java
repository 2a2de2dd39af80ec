import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * The MIDlet started by the emulator in this JVM, headless, and driven as the emulator drives it:
 * pointer events at the pixels where the buttons are drawn, and key codes.
 */
class Handset {
    /** A state that no screen draws or updates, so a test can step the game itself. */
    static final int QUIET = 5;
    static final List<Throwable> thrown = new ArrayList<Throwable>();
    static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    static long startTime;
    static FlapyCherryBird midlet;
    static GameCanvas game;
    static GameScene scene;

    static void start() throws Exception {
        if (midlet == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
            Message.addListener((level, title, text, e) -> messages.add(text));
        }
        startTime = System.currentTimeMillis();
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system", "FlapyCherryBird"});
        midlet = (FlapyCherryBird) MIDletBridge.getCurrentMIDlet();
        game = midlet.gameView;
        scene = game.scene;
        waitFor(() -> GameState.state == 3);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
    }

    /** Leaves the screen that runs and waits until a frame in flight has ended. */
    static void park() throws Exception {
        GameState.state = QUIET;
        frames(2);
        game.selected = 0;
    }

    static void frames(int count) throws Exception {
        final int frame = scene.frameCount;
        waitFor(() -> scene.frameCount >= frame + count);
    }

    /** Shows a screen as the game enters it, and waits until its buttons have slid in. */
    static void show(int state) throws Exception {
        park();
        game.slideOffset = -30;
        GameState.state = state;
        slidIn();
    }

    /** Waits until the sliding buttons stand where their hit boxes are. */
    static void slidIn() throws Exception {
        waitFor(() -> game.slideOffset > -0.0005f);
    }

    static void press(float x, float y) {
        game.pointerPressed(scene.worldToScreenX(x), scene.worldToScreenY(y));
    }

    static void release(float x, float y) {
        game.pointerReleased(scene.worldToScreenX(x), scene.worldToScreenY(y));
    }

    static void tap(float x, float y) {
        press(x, y);
        release(x, y);
    }

    static void key(int gameAction) {
        game.keyPressed(game.getKeyCode(gameAction));
    }

    static boolean playing(int sound) {
        return game.sounds[sound].getState() == Player.STARTED;
    }

    /** Waits until the host was asked to open a URL holding the given text. */
    static void requested(String url) throws Exception {
        waitFor(() -> messages.toString().contains(url));
        messages.clear();
    }
}
