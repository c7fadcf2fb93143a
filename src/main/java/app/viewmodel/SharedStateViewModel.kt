package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SharedStateViewModel : ViewModel() {

    /**
     * The texts of an instructions screen: its footer and label (which its binding shows) and its
     * list of steps.
     */
    val progressData = MutableLiveData<String>()

    val errorData = MutableLiveData<String>()

    val resultData = MutableLiveData<List<String>>()
}
