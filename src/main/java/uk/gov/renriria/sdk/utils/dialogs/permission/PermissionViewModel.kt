/*
 * Holds LiveData for allow and deny events and for a pending NavigationOption that only this class
 * can replace.
 */
package uk.gov.renriria.sdk.utils.dialogs.permission

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PermissionViewModel : ViewModel() {
        val allowEvent = MutableLiveData<String>()
        val denyEvent = MutableLiveData<String>()
        var pendingEvent = MutableLiveData<NavigationOption>()
            private set

        override fun onCleared() {
            super.onCleared()

            // Swaps in a fresh, empty LiveData, so the previous pending value is not kept.
            pendingEvent = MutableLiveData()
        }
    }
