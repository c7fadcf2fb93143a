package app.screens.errors

import screen.ErrorScreenViewModel
import snapshot.state.MutableLiveData

// All variants are identical: flip the Boolean held by [targetField] and set isDirty = true.
class ToggleStateAction(
  val targetField: MutableLiveData<Boolean>,
  val self: ErrorScreenViewModel,
  val fieldId: Int
) : () -> Unit {

  override fun invoke() {
    when (fieldId) {
      0 -> {
        // The cast throws if the LiveData holds null, so the field must hold a Boolean before the
        // first toggle.
        targetField.value = !(targetField.value as Boolean)
        self.isDirty = true
      }
      1 -> {
        targetField.value = !(targetField.value as Boolean)
        self.isDirty = true
      }
      else -> {
        targetField.value = !(targetField.value as Boolean)
        self.isDirty = true
      }
    }
  }
}
