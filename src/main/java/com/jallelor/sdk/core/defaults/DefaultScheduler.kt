package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Scheduler

/**
 * The session's [Scheduler], built by ServiceHub with no arguments.
 */
internal class DefaultScheduler : Scheduler
