/*
 * GarsavexStatusCallback maps COMPLETE to APPROVED, ERROR to NEED_RETRY and the other values to
 * IN_PROGRESS.
 */
package identity

/**
 * Where the vendor's document verification stands, as its orchestration reports it.
 */
enum class GarsavexResponseStatus {
    INIT,
    IN_PROGRESS,
    AWAITING_RESULT,
    COMPLETE,
    ERROR,
}
