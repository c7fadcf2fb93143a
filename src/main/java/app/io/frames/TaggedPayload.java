/*
 * An immutable pair of an int tag and a ByteString payload, both public and fixed at construction.
 */
package app.io.frames;

import okio.ByteString;

public final class TaggedPayload {

    public final int tag;
    public final ByteString payload;

    public TaggedPayload(final int tag, final ByteString payload) {
        this.tag = tag;
        this.payload = payload;
    }
}
