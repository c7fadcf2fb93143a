/*
 * The two options are private singletons reachable only through the @JvmField fields, so callers
 * compare against these instances, and toString gives readable names when printed.
 */
package handback

import navigation.NavigationOption

/**
 * The confirmation-failed screen's two choices: hand back to the web journey (mobile journey), or
 * start the check again (desktop journey).
 */
object CodePointQueries {
    @JvmField
    val proceedOption: NavigationOption = Proceed

    @JvmField
    val restartOption: NavigationOption = Restart

    private object Proceed : NavigationOption {
        override fun toString() = "Proceed"
    }

    private object Restart : NavigationOption {
        override fun toString() = "Restart"
    }
}
