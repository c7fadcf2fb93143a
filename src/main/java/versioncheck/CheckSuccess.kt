/*
 * Successful version-check outcome carrying the Version record the check used; two successes are
 * equal when those records are equal.
 */
package versioncheck

import versions.Version

class CheckSuccess(
    val checker: Version
) : CheckResult() {

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is CheckSuccess -> false
        checker != other.checker -> false
        else -> true
    }

    override fun hashCode(): Int = checker.hashCode()

    override fun toString(): String = "Success(checker=$checker)"
}
