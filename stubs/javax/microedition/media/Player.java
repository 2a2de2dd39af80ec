/*
 * Stand-in for the handset's media player (MMAPI), shadowing the emulator's own: there is no
 * speaker or AMR codec here. Only the members the game calls; it keeps the player states and
 * makes no sound.
 */
package javax.microedition.media;

public interface Player {

    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    int getState();
}
