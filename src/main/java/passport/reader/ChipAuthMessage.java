/*
 * Lazily built warning text for ChipAuthHelper: variant 0 reports a missing chip authentication
 * public key info, and any other variant a missing subject public key, each naming the OID, which
 * prints as "null" when absent.
 */
package passport.reader;

import java.util.function.Supplier;

public final class ChipAuthMessage implements Supplier
{
    public final String oid;
    public final int variant;
    
    public ChipAuthMessage(final String oid, final int variant)
    {
        this.variant = variant;
        this.oid = oid;
    }
    
    /**
     * The logger calls this only when the record is actually logged.
     */
    public final Object get()
    {
        switch (this.variant)
        {
            case 0:
            {
                return "chipAuthenticationPublicKeyInfo is null for chipAuthenticationInfo with oid " + this.oid;
            }
            default:
            {
                return "Subject public key is null for chipAuthenticationInfo with oid " + this.oid;
            }
        }
    }
}
