/*
 * Three singleton states with no data, so an observer can tell them apart with an exhaustive when.
 */
package confirmationoptions

import navigation.NavigationOption

/**
 * What committing the driving licence's back photo leads to: nothing yet, waiting for the
 * backend's confirmation, or an error.
 */
sealed class BackConfirmationNavOption : NavigationOption {
    object Idle : BackConfirmationNavOption()
    object Awaiting : BackConfirmationNavOption()
    object Error : BackConfirmationNavOption()
}
