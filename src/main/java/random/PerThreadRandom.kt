/*
 * Gives each thread its own lazily created java.util.Random, looked up through a ThreadLocal on
 * every call.
 */
package random

class PerThreadRandom : DelegatingRandom() {

    private val perThreadRandom = RandomHolder()

    override fun delegate() : java.util.Random = perThreadRandom.get()

    private class RandomHolder : ThreadLocal<java.util.Random>() {
        override fun initialValue() = java.util.Random()
    }
}
