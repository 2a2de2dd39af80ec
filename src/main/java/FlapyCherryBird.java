/*
 * Runs the game as a MIDlet: every startApp schedules a DisplayTask, and only the first shows a
 * GameCanvas and runs it on its own thread, so resuming never builds a second canvas. Errors
 * during start or pause are swallowed.
 */
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FlapyCherryBird extends MIDlet {
    GameCanvas gameView;
    public boolean started;

    public void startApp() {
        try {
            Display display = Display.getDisplay(this);
            // The task first runs after 4 seconds, then every 20.
            new Timer().schedule(new DisplayTask(this, display), 4000, 20000);
         
            if (!started) {
                gameView = new GameCanvas( this);
                display.setCurrent(gameView);
                new Thread(gameView).start();
                started = true;
            }

        } catch (Exception e) {
        }
    }

    protected void pauseApp() {
        try {
            // leave a running game for state 11 when the app is paused
            if (GameState.state == 4) {
                
                GameState.state = 11;                
                gameView.stopSounds();
            }
        } catch (Exception e) {
        }
    }

    protected void destroyApp(boolean unconditional) {
    }
}
