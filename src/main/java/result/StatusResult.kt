package result

/**
 * The outcome of a backend call that a screen observes: a failure ([ErrorCallback], such as
 * [StatusFailure]) or a state of the call, such as [ReadIdCommitState].
 */
abstract class StatusResult<out T>
