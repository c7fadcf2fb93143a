/*
 * True when info has a non-empty issuance or expiry date; null info gives false.
 */
package app.categories

import nl.galtatia.mrtd.model.CategoryInfo

internal object DateAvailabilityCheck : (CategoryInfo?) -> Boolean {
    override fun invoke(info: CategoryInfo?): Boolean {
        return !(info?.dateOfIssuance.isNullOrEmpty() && info?.dateOfExpiry.isNullOrEmpty())
    }
}
