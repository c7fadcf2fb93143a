package com.jallelor.sdk.core.defaults

/**
 * Starts the owner's job when invoked.
 */
internal class JobStartAction(private val owner: SessionImpl) : () -> Unit {

    override fun invoke() {
        startJob()
    }

    /**
     * Builds a session component for the owner's current job, registers it as the
     * owner's active call and then calls [releaseResources] on it.
     */
    fun startJob() {
        val factory = owner.getEnvironment()
        val callJobPathUrl = owner.getCallJobPathUrl()
        val token = owner.getToken()
        val options = owner.getClient().getOptions()
        val jobOptions = owner.getOptions()
        val job = owner.getJob()
        // All values are read from the owner at call time, so each invocation uses its current job
        // and token.
        val sessionComponent = factory.createComponent(callJobPathUrl, token, options, jobOptions, job)
        // Registered before releaseResources runs, so the owner already holds this component
        // during that call.
        owner.setActiveCall(sessionComponent)
        sessionComponent.releaseResources()
    }
}
