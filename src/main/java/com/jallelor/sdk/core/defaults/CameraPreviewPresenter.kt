/*
 * Turns preview texture updates and failures into session actions: a null texture stops the
 * session, a non-null one is applied and then stored, and any exception becomes an error event on
 * the session's commands flow.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.SurfaceTexture
import com.jallelor.sdk.api.exception.LocalizedContextException
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.state.FailureCause.Error as ErrorEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class PreviewFrameCollector(
    private val textureScope: CoroutineScope,
    private val view: Session,
) : FlowCollector<SurfaceTexture?> {

    override suspend fun emit(surfaceTexture: SurfaceTexture?) {
        ClassNameHelper.simpleNameOf(textureScope)

        // A null texture stops the session and returns early, so the stored surfaceTexture keeps
        // its previous value.
        if (surfaceTexture == null) {
            view.stop()
            return
        }

        ClassNameHelper.simpleNameOf(textureScope)
        // The texture is applied to the session before it is assigned to the field.
        view.applySurfaceTexture(surfaceTexture)
        view.surfaceTexture = surfaceTexture
    }
}

internal class ErrorEmitCoroutine(
    private val exception: Exception,
    private val presenter: Session,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A LocalizedContextException is emitted as it is, so it is never wrapped a second time.
        if (exception !is LocalizedContextException) {
            val events = presenter.commands
            val context = presenter.context
            // Foreign exceptions are wrapped with a localized message from the string resources
            val message = context.getString(2131951851)
            events.emit(ErrorEvent(LocalizedContextException(message, exception)))
        } else {
            presenter.commands.emit(ErrorEvent(exception))
        }
    }
}
