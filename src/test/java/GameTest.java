import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet started once by the emulator, headless, and driven as the emulator drives it.
 */
public class GameTest {
    static final List<Throwable> thrown = new ArrayList<Throwable>();
    static long startTime;
    static FlapyCherryBird midlet;
    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        if (midlet != null) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        startTime = System.currentTimeMillis();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FlapyCherryBird"});
        midlet = (FlapyCherryBird) MIDletBridge.getCurrentMIDlet();
        game = midlet.gameView;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    @Test
    public void startShowsLogoSplashThenMenu() throws Exception {
        waitFor(() -> GameState.state == 3);
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        assertNotNull(game.iconSelectImage);
        assertNotNull(game.fontImages[9]);
        waitFor(() -> System.currentTimeMillis() > startTime + 4500);
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        assertEquals(3, GameState.state);
        assertEquals("[]", thrown.toString());
    }
}
