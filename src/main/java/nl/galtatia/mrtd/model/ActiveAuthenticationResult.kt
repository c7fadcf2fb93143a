/*
 * Copies the challenge and response arrays when built, so later changes to the caller's arrays do
 * not reach this object. Each read of challenge returns a fresh copy. Equality and hashing use
 * array contents, not array identity.
 */
package nl.galtatia.mrtd.model

import codec.hex.HexUtils
import java.io.Serializable
import java.util.Arrays
import java.util.Objects

/**
 * Result of Active Authentication: the configuration used, the challenge sent
 * to the chip and the chip's response.
 */
class ActiveAuthenticationResult(
    @get:JvmName("getAAConfig") val aaConfig: AAConfig?, challenge: ByteArray?,
    response: ByteArray?
) : Serializable {

    /**
     * Holds the copy made in init; the public challenge getter never hands this array out
     * directly.
     */
    private val internalChallenge: ByteArray?
    val response: ByteArray? = response?.copyOf()
    val challenge: ByteArray?
        get() {
            if (internalChallenge != null) {
                return internalChallenge.copyOf()
            }
            return null
        }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || ActiveAuthenticationResult::class.java != obj.javaClass) {
            return false
        }
        val that = obj as ActiveAuthenticationResult
        // Arrays.equals compares contents, so results built from equal bytes are equal; each
        // challenge read here allocates a new copy.
        return aaConfig == that.aaConfig && Arrays.equals(challenge, that.challenge) && Arrays.equals(
            response,
            that.response
        )
    }

    override fun hashCode(): Int {
        return Objects.hash(aaConfig, Arrays.hashCode(challenge), Arrays.hashCode(response))
    }

    override fun toString(): String {
        return "ActiveAuthenticationResult [aaConfig=" + aaConfig.toString() + ", challenge=" + HexUtils.toHex(challenge) + ", response=" + HexUtils.toHex(
            response
        ) + "]"
    }

    /**
     * Property initializers and init blocks run in declaration order, so internalChallenge is
     * assigned here after response has been copied.
     */
    init {
        internalChallenge = challenge?.copyOf()
    }

    companion object {
        private const val serialVersionUID = 7107642987735114426L
    }
}
