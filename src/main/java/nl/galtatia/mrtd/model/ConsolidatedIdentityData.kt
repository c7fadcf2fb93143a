/*
 * Maps a fixed field name to the one ConsolidatedValue kept for it, and each contributeTo method
 * only supplies its key to contribute. Replacement needs a strictly higher confidence, so the
 * first value at a given confidence stays, and for ties the order of contributions decides the
 * result. copy gives a separate map over the same value objects, so contributing to one instance
 * never changes the other.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * The identity as consolidated from every source of a session (chip, VIZ OCR, QR code, server):
 * for each field the most trusted value contributed so far. A null contribution is ignored, and
 * a later value replaces an earlier one only when it is trusted more.
 */
class ConsolidatedIdentityData : Serializable {

    enum class Status { SUCCEEDED, FAILED, NOT_CHECKED }

    enum class OptionalStatus { SUCCEEDED, FAILED, NOT_CHECKED, NOT_AVAILABLE }

    enum class MandatoryStatus { SUCCEEDED, FAILED }

    enum class ApprovalStatus { APPROVED, NOT_APPROVED, NOT_CHECKED }

    /**
     * Insertion-ordered: a field keeps the position of its first contribution even when a more
     * trusted value later replaces it.
     */
    private val values: MutableMap<String, ConsolidatedValue<*>> = LinkedHashMap()

    private fun contribute(field: String, value: ConsolidatedValue<*>?) {
        if (value == null) return
        val current = values[field]
        // Strict comparison: with 0.8 stored, another 0.8 is dropped and 0.9 replaces it; a NaN
        // confidence never replaces a value and, once stored, is never replaced.
        if (current == null || value.confidence > current.confidence) {
            values[field] = value
        }
    }

    fun contributeToDocumentCode(value: ConsolidatedValue<*>?) = contribute("documentCode", value)
    fun contributeToDocumentNumber(value: ConsolidatedValue<*>?) = contribute("documentNumber", value)
    fun contributeToDateOfExpiry(value: ConsolidatedValue<*>?) = contribute("dateOfExpiry", value)
    fun contributeToIssuingCountry(value: ConsolidatedValue<*>?) = contribute("issuingCountry", value)
    fun contributeToPrimaryIdentifier(value: ConsolidatedValue<*>?) = contribute("primaryIdentifier", value)
    fun contributeToSecondaryIdentifier(value: ConsolidatedValue<*>?) = contribute("secondaryIdentifier", value)
    fun contributeToNameOfHolder(value: ConsolidatedValue<*>?) = contribute("nameOfHolder", value)
    fun contributeToPersonalNumber(value: ConsolidatedValue<*>?) = contribute("personalNumber", value)
    fun contributeToPlaceOfBirth(value: ConsolidatedValue<*>?) = contribute("placeOfBirth", value)
    fun contributeToDateOfBirth(value: ConsolidatedValue<*>?) = contribute("dateOfBirth", value)
    fun contributeToGender(value: ConsolidatedValue<*>?) = contribute("gender", value)
    fun contributeToNationality(value: ConsolidatedValue<*>?) = contribute("nationality", value)
    fun contributeToChipVerification(value: ConsolidatedValue<*>?) = contribute("chipVerification", value)
    fun contributeToChipCloneDetection(value: ConsolidatedValue<*>?) = contribute("chipCloneDetection", value)
    fun contributeToVisualVerification(value: ConsolidatedValue<*>?) = contribute("visualVerification", value)
    fun contributeToSelfieVerificationStatus(value: ConsolidatedValue<*>?) = contribute("selfieVerificationStatus", value)
    fun contributeToSelfieVerificationProfile(value: ConsolidatedValue<*>?) = contribute("selfieVerificationProfile", value)

    /**
     * Copies the map entries, not the ConsolidatedValue objects, which both instances then share.
     */
    internal fun copy(): ConsolidatedIdentityData = ConsolidatedIdentityData().also { it.values.putAll(values) }

    companion object {
        /**
         * Java serialization compares this id with the one in the stream and refuses to read on a
         * mismatch.
         */
        private const val serialVersionUID = 1L
    }
}
