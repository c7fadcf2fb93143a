/*
 * Lists the states a chip read passes through and tells open states from terminal ones.
 */
package passport.reader;

/**
 * State of a chip read. The code says why a failure state was entered; the session sets it on the
 * shared constant just before it switches to that state.
 */
public enum ReaderStatus {
    READING,
    FAILED_CAN_CONTINUE,
    STOP_REQUESTED,
    FINISHED,
    FAILED,
    FAILED_FATAL;

    /**
     * As a field of an enum constant, it holds one value per state for the whole process, not one
     * per read.
     */
    public int code;

    /** True once no further step may talk to the chip. */
    public boolean isTerminal() {
        return this != READING && this != FAILED_CAN_CONTINUE;
    }
}
