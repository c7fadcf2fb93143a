package app.io.frames;

import okio.ByteString;

/**
 * The header is built once, when the class loads, and shared by all users.
 */
public abstract class FrameConstants {

    public static final ByteString header;

    static {
        // Bytes decoded from the hex string 000000ffff
        header = ByteString.decodeHex("000000ffff");
    }
}
