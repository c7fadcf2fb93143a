/*
 * One stage of a card read; it acts on a shared ReadingSession and may fail with a card service
 * error.
 */
package passport.reader;

import net.sf.scuba.smartcards.CardServiceException;

public interface ReadStep {
    void execute(ReadingSession session) throws CardServiceException;
}
