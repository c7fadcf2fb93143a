package com.jallelor.sdk.core.flowscreen

// True only when the first flag is set and the second one is not.
internal class BooleanPairSuspendLambda : suspend (Boolean, Boolean) -> Boolean {

    override suspend fun invoke(
        p1: Boolean,
        p2: Boolean
    ): Boolean {
        // (true, false) gives true; every other pair gives false.
        val result = p1 && !p2
        return result
    }

}
