/*
 * Abstract named, sized block that subclasses write into a GZIP output stream.
 */
package passport.reader;

import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public abstract class CompressedBlock
{
    public abstract String getName();
    public abstract int getSize();
    public abstract void writeTo(GZIPOutputStream out) throws IOException;
}
