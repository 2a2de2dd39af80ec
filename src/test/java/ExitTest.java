import static org.junit.Assert.assertNotSame;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit destroys the MIDlet, so each test starts it again, in a JVM of this class's own.
 */
public class ExitTest extends Handset {

    @Before
    public void startGame() throws Exception {
        start();
    }

    @Test
    public void exitIconDestroysTheMidlet() throws Exception {
        show(3);
        tap(0.88f, -0.88f);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void rightSoftKeyExitsFromTheMenu() throws Exception {
        show(3);
        game.keyPressed(-7);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
