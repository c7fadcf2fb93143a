/*
 * Builds Workers for Session; a null result leaves nothing scheduled.
 */
package com.jallelor.sdk.core.timing

interface WorkerFactory {
    fun createWorker(delayMillis: Long): Worker?
}
