/*
 * ViewModel for the screen, with no state or methods of its own.
 */
package viewmodel

import androidx.lifecycle.ViewModel

class ScreenViewModel : ViewModel()
