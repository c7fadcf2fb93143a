package app.ui.state

/** The capture runs with nothing to report. */
object ScanIdle : ViewState()

/** The page was captured. */
object ScanSuccess : ViewState()
