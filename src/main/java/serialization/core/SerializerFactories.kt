/*
 * Holds four DocumentScanner instances created once, on first access to the object;
 * PlatformSupport.enabled is read only then, so changing it later leaves them as built.
 */
package serialization.core

import app.ui.util.DispatchFunction
import app.vision.scan.DocumentScanner
import io.ktor.util.a_2
import serial.unsigned.PlatformSupport

/**
 * Each instance picks its variant by [PlatformSupport.enabled].
 */
object SerializerFactories {
    @JvmField
    val factoryOne = if (PlatformSupport.enabled) {
        DocumentScanner(22, a_2(13))
    } else {
        DocumentScanner(24, a_2(13))
    }

    @JvmField
    val factoryTwo = if (PlatformSupport.enabled) {
        DocumentScanner(22, a_2(14))
    } else {
        DocumentScanner(24, a_2(14))
    }

    /**
     * The last pair puts the DispatchFunction first and the number second, the reverse of the
     * first pair's argument order.
     */
    @JvmField
    val factoryThree = if (PlatformSupport.enabled) {
        DocumentScanner(DispatchFunction(18), 23)
    } else {
        DocumentScanner(DispatchFunction(18), 25)
    }

    @JvmField
    val factoryFour = if (PlatformSupport.enabled) {
        DocumentScanner(DispatchFunction(19), 23)
    } else {
        DocumentScanner(DispatchFunction(19), 25)
    }
}
