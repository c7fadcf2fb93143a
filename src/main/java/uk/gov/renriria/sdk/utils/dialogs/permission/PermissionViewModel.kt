package uk.gov.renriria.sdk.utils.dialogs.permission

import androidx.lifecycle.V_2
import androidx.lifecycle.ViewModel

class PermissionViewModel : ViewModel() {
        val allowEvent = V_2(0)
        val denyEvent = V_2(0)
        /**
         * Only onCleared reassigns this; allowEvent and denyEvent are never replaced.
         */
        var pendingEvent = V_2(0)
            private set

        override fun onCleared() {
            super.onCleared()

            pendingEvent = V_2(0)
        }
    }
