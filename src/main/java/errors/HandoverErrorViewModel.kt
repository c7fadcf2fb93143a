package errors

import androidx.lifecycle.ViewModel
import handover.WebHandoverSessionReader

/**
 * The error screens of the web handover: they read the handed-over session.
 */
class HandoverErrorViewModel(val syvaLiaSessionReader: WebHandoverSessionReader) : ViewModel()
