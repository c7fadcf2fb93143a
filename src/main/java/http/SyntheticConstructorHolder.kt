/*
 * Declares a class whose only constructor takes a Kotlin DefaultConstructorMarker.
 */
package http

import kotlin.jvm.internal.DefaultConstructorMarker

class SyntheticConstructorHolder(marker: DefaultConstructorMarker)
