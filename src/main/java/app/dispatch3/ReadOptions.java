/*
 * Holds, as a mutable serializable object, the settings for a document read. Setters are static
 * and take the target instance as their first argument. Defaults are a STANDARD session, chip and
 * active authentication on, and passive authentication, PACE and certificate skipping off. Data
 * groups, document-verified state and trusted certificate start null.
 */
package app.dispatch3;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.HashSet;
import java.util.Set;

import nl.galtatia.mrtd.model.DGsEnum;
import nl.galtatia.mrtd.model.SessionType;

public final class ReadOptions implements Serializable {
    private SessionType sessionType = SessionType.STANDARD;
    private Set<DGsEnum> dataGroups;
    /**
     * Boxed, so null stands apart from an explicit true or false.
     */
    private Boolean documentVerified;
    private boolean chipAuthEnabled = true;
    private boolean activeAuthEnabled = true;
    private boolean passiveAuthEnabled;
    private boolean paceEnabled;
    private boolean skipCertificateCheck = false;

    public static final void setActiveAuthEnabled(ReadOptions readOptions, boolean enabled) {
        readOptions.activeAuthEnabled = enabled;
    }

    public static final void setChipAuthEnabled(ReadOptions readOptions, boolean enabled) {
        readOptions.chipAuthEnabled = enabled;
    }

    // An empty set is stored as null.
    public static final void setDataGroups(ReadOptions readOptions, HashSet<DGsEnum> dataGroups) {
        // Stores the caller's set by reference, so later changes to it show here; a null argument
        // throws NullPointerException from isEmpty.
        readOptions.dataGroups = dataGroups.isEmpty() ? null : dataGroups;
    }

    public static final void setDocumentVerified(ReadOptions readOptions, Boolean documentVerified) {
        readOptions.documentVerified = documentVerified;
    }

    public static final void setPaceEnabled(ReadOptions readOptions, boolean enabled) {
        readOptions.paceEnabled = enabled;
    }

    public static final void setPassiveAuthEnabled(ReadOptions readOptions, boolean enabled) {
        readOptions.passiveAuthEnabled = enabled;
    }

    public static final void setSessionType(ReadOptions readOptions, SessionType sessionType) {
        readOptions.sessionType = sessionType;
    }

    public static final void setTrustedCertificate(ReadOptions readOptions, Certificate certificate) {
        readOptions.trustedCertificate = certificate;
    }

    public static final void setSkipCertificateCheck(ReadOptions readOptions, boolean skip) {
        readOptions.skipCertificateCheck = skip;
    }

    public final boolean isActiveAuthEnabled() {
        return this.activeAuthEnabled;
    }

    public final boolean isChipAuthEnabled() {
        return this.chipAuthEnabled;
    }

    /**
     * Returns null both when never set and after an empty set was given.
     */
    public final Set<DGsEnum> getDataGroups() {
        return this.dataGroups;
    }

    public final Boolean getDocumentVerified() {
        return this.documentVerified;
    }

    public final boolean isPaceEnabled() {
        return this.paceEnabled;
    }

    public final boolean isPassiveAuthEnabled() {
        return this.passiveAuthEnabled;
    }

    public final SessionType getSessionType() {
        return this.sessionType;
    }

    public final boolean isSkipCertificateCheck() {
        return this.skipCertificateCheck;
    }

    public final Certificate getTrustedCertificate() {
        return this.trustedCertificate;
    }
    /**
     * Declared after the methods but still part of the serialized state; null until
     * setTrustedCertificate runs.
     */
    private Certificate trustedCertificate;
}
