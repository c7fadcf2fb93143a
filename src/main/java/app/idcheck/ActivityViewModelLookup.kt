/*
 * Hands back the activity's default ViewModel factory, ViewModel store or default creation extras,
 * chosen by an integer kind each time it is invoked.
 */
package app.idcheck

import uk.gov.renriria.sdk.IdCheckSdkActivity

/**
 * Lookup class for retrieving ViewModel-related information from an IdCheckSdkActivity.
 */
internal class ActivityViewModelLookup(private val activity: IdCheckSdkActivity, private val kind: Int) :
    Function0<Any?> {

    /**
     * Kinds 0 and 3 give the factory and 1 and 4 the store; 2 or any other value, such as 9, gives
     * the creation extras.
     */
    override fun invoke() = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        2 -> activity.defaultViewModelCreationExtras
        3 -> activity.defaultViewModelProviderFactory
        4 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
