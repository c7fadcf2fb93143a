/*
 * Bumps completedCount only when the state already holds a non-null result.
 */
package passport.nfc

object IncrementCompletedCount : Function1<NfcState, Unit> {
   override fun invoke(state: NfcState) {
      state.result?.let {
         state.completedCount++
      }
   }
}
