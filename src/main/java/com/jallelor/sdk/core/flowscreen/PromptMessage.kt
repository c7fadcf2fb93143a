/*
 * Pairs nullable visual and audible prompt strings as one value.
 */
package com.jallelor.sdk.core.flowscreen

data class PromptMessage(
    val visual: String?,
    val audible: String?
)
