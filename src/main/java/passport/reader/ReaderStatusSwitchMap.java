/*
 * Maps each reader state's ordinal to a small case number, so a switch over reader states can run
 * on fixed ints built once when the class loads.
 */
package passport.reader;

/**
 * Switch map of ReadingSession.handleException: the open states map to 1 and 5, the terminal
 * failure and stop states to 2 to 4.
 */
public abstract class ReaderStatusSwitchMap {
    /**
     * Sized from values(), so every ordinal indexes it; FINISHED gets no entry and keeps the array
     * default 0, which differs from every value set below.
     */
    public static final int[] $SwitchMap$passport$reader$ReaderStatus = new int[ReaderStatus.values().length];

    static {
        $SwitchMap$passport$reader$ReaderStatus[ReaderStatus.READING.ordinal()] = 1;
        $SwitchMap$passport$reader$ReaderStatus[ReaderStatus.FAILED_FATAL.ordinal()] = 2;
        $SwitchMap$passport$reader$ReaderStatus[ReaderStatus.STOP_REQUESTED.ordinal()] = 3;
        $SwitchMap$passport$reader$ReaderStatus[ReaderStatus.FAILED.ordinal()] = 4;
        $SwitchMap$passport$reader$ReaderStatus[ReaderStatus.FAILED_CAN_CONTINUE.ordinal()] = 5;
    }
}
