package passport.reader;

/**
 * Receives the progress of a chip read from its steps: the listener that the reading session
 * reports to.
 */
public interface CardReader {
}
