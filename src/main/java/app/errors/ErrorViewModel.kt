/*
 * Holds the text, drawable and button-press option that an error screen's layout observes. The
 * setters write through value, so they must be called on the main thread.
 */
package app.errors

import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import navigation.NavigationOption

class ErrorViewModel : ViewModel() {
    @JvmField
    val titleLiveData = MutableLiveData<String>()
    @JvmField
    val contentLiveData = MutableLiveData<String>()
    @JvmField
    val buttonContentLiveData = MutableLiveData<String>()
    @JvmField
    val extraLiveData = MutableLiveData<Drawable>()

    /** The option of the button pressed (the bindings post DetailAction or ConfirmAction). */
    @JvmField
    var resettableLiveData = MutableLiveData<NavigationOption>()

    /**
     * The field is swapped for a fresh instance, so code that reads it afterwards sees no option
     * posted earlier.
     */
    override fun onCleared() {
        super.onCleared()
        resettableLiveData = MutableLiveData<NavigationOption>()
    }

    fun setTitle(title: String) {
        titleLiveData.value = title
    }

    fun setContent(content: String) {
        contentLiveData.value = content
    }

    fun setButtonContent(buttonContent: String) {
        buttonContentLiveData.value = buttonContent
    }
}
