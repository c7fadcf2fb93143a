/*
 * Forwards each eventFlow entry to the controller's current listener while holding its lock.
 */
package com.jallelor.sdk.core.cache

internal suspend fun SessionController.collectFlow() {
    eventFlow.collect(LockingCollector(this))
}
