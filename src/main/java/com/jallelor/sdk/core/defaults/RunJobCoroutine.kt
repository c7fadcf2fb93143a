package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the owner's scope with the environment's context, the owner and a [JobStartAction].
 */
internal class RunJobCoroutine(private val owner: SessionImpl) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The passed scope goes unused; the work runs through the owner's own scope and
        // environment context.
        owner.getScope().invoke(
            owner.getEnvironment().getContext(),
            owner,
            JobStartAction(owner)
        )
    }
}
