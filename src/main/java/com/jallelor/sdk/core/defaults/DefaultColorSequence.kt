package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.ColorSequence

/**
 * The session's [ColorSequence], built by ServiceHub with no arguments.
 */
internal class DefaultColorSequence : ColorSequence
