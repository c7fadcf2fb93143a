/*
 * Carries every setting of one chip read as public, assignable fields, filled by an all-argument
 * constructor and duplicated by a copy constructor. Anyone holding an instance can change it
 * during a read, so the copy constructor is how a holder gets an instance of its own. The int
 * preference fields hold enum codes that only their readers interpret, so the config checks no
 * range and accepts any value.
 */
package passport.reader;

import java.util.List;

import passport.model.DocumentType;

/**
 * What one chip read does: the document type, which access-control protocols run and in which
 * order, active authentication and EAC chip authentication, the protocol preferences and the
 * transceive sizes. The reading task fills a copy of its defaults and hands the reader another
 * copy, so the reader's config doesn't change under it.
 */
public final class ReadConfig {
    public DocumentType documentType;
    /** File ids of the data groups that may be read; null reads every group. */
    public List<Short> allowedFids;
    /**
     * Together with paceFirst and fallbackEnabled, this decides which access protocols may run,
     * but the config enforces no rule between them, so any combination of the three can be stored.
     */
    public boolean bacEnabled;
    /** PACE runs before BAC. */
    public boolean paceFirst;
    public boolean sodIgnore;
    public boolean activeAuthenticationEnabled;
    public boolean eacCaEnabled;
    public boolean extendedLength;
    /** A failed PACE or BAC may be followed by the other protocol. */
    public boolean fallbackEnabled;
    /** Chip authentication's cipher order (AES or DESede first), an int-coded enum. */
    public int kind;
    /** Chip authentication's key-agreement order (ECDH or DH first), an int-coded enum. */
    public int cipherOrder;
    /** PACE's key-agreement order, an int-coded enum. */
    public int paceSecondaryPreference;
    /** PACE's mapping order (GM, IM, CAM), an int-coded enum. */
    public int pacePrimaryPreference;
    /** The active authentication challenge; null draws a random one. */
    public byte[] initialBytes;
    /**
     * These sizes of the exchanges with the chip are stored as given: nothing here checks that
     * they are positive or that one fits within another.
     */
    public int maxTransceiveLength;
    public int maxBlockSize;
    public int progressiveReadLimit;
    /** BAC runs without first checking whether EF.COM can be read without it. */
    public boolean bacByDefault;

    /**
     * Assigns each argument to the field of the same name with no check. Seven booleans stand in a
     * row and four int preferences stand in a row, so swapping two neighbours still compiles; the
     * copy constructor's call must follow this order exactly.
     */
    public ReadConfig(final DocumentType documentType, final List<Short> allowedFids, final boolean bacEnabled, final boolean paceFirst, final boolean sodIgnore, final boolean activeAuthenticationEnabled, final boolean eacCaEnabled, final boolean extendedLength, final boolean fallbackEnabled, final int kind, final int cipherOrder, final int paceSecondaryPreference, final int pacePrimaryPreference, final byte[] initialBytes, final int maxTransceiveLength, final int maxBlockSize, final int progressiveReadLimit, final boolean bacByDefault) {
        this.documentType = documentType;
        this.allowedFids = allowedFids;
        this.bacEnabled = bacEnabled;
        this.paceFirst = paceFirst;
        this.sodIgnore = sodIgnore;
        this.activeAuthenticationEnabled = activeAuthenticationEnabled;
        this.eacCaEnabled = eacCaEnabled;
        this.extendedLength = extendedLength;
        this.fallbackEnabled = fallbackEnabled;
        this.kind = kind;
        this.cipherOrder = cipherOrder;
        this.paceSecondaryPreference = paceSecondaryPreference;
        this.pacePrimaryPreference = pacePrimaryPreference;
        // The array is kept by reference, so a caller that later writes into it changes the
        // challenge this config hands out.
        this.initialBytes = initialBytes;
        this.maxTransceiveLength = maxTransceiveLength;
        this.maxBlockSize = maxBlockSize;
        this.progressiveReadLimit = progressiveReadLimit;
        this.bacByDefault = bacByDefault;
    }

    /**
     * Copies field by field through the main constructor, so later assignments to one object's
     * fields leave the other alone. allowedFids and initialBytes are copied as references, so both
     * configs share one list and one array, and changes to their contents show in both. A null
     * other throws NullPointerException on the first field read.
     */
    public ReadConfig(final ReadConfig other) {
        this(other.documentType, other.allowedFids, other.bacEnabled, other.paceFirst, other.sodIgnore, other.activeAuthenticationEnabled, other.eacCaEnabled, other.extendedLength, other.fallbackEnabled, other.kind, other.cipherOrder, other.paceSecondaryPreference, other.pacePrimaryPreference, other.initialBytes, other.maxTransceiveLength, other.maxBlockSize, other.progressiveReadLimit, other.bacByDefault);
    }
}
