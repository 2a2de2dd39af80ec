/**
 * Particle that spawn starts with ttl 1. Each update moves it, lowers vy by 0.0005043 and ttl by
 * 0.002, so after about 450 updates it is parked at (-100, -100).
 */
public class Particle {

    float x, y, vx, vy, ttl, scale;
    int frame = 0;
    GameCanvas game;

    public Particle(GameCanvas g) {
        this.game = g;
        x = -100;
        y = -100;
    }

    void spawn(float x, float y, float vx, float vy, int frame) {
        ttl = 1f;
        this.x = x;
        this.y = y;
        scale = 1f;
        this.vx = vx;
        this.vy = vy;
        this.frame = frame;
    }

    void update() {
        x += vx;
        vy -= 0.0005043f;
        y += vy;
        ttl += -0.0020f;
        if (ttl < 0.1f) {
            y = -100.0f;
            x = -100.0f;
            vy = 0.0f;
        }
    }
}
