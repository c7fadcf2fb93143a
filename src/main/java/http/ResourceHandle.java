/*
 * Abstract resource that reports a content length and a source. close passes the source() result
 * to b_2.b, so source() must still work when close is called.
 */
package http;

import java.io.Closeable;

import org.jetbrains.annotations.NotNull;

import C9.b_2;
import Q9.g_2;

public abstract class ResourceHandle implements Closeable {
    @NotNull
    public static final ResourceHandleCompanion COMPANION = new ResourceHandleCompanion(null);

    public ResourceHandle() {}

    @Override
    public final void close() {
        b_2.b(this.source());
    }

    public abstract long contentLength();

    public abstract g_2 source();

    public ResourceHandle(int marker) {}
}
