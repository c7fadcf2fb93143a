/*
 * Packs many unrelated two-argument operations into one function type, picked by `type`:
 * accessibility setup, folds over coroutine context elements, HTTP parsing and request helpers,
 * and serializer lookup. Each branch casts the arguments to what it expects, so a mismatched
 * argument throws a cast exception. Branches 1 and 2 are fold steps that take an accumulator and
 * the next element. Branches 3 to 17 pass both arguments straight to a static helper, and 18 and
 * the final branch look up serializers. Any value outside 0 to 18, negatives included, takes the
 * final branch.
 */
package app.ui.util

import android.view.View
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import serializers2.SerializersModules
import app.reflection.ClassReference
import app.shared.SerializerExtensions
import app.shared.SerializerLookup
import io.ktor.client.plugins.HttpRequestRetryConfig
import io.ktor.client.plugins.HttpRetryModifyRequestContext
import io.ktor.client.plugins.websocket.BuildersKt
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.cio.ConnectionOptions
import io.ktor.http.cio.HttpParserKt
import io.ktor.http.cio.internals.AsciiCharTree
import io.ktor.http.cio.internals.CharsKt
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.c_2
import kotlin.coroutines.d_2
import kotlin.coroutines.g_2
import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.debug.internal.ConcurrentWeakMap
import kotlinx.coroutines.flow.internal.SafeCollector

/**
 * Two-argument function whose behaviour is selected by [type].
 */
class DispatchFunction(@JvmField val type: Int) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        return when (type) {
            0 -> {
                val view = first as View
                val info = second as AccessibilityNodeInfoCompat
                // Passes a fixed string to the node info. The view is only cast, and `Unit` is
                // returned.
                info.B0("Button")
                Unit
            }
            1 -> {
                // Joins context elements into a comma separated description
                val acc = first as String
                val element = second as CoroutineContext.Element
                // For example, folding elements A then B from an empty string gives "A", then "A,
                // B".
                if (acc.length == 0) element.toString() else "$acc, $element"
            }
            2 -> {
                // Adds an element to a context, keeping the interceptor last
                val acc = first as CoroutineContext
                val element = second as CoroutineContext.Element
                var result: CoroutineContext = element
                // Removing the element's key first means an element with the same key is replaced
                // rather than kept twice.
                val removed = acc.minusKey(element.key)
                val empty = g_2.a
                // When what remains is `g_2.a` (compared by identity), the element alone is the
                // result.
                if (removed !== empty) {
                    val interceptorKey = d_2.R0
                    val interceptor = removed.get(interceptorKey) as d_2?
                    if (interceptor == null) {
                        result = c_2(removed, element)
                    } else {
                        val left = removed.minusKey(interceptorKey)
                        if (left === empty) {
                            result = c_2(result, interceptor)
                        } else {
                            // For example, an accumulator of Job plus an interceptor, with a new
                            // Name element, gives `c_2(c_2(Job, Name), interceptor)`.
                            result = c_2(c_2(left, element), interceptor)
                        }
                    }
                }
                result
            }
            // From here to 17, both arguments are cast to nullable types and forwarded, and the
            // result comes entirely from the called helper.
            3 -> HttpRequestRetryConfig.g(first as HttpRetryModifyRequestContext?, second as HttpRequestBuilder?)
            4 -> BuildersKt.o(first as URLBuilder?, second as URLBuilder?)
            5 -> BuildersKt.p(first as URLBuilder?, second as URLBuilder?)
            6 -> ConnectionOptions.b(first as Pair<*, *>?, second as Int?)
            7 -> ConnectionOptions.Companion.b(first as Char?, second as Int?)
            8 -> ConnectionOptions.Companion.a(first as Char?, second as Int?)
            9 -> HttpParserKt.a(first as Char?, second as Int?)
            10 -> HttpParserKt.b(first as Char?, second as Int?)
            11 -> AsciiCharTree.Companion.b(first as CharSequence?, second as Int?)
            12 -> CharsKt.a(first as HttpMethod?, second as Int?)
            13 -> CoroutineContextKt.c(first as Boolean?, second as CoroutineContext.Element?)
            14 -> CoroutineContextKt.b(first as CoroutineContext?, second as CoroutineContext.Element?)
            15 -> ConcurrentWeakMap.a(first, second)
            16 -> ConcurrentWeakMap.b(first, second)
            17 -> SafeCollector.a(first as Int?, second as CoroutineContext.Element?)
            18 -> {
                val clazz = first as ClassReference
                val types = second as List<*>
                // `!!` throws if no serializer list is produced for the type arguments. The third
                // argument is built by `d_2` from the types with code 1.
                val serializers = SerializerLookup.serializersForTypes(SerializersModules.DEFAULT, types, true)!!
                SerializerLookup.parametrizedSerializer(clazz, serializers, io.ktor.http.d_2(types, 1))
            }
            else -> {
                val clazz = first as ClassReference
                val types = second as List<*>
                val serializers = SerializerLookup.serializersForTypes(SerializersModules.DEFAULT, types, true)!!
                // Uses the same lookup as branch 18 but with code 2. A found serializer is wrapped
                // by `SerializerExtensions.nullable`, and a null result stays null.
                val serializer = SerializerLookup.parametrizedSerializer(clazz, serializers, io.ktor.http.d_2(types, 2))
                if (serializer != null) SerializerExtensions.nullable(serializer) else null
            }
        }
    }
}
