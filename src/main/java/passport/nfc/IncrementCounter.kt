/*
 * Raising attemptCount makes NfcStateUpdater store later outcomes under a new key.
 */
package passport.nfc

/**
 * Increments [NfcState.attemptCount].
 */
object IncrementCounter : Function1<NfcState, Unit> {
   override fun invoke(state: NfcState) {
      state.attemptCount++
   }
}
