/*
 * Yields the info's driving category, or null when the info is null.
 */
package app.categories

import nl.galtatia.mrtd.model.CategoryInfo

internal object DrivingCategoryGetter : (CategoryInfo?) -> String? {
    override fun invoke(info: CategoryInfo?): String? {
        return info?.drivingCategory
    }
}
