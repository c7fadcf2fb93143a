/*
 * Sits in front of delegate: each lookup checks its key against the declared set for that kind of
 * request. A missing key throws H2.c_2 naming the undeclared dependency; otherwise the lookup
 * returns what delegate gives. The constructor doesn't set delegate, so it must be assigned before
 * the first lookup.
 */
package app.helpers

import app.dispatch.ConversionUtils
import options.ClientOptions
import java.util.Collections

/**
 * The dependency container role (moved out of PassportReader, where R8 had merged it). The
 * untyped fields hold what the constructor stored, and each method casts them back. A method
 * whose casts don't match what the constructor stored throws ClassCastException.
 */
class RestrictedComponentContainer : L4.c_2 {
    /**
     * Every lookup casts this to L4.c_2 only after its key check, so a wrong or null value shows
     * up only when a declared key is requested.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Keys that e and f accept; it is also the lock that snapshotItems holds.
     */
    @JvmField
    var providerDependencies: Any? = null

    @JvmField
    var deferredDependencies: Any? = null

    @JvmField
    var setDependencies: Any? = null

    /**
     * Keys that c and d accept.
     */
    @JvmField
    var directDependencies: Any? = null

    @JvmField
    var setProviderDependencies: Any? = null

    constructor(commandName: String?, contextName: String?, commandDeps: Set<Any?>?) {
        val defaultOptions = ClientOptions.DEFAULT
        // A null set becomes empty, so every direct lookup is refused. unmodifiableSet is a view,
        // so later changes to commandDeps still show through directDependencies.
        val declared: Set<Any?> =
            if (commandDeps == null) Collections.emptySet() else Collections.unmodifiableSet(commandDeps)
        this.directDependencies = declared
        val map = Collections.emptyMap<Any?, Any?>()
        this.deferredDependencies = commandName
        this.setDependencies = contextName
        this.setProviderDependencies = defaultOptions
        val dependenciesWithArguments = HashSet(declared)
        val iterator = map.values.iterator()
        if (iterator.hasNext()) {
            throw ConversionUtils.castFailure(iterator)
        }
        // This is a copy taken now, so later changes to commandDeps don't reach
        // providerDependencies.
        this.providerDependencies = Collections.unmodifiableSet(dependenciesWithArguments)
    }

    /**
     * Requests for i5.a_2 are still checked, fetched and cast, but an L4.t_2 is returned in place
     * of the fetched value.
     */
    override fun c(type: Class<*>): Any? {
        // c builds its key the same way e and getDeferredFor do, but checks it against
        // directDependencies, so a class declared only for provider lookups is refused here.
        val key = L4.s_2.a(type)
        if (!(directDependencies as Set<*>).contains(key)) {
            val message =
                androidx.appcompat.widget.a_2.i(type, "Attempting to request an undeclared dependency ", ".")
            throw H2.c_2(message)
        }
        // The delegate lookup runs before the type test, so it happens for every declared type,
        // i5.a_2 included.
        val result = (delegate as L4.c_2).c(type)
        if (type != i5.a_2::class.java) {
            return result
        }
        result as i5.a_2
        return L4.t_2()
    }

    /**
     * Makes the same check as c but takes a ready key, and returns the delegate's result as it is.
     */
    override fun d(key: L4.s_2<*>): Any? {
        if (!(directDependencies as Set<*>).contains(key)) {
            throw H2.c_2("Attempting to request an undeclared dependency $key.")
        }
        return (delegate as L4.c_2).d(key)
    }

    /**
     * Provider lookups by class go through f, so they share the providerDependencies check.
     */
    override fun e(type: Class<*>): k5.b_2<*> =
        f(
            L4.s_2.a(type)
        )

    /**
     * If key K is missing from providerDependencies, the message reads "Attempting to request an
     * undeclared dependency Provider<K>."; each lookup's message names its kind of request this
     * way.
     */
    override fun f(key: L4.s_2<*>): k5.b_2<*> {
        if (!(providerDependencies as Set<*>).contains(key)) {
            throw H2.c_2("Attempting to request an undeclared dependency Provider<$key>.")
        }
        return (delegate as L4.c_2).f(key)
    }

    override fun g(key: L4.s_2<*>): k5.b_2<*> {
        if (!(setProviderDependencies as Set<*>).contains(key)) {
            throw H2.c_2("Attempting to request an undeclared dependency Provider<Set<$key>>.")
        }
        return (delegate as L4.c_2).g(key)
    }

    override fun h(key: L4.s_2<*>): Set<*> {
        if (!(setDependencies as Set<*>).contains(key)) {
            throw H2.c_2("Attempting to request an undeclared dependency Set<$key>.")
        }
        return (delegate as L4.c_2).h(key)
    }

    override fun j(key: L4.s_2<*>): L4.q_2<*> {
        if (!(deferredDependencies as Set<*>).contains(key)) {
            throw H2.c_2("Attempting to request an undeclared dependency Deferred<$key>.")
        }
        return (delegate as L4.c_2).j(key)
    }

    fun getDeferredFor(type: Class<*>): L4.q_2<*> =
        j(
            L4.s_2.a(type)
        )

    /**
     * Both inner blocks lock the same object as the outer one, and monitors are reentrant, so this
     * cannot self-deadlock. Items from deferredDependencies come first, then
     * setProviderDependencies, each in insertion order.
     */
    fun snapshotItems(): ArrayList<Any?> {
        // The lock only keeps out other code that also synchronizes on providerDependencies, which
        // the constructor always sets; the whole list is built while the lock is held.
        synchronized(
            providerDependencies!!
        ) {
            val items = ArrayList<Any?>()
            synchronized(
                providerDependencies!!
            ) {
                items.addAll(
                    ArrayList(deferredDependencies as LinkedHashSet<Any?>)
                )
            }
            synchronized(
                providerDependencies!!
            ) {
                items.addAll(
                    ArrayList(setProviderDependencies as LinkedHashSet<Any?>)
                )
            }
            return items
        }
    }

    fun isEnabled(): Boolean =
        (setDependencies as k0.c0_2<*>).value as Boolean
}
