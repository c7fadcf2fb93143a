package uk.gov.garrivel.utils.dialogs.startagain

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import documentselection.GetDocumentType

import readid.ResetReadIdSession

/**
 * View Model for the [StartAgainDialogFragment].
 *
 * @param resetReadIdSession allow me to clear the existing READ ID session.
 * @param getDocumentType retrieve the value of the document type that the user has selected.
 */
class StartAgainViewModel(
  private val resetReadIdSession: ResetReadIdSession,
  private val getDocumentType: GetDocumentType
) : ViewModel() {
  /**
   * Starts with no value, so the fragment's observer runs only after a state is set.
   */
  val screenState = MutableLiveData<StartAgainState>()
}
