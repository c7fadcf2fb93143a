/*
 * Wraps a permission name in AnalyticsPermissions, and @JvmStatic lets Java callers skip INSTANCE.
 */
package permissions

import uk.gov.renriria.features.api.permissions.AnalyticsPermissions

object PermissionFactory {
    @JvmStatic
    fun create(permissionName: String): AnalyticsPermissions {
        return AnalyticsPermissions(permissionName)
    }
}
