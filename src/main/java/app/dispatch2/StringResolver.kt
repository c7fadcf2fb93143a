/*
 * Copies the configuration held by resources, sets English on the copy, and looks the string up in
 * a context built from it.
 */
package app.dispatch2

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * Resolves a string resource in English whatever the device locale, for the names that
 * analytics events carry. getString and resolveFormatted are the same lookup.
 */
object StringResolver {
    @JvmStatic
    fun resolve(resources: Resources, context: Context, resId: Int, vararg formatArgs: Any?): String {
        // A copy is used so that setLocale doesn't change the configuration that resources itself
        // holds.
        val configuration = Configuration(resources.configuration).apply { setLocale(Locale.ENGLISH) }
        // A new configuration context is built on every call; getString applies formatArgs, and
        // the other two methods pass none.
        return context.createConfigurationContext(configuration).getString(resId, *formatArgs)
    }

    @JvmStatic
    fun getString(resources: Resources, context: Context, resId: Int): String =
        resolve(resources, context, resId)

    @JvmStatic
    fun resolveFormatted(resources: Resources, context: Context, resId: Int): String =
        resolve(resources, context, resId)
}
