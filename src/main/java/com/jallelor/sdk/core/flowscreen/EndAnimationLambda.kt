/*
 * Works as a function object that, when invoked directly or through start, sets the host
 * configuration's LAEndAnimationFlag to true.
 */
package com.jallelor.sdk.core.flowscreen

internal class EndAnimationLambda(
    private val host: CameraActivity
) : () -> Unit {
    fun start() = invoke()

    override fun invoke() {
        host.sdkConfig.LAEndAnimationFlag = true
    }
}
