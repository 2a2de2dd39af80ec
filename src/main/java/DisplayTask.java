import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * TimerTask that keeps references to the game and its Display.
 */
public class DisplayTask extends TimerTask {
    private final FlapyCherryBird game;
    Display display;

    public DisplayTask(FlapyCherryBird game, Display display) {
        this.game = game;
        this.display = display;
    }

    public void run() {
        // Only when another screen is current: setting the current canvas again hides it.
        if (display.getCurrent() != game.gameView) {
            display.setCurrent(game.gameView);
        }
    }
    
}
