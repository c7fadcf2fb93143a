/*
 * A failure result holding whether the device was online and an optional HTTP status, compared by
 * value over both fields.
 */
package result

import io.ktor.http.HttpStatusCode

class StatusFailure(val isOnline: Boolean, val status: HttpStatusCode?) : ErrorCallback() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatusFailure) return false

        if (isOnline != other.isOnline) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isOnline.hashCode()
        // A null status hashes as 0.
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Failure(isOnline=$isOnline, status=$status)"
    }
}
