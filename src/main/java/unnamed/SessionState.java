package unnamed;

import java.util.Random;

public final class SessionState {

    public int   index;
    public int   length;
    /**
     * -1 means nothing has been selected yet.
     */
    public int   current = -1;

    /**
     * Each instance has its own unseeded generator.
     */
    Random random = new Random();
    public int   offset  = 0;
    public int   limit;
}
