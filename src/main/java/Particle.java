public class Particle {

    float px, py, vx, vy, ttl, scale;
    int Id = 0;
    GameCanvas game;

    public Particle(GameCanvas g) {
        this.game = g;
        px = -100;
        py = -100;
    }

    void init(float x, float y, float vx, float vy, int id) {
        ttl = 1f;
        this.px = x;
        this.py = y;
        scale = 1f;
        this.vx = vx;
        this.vy = vy;
        Id = id;
    }

    /**
     * One update per frame. Gravity lowers vy by 0.0005043, and ttl falls 0.002 from 1, so it
     * passes below 0.1 after about 450 updates. The particle is then parked at (-100, -100).
     */
    void update() {
        px += vx;
        vy -= 0.0005043f;
        py += vy;
        ttl += -0.0020f;
        if (ttl < 0.1f) {
            py = -100.0f;
            px = -100.0f;
            vy = 0.0f;
        }
    }
}
