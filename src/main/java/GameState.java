/*
 * Static values shared across the game: sound flags, screen and view size, one Random instance,
 * and the current state number.
 */
import java.util.Random;

public class GameState {

    public static boolean soundOn = true;
    public static boolean musicOn = true;
    
    static int screenWidth;
    static int screenHeight;
    static float viewWidth;
    static float viewHeight;
    
    public static Random random = new Random();
    public static int state;
    
    public static float randomRange(float a, float b) {
        // nextFloat is in [0, 1). Taking it modulo (b - a) and adding a gives [a, b) when b - a is
        // at most 1. For example, 0.8 with [-0.97, -0.47) gives 0.3 - 0.97 = -0.67.
        return random.nextFloat() % (b - a) + a;
    }

    public static boolean randomBool() {
        if (Math.abs(random.nextInt() % 2) < 1) {
            return false;
        }
        return true;
    }
    
}
