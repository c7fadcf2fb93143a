/*
 * An object whose single function forwards its three arguments to a static
 * TestMainDispatcherFactory call and returns that result unchanged.
 */
package ui.navigation

import kotlinx.coroutines.internal.MainDispatcherFactory
import kotlinx.coroutines.test.internal.TestMainDispatcherFactory

/**
 * The coroutines test library's main-dispatcher creation, which the minifier merged into
 * NavigationAction; moved out with its lines. Nothing calls it.
 */
object MainDispatcherCreation {

    fun createMainDispatcher(factory: MainDispatcherFactory,
                             factories: ArrayList<*>,
                             testFactory: TestMainDispatcherFactory): Any? =
        TestMainDispatcherFactory.a(factory, factories, testFactory)
}
