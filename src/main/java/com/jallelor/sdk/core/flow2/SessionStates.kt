/*
 * The three emits run one after another in a single coroutine. Each one starts only after the
 * previous emit returns, so a completions collector sees true only after the config and codec
 * selection were emitted.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.exception.CodecSelection

// Emits the active session's config, then its codec selection, then completion.
private suspend fun Session.emitStates(holder: Session.Event) {
    // Throws ClassCastException unless holder is an ActiveSession, and then nothing is
    // emitted.
    val activeSession = holder as Session.Event.ActiveSession
    getPackageInfo(this).sessionConfigs().emit(activeSession.sessionConfig())
    // The codec selection uses the level of the config emitted just above.
    getPackageInfo(this).codecSelections().emit(CodecSelection(activeSession.sessionConfig().getLevel()))
    getPackageInfo(this).completions().emit(true)
}
