/*
 * Adapts many callback types into one LiveData Observer. Each secondary constructor fixes a type
 * code from 0 to 24 and stores the callback as a Function1. The extra Byte, Char, Int, Short or
 * Boolean parameters are never read; they only select the overload and thus the code. onChanged
 * forwards each emitted value to the stored function. equals and hashCode look only at the
 * function delegate, so wrappers around the same function are equal whatever their codes.
 */
package app.lifecycle

import androidx.lifecycle.Observer
import app.base.CallbackDispatcher
import app.layout.callback.DispatchLambda
import app.nfc.callbacks.ReferenceCallback
import app.readid.nfc.ActionLambda
import kotlin.jvm.internal.FunctionAdapter
import navigation.NavigationCallback
import onboarding.splash.SplashLicenceCallback
import passport.nfc.ReceiverFunction

class FunctionWrapper private constructor(
    @JvmField val type: Int,
    @JvmField val function: Function1<*, *>
) : Observer<Any?>, FunctionAdapter {

    /**
     * The cast is unchecked because generic types are erased, and the value is passed on
     * unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        (function as Function1<Any?, Any?>).invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter can match, not only another FunctionWrapper,
        // so a wrapper also equals another adapter over the same function.
        if (other !is Observer<*>) return false
        if (other !is FunctionAdapter) return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Hashes the same delegate that equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    constructor(function: CallbackDispatcher) : this(0, function) // Type 0
    constructor(function: ReferenceCallback) : this(1, function) // Type 1
    /**
     * Overloads for one callback type differ only by the ignored extra argument; for example,
     * passing a Byte picks code 2 and an Int picks code 7.
     */
    constructor(function: CallbackDispatcher, type: Byte) : this(2, function) // Type 2
    constructor(function: SplashLicenceCallback) : this(3, function) // Type 3
    constructor(function: CallbackDispatcher, type: Char) : this(4, function) // Type 4
    constructor(function: DispatchLambda) : this(5, function) // Type 5
    constructor(function: ActionLambda) : this(6, function) // Type 6
    constructor(function: CallbackDispatcher, type: Int) : this(7, function) // Type 7
    constructor(function: NavigationCallback) : this(8, function) // Type 8
    constructor(function: ReceiverFunction) : this(9, function) // Type 9
    constructor(function: io.ktor.websocket.a_2) : this(10, function) // Type 10
    constructor(function: io.ktor.websocket.a_2, type: Byte) : this(11, function) // Type 11
    constructor(function: ReceiverFunction, type: Byte) : this(12, function) // Type 12
    constructor(function: io.ktor.websocket.a_2, type: Char) : this(13, function) // Type 13
    constructor(function: io.ktor.websocket.a_2, type: Int) : this(14, function) // Type 14
    constructor(function: io.ktor.websocket.a_2, type: Short) : this(15, function) // Type 15
    constructor(function: io.ktor.client.plugins.cache.a_2) : this(16, function) // Type 16

    constructor(function: io.ktor.websocket.a_2, type: Byte, flag: Boolean) : this(17, function) // Type 17
    constructor(function: io.ktor.websocket.a_2, type: Byte, another: Byte) : this(18, function) // Type 18
    constructor(function: io.ktor.websocket.a_2, type: Byte, another: Char) : this(19, function) // Type 19
    constructor(function: ReceiverFunction, type: Char) : this(20, function) // Type 20
    constructor(function: io.ktor.websocket.a_2, type: Byte, another: Int) : this(21, function) // Type 21
    constructor(function: io.ktor.websocket.a_2, type: Byte, another: Short) : this(22, function) // Type 22
    constructor(function: io.ktor.websocket.a_2, type: Char, flag: Boolean) : this(23, function) // Type 23
    constructor(function: io.ktor.websocket.a_2, type: Char, another: Byte) : this(24, function) // Type 24
}
