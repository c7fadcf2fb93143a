/*
 * Answers NFC antenna location queries from a local table without storing the queries in clear. At
 * construction, the stream is parsed into a map, and an HMAC-SHA256 Mac is keyed from the version.
 * A lookup hashes the query, uses part of the hash as the map key, and unmasks the stored number
 * with another hash byte to pick a DeviceNFCLocation. Every failure path yields null rather than
 * an exception, except crypto set-up, which fails construction.
 */
package nfc.callback

import android.util.Base64
import android.util.Log
import crypto.KeyDerivation
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import nl.galtatia.nfclocation.DeviceNFCLocation

/**
 * The client-only device database: NFC antenna locations by device, read from the verifier's
 * "key,int" table whose keys and values are keyed with an HMAC of the query.
 */
internal class LocalDeviceDB(stream: InputStream, version: String) {

    /**
     * Maps the Base64 of a truncated HMAC to a masked location index; it is filled once, during
     * init.
     */
    private val counts: HashMap<String, Int>
    /**
     * A single Mac reused for every lookup; doFinal resets it after each call, so each lookup
     * starts from a clean state.
     */
    private val mac: Mac

    /**
     * The HMAC key is derived from version. Any crypto failure becomes an IllegalStateException.
     */
    init {
        // The table is read before the Mac is built, so the stream is consumed and closed even
        // when key derivation then fails.
        counts = loadCountMap(stream)
        mac = try {
            // Lookups find only entries whose keys were made with the same derived key, so the
            // table and the version must belong together.
            val key = KeyDerivation.deriveKey(version)
            val spec = SecretKeySpec(key, "HmacSHA256")
            val instance = Mac.getInstance("HmacSHA256")
            instance.init(spec)
            instance
        } catch (e: GeneralSecurityException) {
            throw IllegalStateException("Could not create device database because of crypto problem", e)
        }
    }

    /**
     * The HMAC of the query is split in two: its first 15 bytes, Base64-encoded, form the map key,
     * and byte 15 is an XOR mask over the stored value. An HMAC-SHA256 result is 32 bytes, so the
     * 16-byte check holds whenever the Mac is the one built by the stream constructor. A Mac
     * instance is stateful, so concurrent calls on one instance need outside synchronization.
     */
    fun lookupLocation(query: String): DeviceNFCLocation? {
        // location is never reassigned, so every fallback return in this method yields null.
        val location: DeviceNFCLocation? = null
        try {
            val bytes = query.toByteArray(StandardCharsets.UTF_8)
            // doFinal throws IllegalStateException on a Mac that is not initialised; the outer
            // catch turns that into a null result.
            val hashed = mac.doFinal(bytes)
            if (hashed == null || hashed.size < 16) {
                Log.w("LocalDeviceDB", "Query string hashed length either null or the length is less than 16")
                return null
            }
            // NO_WRAP keeps line breaks out of the key, matching table keys that each sit on one
            // line; 15 bytes encode to exactly 20 Base64 characters with no padding.
            val key = Base64.encodeToString(Arrays.copyOf(hashed, 15), Base64.NO_WRAP)
            val mask = hashed[15]
            try {
                // A query absent from the table leaves stored null and falls through to return
                // null.
                val stored = counts[key]
                if (stored != null) {
                    // The mask is a signed byte and is sign-extended by toInt before the XOR. The
                    // result is truncated back to a byte. For example, stored 5 and mask 3 give
                    // index 6. When no location has that index, the result is null.
                    val index = (stored xor mask.toInt()).toByte()
                    // The first location whose index equals the unmasked byte wins; bytes are
                    // signed, so stored 200 with mask 0 gives -56 and matches only an index of
                    // -56.
                    for (candidate in DeviceNFCLocation.values()) {
                        if (candidate.index == index.toInt()) {
                            return candidate
                        }
                    }
                    return location
                }
            } catch (e: NumberFormatException) {
                Log.w("LocalDeviceDB", "Error with parsing string to number", e)
            }
        } catch (e: IllegalStateException) {
            Log.w("LocalDeviceDB", "Problem encrypting query", e)
        }
        return location
    }

    companion object {
        /**
         * Uppercasing uses the default locale, so the result can differ between locales.
         */
        @JvmStatic
        fun joinUpperCase(first: String, second: String?): String {
            // A null second part returns only the uppercased first part, with no trailing space.
            if (second == null) {
                return first.uppercase(
                    Locale.getDefault()
                )
            }
            val firstUpper = first.uppercase(Locale.getDefault())
            val secondUpper = second.uppercase(Locale.getDefault())
            // For example, under an English default locale, "abc" and "x1" give "ABC X1".
            return "$firstUpper $secondUpper"
        }

        /**
         * Each line is read as "key,int". Extra columns are ignored, malformed lines are logged
         * and skipped, and a later duplicate key overwrites an earlier one. A read error returns
         * whatever was parsed so far. The stream is closed when reading ends.
         */
        @JvmStatic
        fun loadCountMap(
            stream: InputStream
        ): HashMap<String, Int> {
            val counts = HashMap<String, Int>()
            try {
                // use closes the reader, and with it the stream, whether reading ends normally or
                // by exception.
                stream.bufferedReader().use { reader ->
                    for (line in reader.lineSequence()) {
                        // split keeps empty pieces, so a blank line gives one empty piece and
                        // fails on index 1, while "a,,b" gives an empty second piece that fails
                        // toInt.
                        val commaSeparatedValues = line.split(",")
                        try {
                            counts[commaSeparatedValues[0]] = commaSeparatedValues[1].toInt()
                        } catch (e: IndexOutOfBoundsException) {
                            Log.w(
                                "LocalDeviceDB",
                                "Error with index out of bounds",
                                e
                            )
                        } catch (e: NumberFormatException) {
                            Log.w("LocalDeviceDB", "Error parsing integer", e)
                        }
                    }
                }
            } catch (e: IOException) {
                Log.w("LocalDeviceDB", "Error reading file content", e)
            }
            return counts
        }
    }
}
