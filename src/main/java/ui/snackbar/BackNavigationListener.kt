package ui.snackbar

/**
 * A screen that handles the back press itself; the activity's back callback hands the press on.
 */
interface BackNavigationListener {
    fun navigateBack()
}
