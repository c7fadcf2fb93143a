/*
 * Pairs an InflaterContextWrapper with a mutable Int counter that starts at zero.
 */
package app.driving.flow

import app.context.InflaterContextWrapper

class ContextHolder(val context: InflaterContextWrapper) {
    var counter: Int = 0
}
