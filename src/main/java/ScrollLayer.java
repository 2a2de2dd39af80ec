/**
 * Holds one scrolling layer's horizontal position, set through setPosition.
 */
public class ScrollLayer {

    float position;

    void setPosition(float x) {
        position = x;
    }
}
