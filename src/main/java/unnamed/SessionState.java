package unnamed;

import java.util.Random;

public final class SessionState {

    public int   value;
    public int   x;
    /**
     * Frames left; below 0 the entry is dropped.
     */
    public int   timer = -1;

    /**
     * Each instance has its own unseeded generator.
     */
    Random random = new Random();
    public int   kind  = 0;
    public int   y;
}
