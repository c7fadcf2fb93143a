/*
 * Unlike ErrorDestination, these destinations carry no status code, so the constant alone picks
 * the screen.
 */
package app.startup

import navigation.NavigationOption

/**
 * Where a start-up check sends the person when it stops the start-up: the checks in
 * PermissionCheckJob return one of these, or null to let the next check run.
 */
enum class PresetDestination : NavigationOption {
    UPDATE_REQUIRED,
    MAINTENANCE,
    NETWORK_ERROR,
    UNAUTHORIZED,
    INVALID_SESSION,
    MISSING_SESSION,
    PENDING_TOKEN,
    REQUEST_PERMISSION,
}
