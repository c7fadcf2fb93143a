/*
 * Both the verification and its status are nullable, so each must be checked before it is read.
 */
package nl.galtatia.iddoc.connector.data.orchestration

/** The Garsavex part of a verification reply; its verification status tells of a resubmission. */
data class GarsavexResponse(val verification: Verification?) {
    data class Verification(val status: String?)
}
