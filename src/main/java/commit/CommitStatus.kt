/*
 * Three states, in order from not sent, through sending, to committed.
 */
package commit

/** Where a session stands in being committed to the server. */
enum class CommitStatus {
    UNCOMMITTED,
    SENDING,
    COMMITTED,
}
