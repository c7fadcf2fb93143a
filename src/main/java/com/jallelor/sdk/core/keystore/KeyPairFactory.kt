/*
 * Generates a key pair through a named KeyPairGenerator provider, initialized with an Android
 * Keystore KeyGenParameterSpec for an EC curve under the given alias. createKeyPair packs its
 * arguments into an array and routes them through the companion dispatch, which picks one of three
 * branches from its seed arguments. The branches cover key generation, EC spec building, and
 * StrongBox setup on a builder. Generation re-enters dispatch for the spec, and spec building
 * calls configureBuilder, which re-enters dispatch before build(). The companion's two guard
 * counters are shared by all instances and updated along each path.
 */
package com.jallelor.sdk.core.keystore

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import com.jallelor.sdk.core.keys.KeyPairSource
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.ECGenParameterSpec

class KeyPairFactory : KeyPairSource {
    /**
     * createKeyPair packs the receiver and its six arguments in this order, because the generation
     * branch unpacks them by index 0 to 6.
     */
    @Throws(InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
    override fun createKeyPair(context: Context, algorithm: String, alias: String, curve: String, provider: String, strongBox: Boolean): KeyPair = dispatch(arrayOf(this, context, algorithm, alias, curve, provider, strongBox), -339883471, 339883473, System.identityHashCode(this)) as KeyPair
    companion object {
        private var guardStage0: Int = 1
        private var guardStage1: Int = 0

        @JvmStatic
        @Throws(InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
        fun dispatch(args: Array<Any?>, seedA: Int, seedB: Int, seedC: Int): Any? {
            // The selector is a fixed mix of and, or and not over the three seeds. Only results 1
            // and 2 name a branch, and every other value falls through to applyStrongBox.
            val notA = seedA.inv(); val notB = seedB.inv(); val notC = seedC.inv(); val selector = ((seedA or seedB).inv() or ((notC or seedA).inv() or (notA or notB).inv())) * 184 + ((seedA or notB or notC) * 184 + ((seedB or notA) * -368 + (seedB * 185 + seedA * -183)))
            return when (selector) { 1 -> buildEcSpec(args)
                // Generation uses the caller's algorithm and provider names, but the spec comes
                // from a nested dispatch call built from context, alias and curve.
                2 -> {
                    val self = args[0] as KeyPairFactory
                    val context = args[1] as Context
                    val algorithm = args[2] as String
                    val alias = args[3] as String
                    val curve = args[4] as String
                    val provider = args[5] as String
                    val strongBox = args[6] as Boolean
                    val stage = guardStage0
                    val masked = stage and 0x7b
                    val merged = (stage xor 0x7b) or masked
                    guardStage1 = ((masked and merged) + (merged or masked)) % 128
                    val keyPairGenerator = KeyPairGenerator.getInstance(algorithm, provider)
                    // the spec is always built with StrongBox disabled
                    keyPairGenerator.initialize(dispatch(arrayOf(context, alias, curve, false), -451466056, 451466057, System.currentTimeMillis().toInt()) as AlgorithmParameterSpec)
                    // guardStage0 is advanced only after generation returns. An exception from
                    // getInstance, initialize or generation propagates out through the throws
                    // declared on createKeyPair.
                    val generateKeyPair = keyPairGenerator.generateKeyPair()
                    val current = guardStage1
                    val widened = current or 0x39
                    guardStage0 = ((widened shl 1) - (-((current and 0x39).inv() and widened)).inv() - 1) % 128
                    generateKeyPair
                }
                else -> applyStrongBox(args) }
        }
        private fun createSpec(context: Context, alias: String, curve: String, strongBox: Boolean): AlgorithmParameterSpec = dispatch(arrayOf(context, alias, curve, strongBox), -451466056, 451466057, System.currentTimeMillis().toInt()) as AlgorithmParameterSpec
        /**
         * Expects args as builder, context and flag, changes the builder in place, and returns
         * null.
         */
        private fun applyStrongBox(args: Array<Any?>): Any? {
            val builder = args[0] as KeyGenParameterSpec.Builder
            val context = args[1] as Context
            val strongBox = args[2] as Boolean
            val stage = guardStage1 + 35
            guardStage0 = stage % 128
            if (stage % 2 != 0 || Build.VERSION.SDK_INT >= 117) {
                val current = guardStage0
                val next = (current and 0x65) + (current or 0x65)
                guardStage1 = next % 128
                if (next % 2 != 0) {
                    context.packageManager.hasSystemFeature("android.hardware.strongbox_keystore")
                    throw NullPointerException()
                }
                // The StrongBox flag is set on the builder only when the device reports the
                // strongbox_keystore feature, so on other devices the builder keeps its default.
                if (context.packageManager.hasSystemFeature("android.hardware.strongbox_keystore")) {
                    builder.setIsStrongBoxBacked(strongBox)
                    val latest = guardStage0
                    val doubled = ((latest xor 0x27) or (latest and 0x27)) shl 1
                    val negated = -((latest.inv() and 0x27) or (latest and 0x27.inv()))
                    guardStage1 = ((doubled xor negated) + ((negated and doubled) shl 1)) % 128
                }
            }
            val last = guardStage1
            guardStage0 = (((last or 0x5e) shl 1) - (last xor 0x5e) + 1) % 128
            return null
        }
        private fun configureBuilder(builder: KeyGenParameterSpec.Builder, context: Context, strongBox: Boolean) { dispatch(arrayOf(builder, context, strongBox), -94165791, 94165791, System.currentTimeMillis().toInt()) }
        /**
         * Expects args as context, alias, curve and flag. The builder must be configured before
         * build(), because the resulting spec is immutable.
         */
        private fun buildEcSpec(args: Array<Any?>): Any? {
            val context = args[0] as Context
            val alias = args[1] as String
            val curve = args[2] as String
            val strongBox = args[3] as Boolean
            // Purpose 4 is KeyProperties.PURPOSE_SIGN, and the spec requests SHA-256 digests for
            // signing with the named EC curve.
            val builder = KeyGenParameterSpec.Builder(alias, 4)
                .setAlgorithmParameterSpec(ECGenParameterSpec(curve)).setDigests("SHA-256")
            configureBuilder(builder, context, strongBox)
            val spec = builder.build()
            val stage = guardStage1
            val next = ((stage or 1) shl 1) - (stage xor 1)
            guardStage0 = next % 128
            if (next % 2 == 0) {
                31 / 0
            }
            return spec
        }
    }
}
