/*
 * Routes an asynchronous request failure by kind: kinds 0 and 1 log it as a requestConfig or
 * requestChallenge error and post it to the ErrorHandler through the owning MrtdSessionManager,
 * while any other kind passes it to ClientServerSession.resetCommitAndFail with a non-null
 * handler.
 */
package app.dispatch3

import android.util.Log
import nl.galtatia.mrtd.util.ErrorHandler

internal class ErrorCallback(
	private val owner: Any?, 
	private val errorHandler: ErrorHandler?, 
	private val kind: Int) : ErrorHandler {

	override fun onError(e: Throwable) {
		when (this.kind) {
			0 -> {
				val owner = this.owner as MrtdSessionManager
				val errorHandler = this.errorHandler
				Log.e("MRTDSessionManager", "requestConfig error: " + e.message, e)
				owner.postError(errorHandler, e)
				return
			}
			1 -> {
				val owner = this.owner as MrtdSessionManager
				val errorHandler = this.errorHandler
				Log.e("MRTDSessionManager", "requestChallenge error: " + e.message, e)
				owner.postError(errorHandler, e)
				return
			}
			else -> ClientServerSession.resetCommitAndFail(this.owner as ClientServerSession, this.errorHandler!!, e)
		}
	}
}
