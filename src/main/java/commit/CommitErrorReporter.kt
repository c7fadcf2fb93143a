/*
 * One callback, which takes the Throwable that made the commit fail.
 */
package commit

/** A view model that a failed session commit reports to (app.session.ErrorHandlerAdapter calls it). */
interface CommitErrorReporter {
    fun onCommitFailure(error: Throwable)
}
