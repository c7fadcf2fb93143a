package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SharedStateViewModel : ViewModel() {

    /**
     * Each LiveData starts at 0, so observers receive 0 before any update.
     */
    val progressData = MutableLiveData(0)

    val errorData = MutableLiveData(0)

    val resultData = MutableLiveData(0)
}
