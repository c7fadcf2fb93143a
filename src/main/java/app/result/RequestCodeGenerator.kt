package app.result

import kotlin.random.Random

class RequestCodeGenerator : () -> Int {
    /**
     * nextInt gives 0..2147418111, so adding 65536 yields 65536..2147483647 without overflow.
     */
    override fun invoke(): Int {
        // Random request code from 65536 up to Int.MAX_VALUE
        return Random.nextInt(Int.MAX_VALUE - 65536 + 1) + 65536
    }

    companion object {
        @JvmField val generator: RequestCodeGenerator = RequestCodeGenerator()
    }
}
