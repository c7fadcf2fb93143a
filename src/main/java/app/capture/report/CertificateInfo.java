/*
 * Describes one certificate in readable form: the name of its Java class, whether it is an X.509
 * certificate, its signature algorithm, version, validity window, subject and issuer names and
 * serial number. Every field is nullable and set on its own, so a certificate can be only partly
 * described.
 */
package app.capture.report;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public final class CertificateInfo {
    private String className;
    private Boolean X509Certificate;
    private String signatureAlgorithm;
    private Integer version;
    private Date notBefore;
    private Date notAfter;
    private String subjectDN;
    private String issuerDN;
    private String serialNumber;

    public final void setClassName(@Nullable String className) {
        this.className = className;
    }

    public final void setX509Certificate(@Nullable Boolean X509Certificate) {
        this.X509Certificate = X509Certificate;
    }

    public final void setSignatureAlgorithm(@Nullable String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public final void setVersion(@Nullable Integer version) {
        this.version = version;
    }

    /**
     * Stores the Date object that was passed in, not a copy, so a caller that mutates it later
     * also changes this record; setNotAfter works the same way.
     */
    public final void setNotBefore(@Nullable Date notBefore) {
        this.notBefore = notBefore;
    }

    public final void setNotAfter(@Nullable Date notAfter) {
        this.notAfter = notAfter;
    }

    public final void setSubjectDN(@Nullable String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public final void setIssuerDN(@Nullable String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public final void setSerialNumber(@Nullable String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
