/**
 * Holds a position and kind; drift moves it left 0.02.
 */
public class Drifter {
    float x, y;
    int kind;

    void init(float x, float y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    void drift() {
        x -= 0.02f;
    }
}
