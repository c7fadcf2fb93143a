package com.jallelor.sdk.core.state3

import com.jallelor.sdk.core.contract.ResultSource
import com.jallelor.sdk.core.state2.FailureCause
import com.jallelor.sdk.core.state2.Holder

/**
 * resultFlow returns the given holder itself, so every reader shares it.
 */
class SingleFlowProvider(
    private val failureFlow: Holder<FailureCause>
) : ResultSource {
    override val resultFlow: Holder<FailureCause>
        get() = failureFlow
}
