/*
 * Pairs a commit call, which reports through a CompletionHandler or an ErrorHandler, with a query
 * for its CommitStatus.
 */
package nl.galtatia.iddoc.connector.api;

import commit.CommitStatus;
import nl.galtatia.mrtd.util.ErrorHandler;

/** A session that is sent to the server once, in one commit. */
public interface Committable {
    CommitStatus getCommitStatus();

    void commit(CompletionHandler completionHandler, ErrorHandler errorHandler);
}
