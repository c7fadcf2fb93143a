package app.errors

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ErrorViewModel : ViewModel() {
    val titleLiveData = MutableLiveData<String>()
    val contentLiveData = MutableLiveData<String>()
    val buttonContentLiveData = MutableLiveData<String>()
    val extraLiveData = MutableLiveData<String>()

    var resettableLiveData = MutableLiveData<Boolean>()

    /**
     * Observers registered on the previous instance stay attached to it. They receive nothing
     * posted to the replacement.
     */
    override fun onCleared() {
        super.onCleared()
        resettableLiveData = MutableLiveData<Boolean>()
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
