/*
 * The option is the permission dialog's own NavigationOption type, not
 * navigation.NavigationOption.
 */
package options

import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption

/**
 * A permission dialog that acts on the option the person picked.
 */
interface NavigationOptionHandler {
    fun handleOption(option: NavigationOption)
}
