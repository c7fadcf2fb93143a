package nfcerrors

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import events.EventLiveData
import logging.Loggable
import logging.Logger2
import logging.getSimpleClassName
import navigation.NavigationOption
import network.NetworkTransportChecker

/**
 * View model of the passport chip confirmation screen: the screen shows the details read from the
 * chip and observes [navigationEvents]; cancelling drops the chip read (its access key and the
 * ReadID session) so that the document is read again.
 */
class ErrorReporter(
    val repository: ErrorRecorder,
    val networkTransportChecker: NetworkTransportChecker,
    val logger: Logger2,
) : ViewModel(), Loggable {
    var navigationEvents = EventLiveData<NavigationOption>()

    val fullName = MutableLiveData<String>()
    val nationality = MutableLiveData<String>()
    val dateOfBirth = MutableLiveData<String>()
    val expiryDate = MutableLiveData<String>()
    val photo = MutableLiveData<Bitmap>()

    fun cancel() {
        logger.debug(getSimpleClassName(this), "Chip read cancelled")
        repository.setAccessKey(null)
        repository.resetReadIdSession()
    }
}
