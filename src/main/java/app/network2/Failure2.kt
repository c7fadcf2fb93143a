/*
 * Failure outcome of ZallaNiaResult, pairing a VerificationFailure with an optional status number.
 * Equality and hashing cover both values.
 */
package app.network2

import app.support.VerificationFailure

internal class Failure2(
    val failure: VerificationFailure,
    val status: Int?
) : ZallaNiaResult() {
    override operator fun equals(other: Any?): Boolean {
        if(this === other) {
            return true
        }
        if(other !is Failure2) {
            return false
        }
        if(failure != other.failure) {
            return false
        }
        if(status != other.status) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val resultHash: Int = 31 * failure.hashCode()
        // A null status hashes to 0 through Kotlin's nullable hashCode, so failures without a
        // status differ in hash only by their failure.
        val statusHash: Int = status.hashCode()
        return resultHash + statusHash
    }

    override fun toString(): String {
        return "Failure(failure=" + failure + ", status=" + status + ")"
    }
}
