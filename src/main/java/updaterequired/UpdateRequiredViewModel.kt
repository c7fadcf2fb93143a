/*
 * result is re-read on each access. After pendingResult is replaced, result returns the new
 * LiveData, while existing observers stay attached to the old one.
 */
package updaterequired

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import options.NavigationOption2
import store.PlayStoreNavigator

/**
 * The update-required screen's state: the option its buttons picked, delivered to the screen
 * through [result]. The screen replaces [pendingResult] once it has handled an option.
 */
class UpdateRequiredViewModel(val playStoreNavigator: PlayStoreNavigator) : ViewModel() {
    var pendingResult = MutableLiveData<NavigationOption2>()
    val result: LiveData<NavigationOption2> get() = pendingResult
}
