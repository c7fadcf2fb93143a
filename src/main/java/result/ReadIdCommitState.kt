/*
 * Two fixed non-failure states of a commit; both are singletons, so a screen tells them apart by
 * identity.
 */
package result

/** What a commit of the ReadID session (or a request made on it) has come to, or a [StatusFailure]. */
typealias ReadIdCommitResult = StatusResult<Unit>

/** A commit of the ReadID session that has not failed: not yet made, or done. */
sealed class ReadIdCommitState : StatusResult<Unit>() {
    object Idle : ReadIdCommitState()

    object Committed : ReadIdCommitState()
}
