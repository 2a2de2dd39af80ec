/**
 * Moves a point vertically by adding velocity, then constant downward gravity, each update; only
 * in game state 4 does the shared static tilt step 2.55 toward velocity's sign.
 */
public class Bird {
    float x, y;
    float velocity;
    float gravity = -0.0045f;
    public static float tilt = 0;
    public static float lift = 0.041f;

    public Bird() {
    }

    public void reset(float x, float y, float v) {
        this.x = x;
        this.y = y;
        this.velocity = v;
        tilt = 0;
    }

    public void update() {
        // y uses the velocity from before this step's gravity.
        y += this.velocity;
        velocity += gravity;
        if (GameState.state == 4) {
            if (velocity < 0 && tilt >= -25) {
                tilt -= 2.55f;
            }
            if (velocity > 0 && tilt <= 25) {
                tilt += 2.55f;
            }
        }
    }
}
