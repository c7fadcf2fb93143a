package uk.gov.garrivel.utils.instructions

import androidx.lifecycle.ViewModel
import base.NavEventLiveData
import navigation.NavOption

/**
 * Passes a navigation option on to observers of [navOptionEvent].
 */
class InstructionsButtonViewModel : ViewModel() {
    /**
     * Kept in the ViewModel so every posted option reaches whichever screen is observing it.
     */
    val navOptionEvent = NavEventLiveData<NavOption>()

    /**
     * @see [NavOption]
     */
    fun postNavOption(navOption: NavOption) {
        navOptionEvent.j(navOption)
    }
}
