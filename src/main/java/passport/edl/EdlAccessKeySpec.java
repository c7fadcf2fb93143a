/*
 * Wraps the line string and gives jmrtd its ISO-8859-1 bytes under the algorithm name BAP.
 */
package passport.edl;

import java.nio.charset.StandardCharsets;

import org.jmrtd.AccessKeySpec;

/** Basic access protection key of an EU driving licence: its machine-readable line. */
public final class EdlAccessKeySpec implements AccessKeySpec {
    public final String mrz;

    public EdlAccessKeySpec(final String mrz) {
        this.mrz = mrz;
    }

    @Override
    public String getAlgorithm() {
        return "BAP";
    }

    @Override
    public byte[] getKey() {
        // ISO-8859-1 gives one byte per character, so a 30-character line yields 30 bytes;
        // characters above 255 become '?'.
        return mrz.getBytes(StandardCharsets.ISO_8859_1);
    }
}
