/*
 * Wraps a one- or zero-argument function as a Kotlin Lambda; both constructors cast, so any other
 * function type throws ClassCastException.
 */
package app.lambda

import kotlin.jvm.internal.Lambda

class LambdaHolder {
    val lambda: Lambda<*>

    constructor(produceNewData: Function1<*, *>) {
        lambda = produceNewData as Lambda<*>
    }

    constructor(function: Function0<*>) {
        lambda = function as Lambda<*>
    }
}
