/*
 * Wraps one Counter holder as a ResultSource, so every caller shares that holder.
 */
package com.jallelor.sdk.core.state3

import com.jallelor.sdk.core.contract.ResultSource
import com.jallelor.sdk.core.state2.Counter
import com.jallelor.sdk.core.state2.Holder

class SingleFlowProvider(
    private val failureFlow: Holder<Counter>
) : ResultSource {
    override fun getResultFlow(): Holder<Counter> = failureFlow
}
