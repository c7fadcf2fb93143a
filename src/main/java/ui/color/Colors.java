package ui.color;

import D0.y_2;

public abstract class Colors {
    /**
     * Computed once during class initialization and shared by every reader.
     */
    public static final long primary = y_2.b(4278218812L);

}
