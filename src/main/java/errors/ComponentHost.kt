/*
 * Each button method pairs an analytics event with its destination, so a screen can log and
 * navigate from one call. The primary pair depends on whether the document is a BRP card.
 */
package errors

import androidx.navigation.NavDirections
import events.AnalyticsEvent
import handover.WebHandoverSessionReader
import options.NavigationOption2

/**
 * The activity that hosts the SDK's screens: it takes their navigation options, and builds the
 * analytics event and destination of the access-control error screen's buttons.
 */
interface ComponentHost {
    val syvaLiaSession: WebHandoverSessionReader

    fun onNavigationOption(option: NavigationOption2)

    fun createSecondaryButtonPair(): Pair<AnalyticsEvent, NavDirections>

    fun createPrimaryButtonPair(isBrpCard: Boolean): Pair<AnalyticsEvent, NavDirections>
}
