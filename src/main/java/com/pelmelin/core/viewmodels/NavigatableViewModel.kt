/*
 * Holds one pending navigation request in LiveData: navigateTo publishes it and
 * markNavigationRequestHandled resets it to null, so observers then receive null and a handled
 * request is not replayed to them.
 */
package com.pelmelin.core.viewmodels

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelmelin.core.utils.NavigationRequest

@Keep
open class NavigatableViewModel : ViewModel() {

    private val _navigation = MutableLiveData<NavigationRequest>()

    val navigation: LiveData<NavigationRequest> = _navigation

    fun markNavigationRequestHandled() {
        _navigation.value = null
    }

    fun navigateTo(navigationRequest: NavigationRequest) {
        _navigation.value = navigationRequest
    }
}
