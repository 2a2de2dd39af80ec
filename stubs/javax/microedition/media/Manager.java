/*
 * Stand-in for the handset's media manager (MMAPI), shadowing the emulator's own, which has no
 * player for "audio/amr". Its players keep the MMAPI states and make no sound: a started player
 * stays STARTED for the length of its clip, 20 ms for each AMR frame in the stream.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {

    /** Bytes of an AMR frame, its header byte included, by frame type. */
    private static final int[] FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    private static final String AMR_HEADER = "#!AMR\n";

    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (!"audio/amr".equals(type)) {
            throw new MediaException("unsupported type " + type);
        }
        for (int i = 0; i < AMR_HEADER.length(); i++) {
            if (stream.read() != AMR_HEADER.charAt(i)) {
                throw new MediaException("not an AMR stream");
            }
        }
        int frames = 0;
        for (int b = stream.read(); b >= 0; b = stream.read(), frames++) {
            stream.skip(FRAME_BYTES[(b >> 3) & 0x0F] - 1);
        }
        stream.close();
        return new SilentPlayer(frames * 20L);
    }

    private static final class SilentPlayer implements Player {
        private final long length;
        private int state = UNREALIZED;
        private long endTime;

        SilentPlayer(long length) {
            this.length = length;
        }

        public synchronized void realize() {
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }

        public synchronized void prefetch() {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public synchronized void start() {
            prefetch();
            endTime = System.currentTimeMillis() + length;
            state = STARTED;
        }

        public synchronized void stop() {
            if (state == STARTED) {
                state = PREFETCHED;
            }
        }

        public synchronized int getState() {
            if (state == STARTED && System.currentTimeMillis() >= endTime) {
                state = PREFETCHED;
            }
            return state;
        }
    }
}
