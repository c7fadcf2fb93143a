/*
 * Serializable store of raw COM and SOD bytes, a cache map and an access key; ComSodReader reuses
 * the bytes held here.
 */
package passport.reader;

import java.io.Serializable;
import java.util.HashMap;

import org.jmrtd.AccessKeySpec;

public final class DocumentData implements Serializable
{
    public byte[] comBytes;
    public byte[] sodBytes;
    public HashMap cache;
    public AccessKeySpec accessKey;

    public DocumentData()
    {
    }
}
