/*
 * Holds one mutable, nullable value, null unless given; open for subclassing.
 */
package com.jallelor.sdk.core.state2

open class Holder<T>(var value: T? = null)
