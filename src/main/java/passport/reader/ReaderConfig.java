/*
 * Serializable holder of one DocumentType plus three flags; the flags can change after
 * construction, while the DocumentType cannot.
 */
package passport.reader;

import passport.model.DocumentType;
import java.io.Serializable;

public final class ReaderConfig implements Serializable {
    public boolean active;
    public final DocumentType keyInfo;
    public boolean verified;
    public boolean extended;

    public ReaderConfig(ReaderConfig config) {
        // Copies the three flags by value; keyInfo refers to the same DocumentType object, not a
        // copy.
        this(config.keyInfo, config.active, config.verified, config.extended);
    }

    public ReaderConfig(DocumentType keyInfo, boolean active, boolean verified, boolean extended) {
        this.keyInfo = keyInfo;
        this.active = active;
        this.verified = verified;
        this.extended = extended;
    }
}
